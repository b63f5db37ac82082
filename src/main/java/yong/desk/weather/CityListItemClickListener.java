/*
 * Handles taps on the city list in CityListActivity, acting only in edit mode. The last row opens
 * SetCityActivity with isNone set to add a city, unless nine cities are already stored. Any other
 * row returns its position as the result and ends the activity.
 */
package yong.desk.weather;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import secure.explorer.web.browser.R;
import com.lb.library.AndroidUtil;

final class CityListItemClickListener implements AdapterView.OnItemClickListener {
    final CityListActivity activity;
    
    CityListItemClickListener(CityListActivity activity) {
        this.activity = activity;
    }
    
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (this.activity.editMode) {
            // The last item is the "add city" entry
            if (position == this.activity.adapter.getCount() - 1) {
                // With 8 cities stored the add screen opens; with 9 the limit toast shows instead.
                if (this.activity.cities.size() < 9) {
                    Intent intent = new Intent(activity, SetCityActivity.class);
                    intent.putExtra("isNone", true);
                    activity.startActivity(intent);
                } else {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(this.activity, this.activity.getString(R.string.city_limit_reached), 0).show();
                }
            } else {
                Intent localIntent = new Intent();
                localIntent.putExtra("position", position);
                // -1 is Activity.RESULT_OK; the caller reads the tapped row from the position
                // extra.
                activity.setResult(-1, localIntent);
                AndroidUtil.end(activity);
            }
        }
    }
}
