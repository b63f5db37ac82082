/*
 * Item-click handler for SetCityActivity's hot-city list: it marks the activity as locating, looks
 * up the tapped city name and, if there is one, selects that city and hides the keyboard.
 */
package yong.desk.weather;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

final class HotCityClickListener implements AdapterView.OnItemClickListener {

    final SetCityActivity activity;

    HotCityClickListener(SetCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // The flag is set even when the position has no city name and nothing else happens.
        this.activity.locating = true;
        String cityName = this.activity.hotCityAdapter.getCityName(position);
        if (cityName != null) {
            this.activity.selectCity(cityName, null, null);
            InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The search field's window token names the window whose soft keyboard is closed; flag
            // 0 asks for no extra hide options.
            inputMethodManager.hideSoftInputFromWindow(this.activity.searchInput.getWindowToken(), 0);
        }
    }
}
