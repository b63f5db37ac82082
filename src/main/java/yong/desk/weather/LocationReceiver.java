/*
 * LocationTracker callback that passes each location it gets to onLocationFound on the
 * SetCityActivity held by its LocateRunnable.
 */
package yong.desk.weather;

import android.location.Location;

import yong.desk.weather.location.LocationCallback;

final class LocationReceiver implements LocationCallback {
    final LocateRunnable locateTask;
    
    LocationReceiver(LocateRunnable task) {
        this.locateTask = task;
    }
    
    @Override
    public void onLocation(Location location) {
        locateTask.activity.onLocationFound(location);
    }
}
