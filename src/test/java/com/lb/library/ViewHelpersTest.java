/*
 * Checks two view helpers in a Robolectric activity. The keyboard helper shows the soft input only
 * after a delay on the main looper and hides it at once. The state drawables pick their pressed
 * look only when the state set holds both pressed and enabled.
 */
package com.lb.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewHelpersTest {

    @Test
    public void showsTheKeyboardLaterAndHidesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        edit.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        KeyboardUtils.showKeyboard(edit, activity);
        // Showing is posted with a delay, so nothing is visible until the main looper has run for
        // 400 ms.
        assertFalse(shadowOf(imm).isSoftInputVisible());
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(shadowOf(imm).isSoftInputVisible());

        KeyboardUtils.hideKeyboard(edit, activity);
        // Hiding takes effect right away, with no looper step.
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /**
     * Applies the state set and returns the drawable that the state list picks for it.
     */
    private static Drawable current(Drawable d, int... state) {
        d.setState(state);
        return d.getCurrent();
    }

    @Test
    public void stateDrawablesShowThePressedLookOnlyWhenPressedAndEnabled() {
        int[] pressed = StateDrawables.PRESSED_ENABLED_STATE;
        // Pressed without enabled, which must not count as the pressed look.
        int[] pressedDisabled = {android.R.attr.state_pressed};

        Drawable solid = StateDrawables.createSolidStateDrawable(0xff112233);
        assertEquals(0xff112233, ((ColorDrawable) current(solid, pressed)).getColor());
        // The solid drawable falls back to a color of 0 when the state is not pressed-and-enabled.
        assertEquals(0, ((ColorDrawable) current(solid, pressedDisabled)).getColor());

        Drawable normal = new ColorDrawable(1);
        Drawable down = new ColorDrawable(2);
        StateListDrawable both = (StateListDrawable) StateDrawables.createStateDrawable(normal, down);
        assertEquals(down, current(both, pressed));
        // The checked state is not pressed, so the list falls back to the normal drawable.
        assertEquals(normal, current(both, StateDrawables.CHECKED_STATE));
    }
}
