/*
 * Shows the preset city names from the commons_city string array and highlights those already in
 * the user's list. The user's names are copied once in the constructor from WeatherCityManager's
 * city list, and selectedNames is not rebuilt afterwards. Rows reuse the commons_city layout, with
 * a PresetCityHolder holding the row layout and the name view.
 */
package yong.desk.weather.citylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import secure.explorer.web.browser.R;
import com.weather.model.WeatherEntity;
import com.weather.WeatherCityManager;

public final class PresetCityAdapter extends BaseAdapter {
	private List selectedNames = new ArrayList();

	private ArrayList cities = new ArrayList();
	private Context context;
	private String[] presetNames;
	private LayoutInflater inflater;

	public PresetCityAdapter(Context context) {
		this.context = context;
		this.presetNames = context.getResources().getStringArray(
				R.array.commons_city);
		inflater = LayoutInflater.from(context);

		WeatherCityManager.getInstance(context);
		this.cities = WeatherCityManager.getCityList();
    loadSelectedNames();
	}

	private void loadSelectedNames() {
		// Copies each WeatherEntity's name; an empty list leaves selectedNames empty.
		if (cities.size() != 0)
			for (int i = 0; i < cities.size(); i++)
				selectedNames.add(((WeatherEntity) cities.get(i))
						.getCityName());
	}

	public final String getCityName(int index) {
		// Indexes the preset array directly, so index must lie between 0 and getCount minus one.
		return this.presetNames[index];
	}

	public final int getCount() {
		int count;
		if (this.presetNames == null)
			count = 0;
		else
			count = this.presetNames.length;

		return count;
	}

	public final Object getItem(int position) {
		return presetNames[position];
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		PresetCityHolder holder;
		if (convertView == null) {
			holder = new PresetCityHolder(this);

			convertView = inflater.inflate(R.layout.commons_city, null);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.common_city_name);
			holder.rowLayout = (RelativeLayout) convertView
					.findViewById(R.id.common_city_row);

			convertView.setTag(holder);
		} else {
			holder = (PresetCityHolder) convertView.getTag();
		}

		// When there are no saved cities the background is never set here, so a recycled row keeps
		// the background it already had.
		if ((this.selectedNames != null)
				&& (this.selectedNames.size() != 0)) {
			// a preset city already in the user's list gets a different background
			boolean alreadyAdded = false;
			Iterator iter = this.selectedNames.iterator();
			while (iter.hasNext()) {
				// Matching ignores case, so a saved name "Paris" marks a preset "paris" as added.
				if (((String) iter.next()).equalsIgnoreCase(this.presetNames[position])) {
					alreadyAdded = true;
					break;
				}
			}
			// Both branches set the background, so a recycled row drops the previous row's state.
			if (alreadyAdded)
				holder.rowLayout.setBackgroundDrawable(this.context
						.getResources().getDrawable(R.drawable.common_city_added_bg));
			else {
				holder.rowLayout.setBackgroundDrawable(this.context
						.getResources().getDrawable(R.drawable.common_city_bg));
			}
		}
		holder.nameView.setText(this.presetNames[position]);
		return convertView;
	}

}
