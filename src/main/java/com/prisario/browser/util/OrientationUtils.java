/*
 * Applies a numeric orientation setting to an activity through setRequestedOrientation; values
 * other than 0, 1 and 2 match no case and leave the current request unchanged.
 */
package com.prisario.browser.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public final class OrientationUtils {
	
    public static void setOrientation(Activity activity, int orientation) {
        switch (orientation) {
        	//系统自动根据方向变化
            case 0:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                break;
            //竖向，根据竖向向上向下变化
            case 1:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            //横向，根据横向向左向右变化
            case 2:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
        }
    }
}
