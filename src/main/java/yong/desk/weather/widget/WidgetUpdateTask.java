/*
 * Runnable that WeatherWidget4x1 starts on a new thread to refresh the city at locationIndex, then
 * announce the update through the widget broadcast.
 */
package yong.desk.weather.widget;

import android.content.Context;

import com.lb.library.ActivityTracker;
import com.weather.WeatherCityManager;

final class WidgetUpdateTask implements Runnable
{
    final int locationIndex;
    final Context context;
    
    WidgetUpdateTask(final int locationIndex, final Context context)
    {
        this.locationIndex = locationIndex;
        this.context = context;
    }
    
    @Override
    public final void run()
    {
        // The returned instance is discarded; this call precedes the static refreshCity.
        WeatherCityManager.getInstance(ActivityTracker.getInstance().getApplication());
        WeatherCityManager.refreshCity(this.locationIndex);
        WeatherWidget4x1.sendWidgetUpdateBroadcast(this.context);
    }
}
