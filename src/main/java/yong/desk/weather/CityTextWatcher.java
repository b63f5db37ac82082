/*
 * Runs a city search on each text change in SetCityActivity's search box and switches between a
 * suggestion list and the default result layout. When the text is non-empty and locating is false,
 * matches from WeatherCityDao fill the list through a CityNameAdapter, with a
 * SuggestionClickListener bound to the same results. Empty text, no matches or a set locating flag
 * hide the list and clear locating.
 */
package yong.desk.weather;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;

import yong.desk.weather.citylist.CityNameAdapter;
import yong.desk.weather.data.WeatherCityDao;

final class CityTextWatcher implements TextWatcher {
    final SetCityActivity activity;
    
    CityTextWatcher(SetCityActivity activity) {
        this.activity = activity;
    }
    
    public final void afterTextChanged(Editable editable) {
        String str = activity.searchInput.getText().toString();
        // A locating flag set by a list tap suppresses exactly one search: the next change falls
        // to the else branch, which resets the flag.
        if ((!TextUtils.isEmpty(str)) && (!activity.locating)) {
            ArrayList cities = new WeatherCityDao(activity).searchCities(str);
            if (cities.size() > 0) {
                activity.searchResultList.setVisibility(View.VISIBLE);
                activity.searchResultLayout.setVisibility(View.GONE);
                // searchDone is set only when at least one match was found.
                activity.searchDone = true;
                CityNameAdapter nameAdapter = new CityNameAdapter(activity, cities);
                activity.searchResultList.setAdapter(nameAdapter);
                // The click listener gets the same list as the adapter, so tapped positions map to
                // the shown names.
                activity.searchResultList.setOnItemClickListener(new SuggestionClickListener(this, cities));
            } else {
                activity.locating = false;
                activity.searchResultList.setVisibility(View.GONE);
                activity.searchResultLayout.setVisibility(View.VISIBLE);
            }
        } else {
            activity.locating = false;
            activity.searchResultList.setVisibility(View.GONE);
            activity.searchResultLayout.setVisibility(View.VISIBLE);
        }
    }
    
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }
    
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
