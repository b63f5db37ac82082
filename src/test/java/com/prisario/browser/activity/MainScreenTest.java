package com.prisario.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

import secure.explorer.web.browser.R;

public class MainScreenTest extends ScreensTestBase {

    @Test
    public void startsToTheMainScreen() {
        startAccepted(null);
        idle();
        assertEquals("1", ((TextView) main.findViewById(R.id.main_text_tab)).getText().toString());
    }
}
