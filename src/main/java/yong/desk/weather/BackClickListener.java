/*
 * Click handler that sends a tap on its view to SetCityActivity's own back handling, so the tap
 * acts like the back key.
 */
package yong.desk.weather;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    final SetCityActivity activity;

    BackClickListener(SetCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressed();
    }
}
