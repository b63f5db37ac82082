/*
 * Handles a tap on the history list in SetCityActivity: it sets locating, looks up the city name
 * at the tapped position, and when there is one it selects that city without coordinates and hides
 * the soft keyboard.
 */
package yong.desk.weather;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

final class CityItemClickListener implements AdapterView.OnItemClickListener {
    final SetCityActivity activity;
    
    CityItemClickListener(SetCityActivity activity) {
        this.activity = activity;
    }
    
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // While locating is true, CityTextWatcher skips its search on the next text change.
        this.activity.locating = true;
        String cityName = this.activity.historyAdapter.getCity(position);
        if (cityName != null) {
            activity.selectCity(cityName, null, null);
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.activity.searchInput.getWindowToken(), 0);
        }
    }
}
