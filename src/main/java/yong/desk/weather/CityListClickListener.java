/*
 * Click handler on MainActivity that first runs the AdHelper.showOtherAd hook and then opens
 * CityListActivity, expecting a result back.
 */
package yong.desk.weather;

import android.content.Intent;
import android.view.View;

final class CityListClickListener implements View.OnClickListener {

    final MainActivity activity;

    CityListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AdHelper.showOtherAd(this.activity);

        Intent intent = new Intent(this.activity, CityListActivity.class);
        // Request code 1 marks this launch when CityListActivity hands a result back to
        // MainActivity.
        this.activity.startActivityForResult(intent, 1);
    }
}
