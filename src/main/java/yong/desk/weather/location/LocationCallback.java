/*
 * Single-method callback that ProviderListener calls with each fix it accepts.
 */
package yong.desk.weather.location;

import android.location.Location;

public interface LocationCallback {

    void onLocation(Location location);
}
