/*
 * Per-provider location listener owned by LocationTracker. It keeps one reusable Location for its
 * provider, flags whether that copy is a current fix, and passes each accepted fix to the
 * tracker's callback.
 */
package yong.desk.weather.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class ProviderListener implements LocationListener {

    final LocationTracker owner;
    boolean hasFix;
    String provider;
    Location location;

    public ProviderListener(LocationTracker owner, String provider) {
        this.owner = owner;
        this.hasFix = false;
        this.provider = provider;
        // The Location is made once and then overwritten with set, so the callback and
        // getLastKnownLocation receive this same object every time.
        this.location = new Location(provider);
    }

    @Override
    public final void onLocationChanged(Location newLocation) {
        // A fix at exactly latitude 0 and longitude 0 is dropped; any other point, such as 0,
        // 12.5, is kept.
        if (newLocation.getLatitude() != 0.0D || newLocation.getLongitude() != 0.0D) {
            this.location.set(newLocation);
            this.hasFix = true;
            if (this.owner.listener != null) {
                this.owner.listener.onLocation(this.location);
            }
        }

    }

    @Override
    public final void onProviderDisabled(String providerName) {
        // The stored location stays, but with hasFix false getLastKnownLocation passes over it.
        this.hasFix = false;
    }

    @Override
    public final void onProviderEnabled(String providerName) {
    }

    @Override
    public final void onStatusChanged(String providerName, int status, Bundle extras) {
        // Status 0 and 1 are LocationProvider's out-of-service and temporarily-unavailable codes,
        // and both clear the fix flag; the available status leaves it as it is.
        switch(status) {
            case 0:
            case 1:
                this.hasFix = false;
            default:
        }
    }
}
