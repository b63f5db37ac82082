/*
 * Thread that finishes SetCityActivity. When the activity holds a nonzero appWidgetId, it first
 * updates the 4x1 weather widget and sets RESULT_OK with that id in the appWidgetId extra. With id
 * 0 it ends the activity without setting a result.
 */
package yong.desk.weather;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.lb.library.AndroidUtil;

import yong.desk.weather.widget.WeatherWidget4x1;

final class SetCityResultThread extends Thread {
    final SetCityActivity activity;
    
    public SetCityResultThread(SetCityActivity activity) {
        this.activity = activity;
    }
    
    public final void run() {
        // 0 equals AppWidgetManager.INVALID_APPWIDGET_ID.
        if (activity.appWidgetId != 0) {
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(activity);
            WeatherWidget4x1.updateWidget(activity, widgetManager);
            Intent intent = new Intent();
            intent.putExtra("appWidgetId", activity.appWidgetId);
            activity.setResult(Activity.RESULT_OK, intent);
        }
        AndroidUtil.end(activity);
    }
}
