package com.prisario.browser.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisario.browser.activity.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SettingsManagerTest {

    @Before
    public void setUp() {
        SettingsManager.instance = null;
    }

    @Test
    public void settingsWrittenReadAndReset() {
        SettingsManager settings = SettingsManager.getInstance();
        settings.setTextSize(0);
        settings.setSearchEngine(3);
        settings.setFullScreen(true);
        settings.setResetTab(true);
        settings.setCookies(false);

        SettingsManager.instance = null;
        settings = SettingsManager.getInstance();
        assertEquals(0, settings.getTextSize());
        assertEquals(3, settings.getSearchEngine());
        assertTrue(settings.isFullScreen());
        assertTrue(settings.isResetTab());
        assertFalse(settings.isCookies());

        settings.resetAll();
        assertEquals(0, settings.getSearchEngine());
        assertTrue(settings.isCookies());
    }
}
