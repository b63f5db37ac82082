/*
 * Bridges a refresh task's completion to its view: when the OnFinished callback fires, the owning
 * DropRefreshTask's layout is reset.
 */
package yong.desk.weather;

import com.weather.callback.OnFinished;

final class ActivityCallback implements OnFinished {

    final DropRefreshTask activity;

    ActivityCallback(DropRefreshTask activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinished() {
        this.activity.layout.reset();
    }
}
