/*
 * Handler bound to the creating thread's Looper that sets the update-time label of the workspace
 * child at index message.what to the loading text. Senders pass a city index as what, which must
 * name an existing child or getChildAt returns null.
 */
package yong.desk.weather.view;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import secure.explorer.web.browser.R;
final class LoadingHandler extends Handler {

    final WeatherWorkspace workspace;

    LoadingHandler(WeatherWorkspace weatherworkspace) {
        super();
        workspace = weatherworkspace;
    }

    @Override
    public final void handleMessage(Message message) {
        ((TextView) workspace.getChildAt(message.what).findViewById(R.id.update_time_text))
                .setText(R.string.loading);
        super.handleMessage(message);
    }
}
