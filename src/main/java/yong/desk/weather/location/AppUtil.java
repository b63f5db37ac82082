/*
 * Returns the package name of the application held by ActivityTracker's shared instance.
 */
package yong.desk.weather.location;

import com.lb.library.ActivityTracker;

public final class AppUtil {

    public static String getPackageName2() {
        return ActivityTracker.getInstance().getApplication().getPackageName();
    }
}
