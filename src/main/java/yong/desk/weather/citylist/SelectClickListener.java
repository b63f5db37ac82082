/*
 * Handles a tap on a city row's select label. Outside edit mode, and only for a city other than
 * the selected one, it notifies the activity, records the new selection, marks the data as changed
 * and rebinds the rows.
 */
package yong.desk.weather.citylist;

import android.view.View;

import yong.desk.weather.CityListActivity;

final class SelectClickListener implements View.OnClickListener {
    final CityListAdapter owner;
    final int position;

    SelectClickListener(CityListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public final void onClick(View view) {
        if ((!owner.editMode) && (position != owner.selectedIndex)) {

            ((CityListActivity)owner.context).onCitySelected(position);

            owner.selectedIndex = position;
            owner.dataChanged = true;
            owner.notifyDataSetChanged();
        }
    }
}
