package yong.desk.weather;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

final class CityItemClickListener implements AdapterView.OnItemClickListener {
    final SetCityActivity activity;
    
    CityItemClickListener(SetCityActivity paramSetCityActivity) {
        this.activity = paramSetCityActivity;
    }
    
    /**
     * locating is set first, because CityTextWatcher skips searching while it is true.
     */
    public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong) {
        this.activity.locating = true;
        String paramAdapterView1 = this.activity.historyAdapter.getCity(paramInt);
        // A null name from the history adapter leaves locating set and does nothing else.
        if (paramAdapterView1 != null) {
            activity.selectCity(paramAdapterView1, null, null);
            ((InputMethodManager) this.activity.getSystemService("input_method")).hideSoftInputFromWindow(this.activity.searchInput.getWindowToken(), 0);
        }
    }
}
