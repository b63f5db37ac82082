/*
 * Shared, process-wide holder that listens to the gps, network and passive location providers with
 * one ProviderListener each, and keeps the latest fix per provider. start registers those
 * listeners with the system LocationManager and stop removes them. In between, each listener
 * passes accepted fixes to the callback set with setListener. getLastKnownLocation reads the
 * listeners' stored fixes instead of asking the system.
 */
package yong.desk.weather.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationTracker {

    private static LocationTracker instance;
    private LocationManager locationManager;
    LocationCallback listener;
    /**
     * Array order gps, network, passive is the priority getLastKnownLocation follows, and start
     * pairs indexes 0 to 2 with the matching provider names.
     */
    ProviderListener[] listeners = new ProviderListener[]{new ProviderListener(this, "gps"), new ProviderListener(this, "network"), new ProviderListener(this, "passive")};

    private LocationTracker() {
    }

    /**
     * The null check is repeated inside the lock, so two threads racing past the first check still
     * create only one instance.
     */
    public static LocationTracker getInstance() {
        if (instance == null)
            synchronized(LocationTracker.class) {
                if (instance == null)
                    instance = new LocationTracker();
            }
        return instance;
    }

    public final void start(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (this.locationManager != null) {
            try {
                // Each request asks for updates at most once per 1000 ms and per 1000 m moved.
                // Each provider has its own try, so a missing permission or unknown provider on
                // one leaves the others registered.
                this.locationManager.requestLocationUpdates("network", 1000L, 1000.0F, this.listeners[1]);
            } catch (SecurityException e) {
            } catch (IllegalArgumentException e) {
            }

            try {
                this.locationManager.requestLocationUpdates("gps", 1000L, 1000.0F, this.listeners[0]);
            } catch (SecurityException e) {
            } catch (IllegalArgumentException e) {
            }

            try {
                this.locationManager.requestLocationUpdates("passive", 1000L, 1000.0F, this.listeners[2]);
            } catch (SecurityException e) {
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Removes the updates that start asked for.
     */
    public final void stop() {
        if (this.locationManager != null) {
            for (ProviderListener providerListener : this.listeners) {
                this.locationManager.removeUpdates(providerListener);
            }
        }
    }

    public final void setListener(LocationCallback listener) {
        this.listener = listener;
    }

    public final boolean isGpsEnabled() {
        // locationManager is assigned only in start, so start must run before this call.
        return this.locationManager.isProviderEnabled("gps");
    }

    public final Location getLastKnownLocation() {
        Location location;
        int index;
        ProviderListener providerListener;
        // Returns the first listener with a live fix in array order, e.g. the network location
        // when gps has lost its fix; null when no listener has a fix. The returned object is the
        // listener's own Location and changes with later fixes.
        for(index = 0; index < this.listeners.length; ++index) {
            providerListener = this.listeners[index];
            if (providerListener.hasFix) {
                location = providerListener.location;
            } else {
                location = null;
            }
            if (location != null) {
                return location;
            }
        }

        return null;

    }
}
