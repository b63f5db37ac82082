/*
 * Runnable that WeatherRefreshCallback posts with a three-second delay, which simply runs the
 * OnFinished handed to setCallback when the card was already up to date.
 */
package yong.desk.weather.view;

import com.weather.callback.OnFinished;

final class DelayedCallback implements Runnable {

    final WeatherRefreshCallback parent;
    final OnFinished callback;

    DelayedCallback(WeatherRefreshCallback weatherrefreshcallback, OnFinished runnable) {
        parent = weatherrefreshcallback;
        callback = runnable;
    }

    @Override
    public final void run() {
        callback.onFinished();
    }
}
