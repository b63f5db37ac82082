/*
 * Refreshes each stored city on a background thread while a CityTipDialog is shown, then reloads
 * CityListActivity's list. The loop stops early once the dialog is no longer showing. Afterwards,
 * if the activity is finishing or destroyed, only the dialog's tasks are cancelled and the UI is
 * left alone. Otherwise the dialog closes, loadCities runs and the adapter is notified; done
 * becomes true only on that path.
 */
package yong.desk.weather;

import android.os.AsyncTask;
import android.os.Build;

import com.weather.WeatherCityManager;

import yong.desk.weather.view.CityTipDialog;

public final class LoadCityListTask extends AsyncTask<Void, Void, Void> {
    CityTipDialog loadingDialog;
    final CityListActivity activity;
    boolean done;
    
    public LoadCityListTask(CityListActivity cityListActivity) {
        this.activity = cityListActivity;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        done = false;
        loadingDialog = new CityTipDialog(activity);
        loadingDialog.show();
    }
    
    protected final Void doInBackground(Void... params) {
        for (int i = 0; (i < this.activity.cityCount) && (loadingDialog.isShowing()); i++) {
          WeatherCityManager.getInstance(this.activity);
          WeatherCityManager.refreshCity(i);
        }
        return null;
    }
    
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        // isDestroyed exists only from API 17, so older versions check isFinishing alone.
        if (Build.VERSION.SDK_INT >= 17) {
            if ((activity.isFinishing()) || (activity.isDestroyed())) {
                loadingDialog.cancelTasks();
                return;
            }
        } else if (activity.isFinishing()) {
            loadingDialog.cancelTasks();
            return;
        }
        loadingDialog.dismiss();
        this.activity.loadCities();
        this.activity.adapter.notifyDataSetChanged();
        done = true;
    }
}
