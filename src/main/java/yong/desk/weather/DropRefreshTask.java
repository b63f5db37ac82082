/*
 * Runs the DropLayout listener's refresh on a background thread, then on the main thread gives
 * that listener an ActivityCallback wrapping this task. Both steps are skipped when no listener is
 * set.
 */
package yong.desk.weather;

import android.os.AsyncTask;

final class DropRefreshTask extends AsyncTask<Void, Void, Void> {
    final DropLayout layout;
    
    DropRefreshTask(DropLayout layout) {
        this.layout = layout;
    }
    
    protected final Void doInBackground(Void... params) {
        if (layout.listener != null) {
            layout.listener.refresh();
        }
        return null;
    }
    
    protected final void onPostExecute(Void result) {
        if (layout.listener != null) {
             layout.listener.setCallback(new ActivityCallback(this));
        }
    }
}
