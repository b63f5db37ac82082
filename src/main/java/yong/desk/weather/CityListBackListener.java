/*
 * Click listener that routes a click to CityListActivity.onBackPressed, so it acts like the system
 * back key.
 */
package yong.desk.weather;

import android.view.View;

final class CityListBackListener implements View.OnClickListener {
    final CityListActivity activity;
    
    CityListBackListener(CityListActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
