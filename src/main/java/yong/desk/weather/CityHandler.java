/*
 * Main-thread handler that turns numeric status codes from SetCityActivity's locating code into UI
 * changes on that activity. Code 0 shows the locating text and loading dialog; 1 carries a found
 * city in a bundle and opens the add-city dialog; 2 reports failure. Codes 3 and 4 show toasts for
 * disabled location and a missing network. Codes 1 and 2 dismiss the loading dialog shown by code
 * 0, so 0 has to arrive before them. Other codes are ignored.
 */
package yong.desk.weather;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import secure.explorer.web.browser.R;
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
            activity.currentCityView.setText(activity.getString(R.string.locating));
            activity.showLoadingDialog();
            break;
        case 1:
            activity.loadingDialog.dismiss();
            // The bundle keys are cityname, latitude and longitude; a missing key yields null.
            cityName = message.getData().getString("cityname");
            latitude = message.getData().getString("latitude");
            longitude = message.getData().getString("longitude");
            activity.showAddCityDialog(cityName, latitude, longitude);
            break;
        case 2:
            activity.loadingDialog.dismiss();
            activity.currentCityView.setText(R.string.locate_failed);
            // Codes 2, 3 and 4 clear searching so a new locate attempt can start.
            activity.searching = false;
            Toast.makeText(activity, R.string.locate_failed_tip, Toast.LENGTH_LONG).show();
            break;
        case 3:
            activity.searching = false;
            Toast.makeText(activity, R.string.location_disabled_tip, Toast.LENGTH_LONG).show();
            break;
        case 4:
            activity.searching = false;
            Toast.makeText(activity, R.string.network_unavailable_tip, Toast.LENGTH_LONG).show();
            break;
        default:
            break;
        }
    }
}
