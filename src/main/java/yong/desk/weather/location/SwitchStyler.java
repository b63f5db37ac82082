/*
 * Tints a SwitchCompat's thumb and track with separate colors for the checked state and the
 * default state.
 */
package yong.desk.weather.location;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.SwitchCompat;

import secure.explorer.web.browser.R;
import com.lb.library.StateDrawables;

public final class SwitchStyler {

    public static void tintSwitch(SwitchCompat switchCompat, Context context) {
        // The checked thumb uses the switch_checked color resource and the default thumb uses
        // light gray. ColorStateList takes the first state set that matches, so the checked entry
        // must stay ahead of the fallback.
        ColorStateList thumbColors = new ColorStateList(new int[][]{StateDrawables.CHECKED_STATE, StateDrawables.EMPTY_STATE}, new int[]{context.getResources().getColor(R.color.switch_checked), Color.LTGRAY});
        // The track uses two fixed color ints in the same state order.
        ColorStateList trackColors = new ColorStateList(new int[][]{StateDrawables.CHECKED_STATE, StateDrawables.EMPTY_STATE}, new int[]{1627377709, 402653184});
        switchCompat.setThumbTintList(thumbColors);
        switchCompat.setTrackTintList(trackColors);
    }
}
