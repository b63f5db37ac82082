/*
 * Contract for an object that can refresh weather and report completion through an OnFinished
 * callback set beforehand.
 */
package yong.desk.weather;

import com.weather.callback.OnFinished;

public interface WeatherRefresher {

    void refresh();

    void setCallback(OnFinished onFinished);
}
