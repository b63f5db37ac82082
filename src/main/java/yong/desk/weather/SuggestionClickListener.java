/*
 * Handles a tap on a search suggestion built by CityTextWatcher. It copies the tapped city from
 * the shared results list into the search box, selects the trimmed text as the city without
 * coordinates, and hides the soft keyboard.
 */
package yong.desk.weather;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.util.ArrayList;

final class SuggestionClickListener implements AdapterView.OnItemClickListener {
    
    final CityTextWatcher textWatcher;
    final ArrayList cities;
    
    SuggestionClickListener(CityTextWatcher textWatcher, ArrayList cities) {
        this.textWatcher = textWatcher;
        this.cities = cities;
    }
    
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // locating is set before setText, so the text change goes to CityTextWatcher's else branch
        // instead of a new search; that branch hides the list and sets locating back to false.
        textWatcher.activity.locating = true;
        textWatcher.activity.searchInput.setText((CharSequence) cities.get(position));
        String cityName = textWatcher.activity.searchInput.getText().toString().trim();
        if (cityName != null) {
            textWatcher.activity.selectCity(cityName, null, null);
            ((InputMethodManager) textWatcher.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textWatcher.activity.searchInput.getWindowToken(), 0);
        }
    }
}
