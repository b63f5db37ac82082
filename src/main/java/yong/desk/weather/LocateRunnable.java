/*
 * Starts locating the user for SetCityActivity and reports progress through its uiHandler codes.
 * Without an active, available network it sends 4; otherwise it sends 0 and uses the last known
 * location, passing it to onLocationFound. With no known location, searching takes the GPS-enabled
 * state. If GPS is off it sends 3; if coarse location permission is missing on API 23 and up it
 * sends 5; otherwise it registers a LocationReceiver with LocationTracker.
 */
package yong.desk.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import yong.desk.weather.location.LocationTracker;

final class LocateRunnable implements Runnable {
    final SetCityActivity activity;
    
    LocateRunnable(SetCityActivity activity) {
        this.activity = activity;
    }
    @SuppressLint("HandlerLeak")
	public final void run() {
        Context context = this.activity;
        NetworkInfo networkInfo;
        boolean networkAvailable = false;
        if ((context != null) && 
          ((networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()) != null)) {
          networkAvailable = networkInfo.isAvailable();
        }
        if (networkAvailable) {
          activity.uiHandler.sendEmptyMessage(0);
          Location location = activity.cityDataLoader.getLastKnownLocation();
          if (location != null) {
        	  activity.onLocationFound(location);
          }
          else {
        	  activity.searching = activity.cityDataLoader.isGpsEnabled();
        	  if (activity.searching) {
        		  // -1 is PackageManager.PERMISSION_DENIED.
        		  if ((Build.VERSION.SDK_INT >= 23) && (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") == -1)) {
					  activity.uiHandler.sendEmptyMessage(5);
				  } else {
        		  LocationTracker.getInstance().setListener(new LocationReceiver(this));
					}
        	  }
        	  else
        	    activity.uiHandler.sendEmptyMessage(3);
          }
        } else {
        	activity.uiHandler.sendEmptyMessage(4);
        }
    }
}
