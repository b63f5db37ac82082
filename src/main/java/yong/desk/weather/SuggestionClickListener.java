package yong.desk.weather;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.util.ArrayList;

final class SuggestionClickListener implements AdapterView.OnItemClickListener {
    
    final CityTextWatcher textWatcher;
    final ArrayList cities;
    
    SuggestionClickListener(CityTextWatcher CityTextWatcher, ArrayList cities) {
        this.textWatcher = CityTextWatcher;
        this.cities = cities;
    }
    
    public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        // locating goes true before setText, so the afterTextChanged that setText triggers does
        // not start a new search.
        textWatcher.activity.locating = true;
        textWatcher.activity.searchInput.setText((CharSequence) cities.get(paramInt));
        // The trimmed field text is what gets saved, not the raw list item.
        String paramAdapterView1 = textWatcher.activity.searchInput.getText().toString().trim();
        if (paramAdapterView1 != null) {
            textWatcher.activity.selectCity(paramAdapterView1, null, null);
            ((InputMethodManager) textWatcher.activity.getSystemService("input_method")).hideSoftInputFromWindow(textWatcher.activity.searchInput.getWindowToken(), 0);
        }
    }
}
