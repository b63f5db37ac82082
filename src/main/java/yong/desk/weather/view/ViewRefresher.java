/*
 * Background job that refreshes one city's weather and signals the workspace handlers before and
 * after.
 */
package yong.desk.weather.view;

import com.weather.WeatherCityManager;

final class ViewRefresher implements Runnable
{
    final WeatherWorkspace workspace;
    int what;
    
    public ViewRefresher(WeatherWorkspace workspace, int what)
    {
        this.workspace = workspace;
        this.what = what;
    }

    @Override
    public final void run()
    {
        workspace.updateHandler.sendEmptyMessage(what);
        
        // The returned instance is discarded; this call precedes refreshCity, which receives what
        // as the city index.
        WeatherCityManager.getInstance(workspace.getContext());
        WeatherCityManager.refreshCity(what);
        workspace.refreshHandler.sendEmptyMessage(what);
    }
}
