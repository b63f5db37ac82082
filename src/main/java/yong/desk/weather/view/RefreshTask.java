/*
 * Checks whether the current screen's city is older than the configured update interval and, if
 * so, refreshes the city at the index saved by GAPP. It sends that index to the workspace's update
 * handler before the refresh and to its refresh handler after it. Nothing happens when no cities
 * are stored.
 */
package yong.desk.weather.view;

import com.weather.WeatherCityManager;
import com.weather.WeatherSettings;
import yong.desk.weather.GAPP;

final class RefreshTask implements Runnable {
    final WeatherWorkspace workspace;

    RefreshTask(WeatherWorkspace weatherworkspace) {
        workspace = weatherworkspace;
    }
    
    @Override
    public final void run() {
        WeatherCityManager instance = WeatherCityManager.getInstance(workspace.context);
		int count = instance.getCityCount();
        if(count > 0){
        	long nowTime = System.currentTimeMillis();
        	new WeatherSettings(workspace.context);
        	// update interval is set in hours
        	long interval = 3600000 * WeatherSettings.getUpdateInterval() ;
        	WeatherCityManager instance2 = WeatherCityManager.getInstance(workspace.context);
        	long lastUpdate = instance2.getCity(workspace.currentScreen).getLastUpdateTime();
        	if (nowTime - lastUpdate > interval) {
				int curIndex = GAPP.loadCityIndex();
				workspace.updateHandler.sendEmptyMessage(curIndex);
				WeatherCityManager instance3 = WeatherCityManager.getInstance(workspace.getContext());
				instance3.refreshCity(curIndex);
                workspace.refreshHandler.sendEmptyMessage(curIndex);
			}
        }
    }
}
