package yong.desk.weather;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.desk.weather.res.StringIds;

/**
 * Main-thread handler for locate results. Codes: 0 locating started; 1 located, with cityname,
 * latitude and longitude in the data bundle; 2 failed; 3 location off; 4 no network.
 */
final class CityHandler extends Handler {
    final SetCityActivity activity;
    
    CityHandler(SetCityActivity activity) {
        this.activity = activity;
    }
    
    public final void handleMessage(Message message) {
        String cityName;
        String latitude;
        String longitude;
        switch (message.what) {
        case 0:
            activity.currentCityView.setText(activity.getString(StringIds.locating));
            SetCityActivity.resetLocating(activity);
            break;
        case 1:
            // Codes 1 and 2 dismiss loadingDialog, so it must exist before either is sent. Codes 3
            // and 4 never touch it.
            activity.loadingDialog.dismiss();
            cityName = message.getData().getString("cityname");
            latitude = message.getData().getString("latitude");
            longitude = message.getData().getString("longitude");
            SetCityActivity.confirmLocatedCity(activity, cityName, latitude, longitude);
            break;
        case 2:
            activity.loadingDialog.dismiss();
            activity.currentCityView.setText(StringIds.locateFailed);
            SetCityActivity.resetLocateState(activity);
            Toast.makeText(activity, StringIds.locateFailedTip, Toast.LENGTH_LONG).show();
            break;
        case 3:
            SetCityActivity.resetLocateState(activity);
            Toast.makeText(activity, StringIds.locationDisabledTip, Toast.LENGTH_LONG).show();
            break;
        case 4:
            SetCityActivity.resetLocateState(activity);
            Toast.makeText(activity, StringIds.networkUnavailableTip, Toast.LENGTH_LONG).show();
            break;
        // Any other code, such as the 5 that LocateRunnable sends, does nothing here.
        default:
            break;
        }
    }
}
