/*
 * Feeds a list view with the user's saved cities, each a WeatherEntity shown with its name,
 * weather icon, today's temperature range and a select label. Outside edit mode an extra trailing
 * row hides the city widgets and shows only the remove icon. Each row gets a DeleteClickListener
 * and a SelectClickListener, which update this adapter's package-visible fields and then call
 * notifyDataSetChanged to rebind the rows.
 */
package yong.desk.weather.citylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import secure.explorer.web.browser.R;
import com.weather.model.WeatherEntity;
import com.weather.WeatherIcons;

public final class CityListAdapter extends BaseAdapter {

	Context context;
	private LayoutInflater inflater;
	/**
	 * Raw list of WeatherEntity objects, shared with DeleteClickListener, which removes entries
	 * from it by position.
	 */
	ArrayList cities;
	/**
	 * Position of the currently selected city; the row at this position shows the selected label.
	 */
	int selectedIndex;
	boolean editMode = false;
	/**
	 * Set when either listener changes the list or the selection, so a caller can learn through
	 * isDataChanged whether anything changed.
	 */
	boolean dataChanged;

	public CityListAdapter(Context context,
			ArrayList cities, int selectedIndex) {
		this.context = context;
		this.cities = cities;
		this.selectedIndex = selectedIndex;
		this.dataChanged = false;
		inflater = LayoutInflater.from(context);
	}

	public final void setEditMode(boolean mode) {
		editMode = mode;
	}

	public final boolean isDataChanged() {
		return dataChanged;
	}

	/**
	 * Outside edit mode the count is one more than the list size, e.g. 3 cities give 4 rows, and
	 * the last row is the extra row drawn by the else branch of getView.
	 */
	public final int getCount() {
		if (!editMode)
			return cities.size() + 1;
		else
			return cities.size();
	}

	public final Object getItem(int position) {
		return cities.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		CityListHolder holder;
		if (null == convertView) {
			holder = new CityListHolder(this);

			convertView = inflater.inflate(R.layout.one_city, null);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.one_city_name);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.one_city_icon);
			holder.selectView = (TextView) convertView
					.findViewById(R.id.one_city_select);
			holder.temperatureView = (TextView) convertView
					.findViewById(R.id.one_city_temperture);
			holder.stateIcon = (ImageView) convertView
					.findViewById(R.id.one_city_state_icon);
			holder.removeIcon = ((ImageView) convertView
					.findViewById(R.id.remove_city_icon));

			convertView.setTag(holder);
		} else {
			holder = (CityListHolder) convertView.getTag();
		}

		// Positions below the list size are city rows; the only other position is the extra row
		// that getCount adds outside edit mode.
		if (position < this.cities.size()) {
			if (editMode) {
				holder.stateIcon.setVisibility(View.VISIBLE);
			} else {
				holder.stateIcon.setVisibility(View.INVISIBLE);
			}

			// The names harbin and hefei are shown through localized string resources, and any
			// other name is shown as stored.
			if (((WeatherEntity) this.cities.get(position)).getCityName()
					.equals("harbin")) {
				holder.nameView.setText(context.getResources().getString(R.string.city_harbin));
			} else if (((WeatherEntity) this.cities.get(position))
					.getCityName().equals("hefei")) {
				holder.nameView.setText(context.getResources().getString(R.string.city_hefei));
			} else {
				holder.nameView
						.setText(((WeatherEntity) this.cities.get(position))
								.getCityName());
			}

			String code = ((WeatherEntity) this.cities.get(position)).getWeatherCode();
			int iconId = WeatherIcons.iconFor(code, "day_other");
			holder.icon.setImageResource(iconId);

			holder.temperatureView
					.setText(((WeatherEntity) this.cities.get(position))
							.getDay0TempRange());

			// Both branches set the text and the background because a recycled view keeps whatever
			// the previous row set.
			if (position == selectedIndex) {
				holder.selectView.setText(this.context.getString(R.string.selected));
				holder.selectView.setBackgroundColor(this.context
						.getResources().getColor(R.color.text_color));
			} else {
				holder.selectView.setText(this.context.getString(R.string.unselected));
				holder.selectView.setBackgroundColor(this.context
						.getResources().getColor(R.color.button_backround_select));
			}

			// New listeners capture this row's position when it is bound, so they are replaced
			// each time the view is rebound.
			holder.stateIcon.setOnClickListener(new DeleteClickListener(this, position));
			holder.selectView.setOnClickListener(new SelectClickListener(this, position));

			holder.nameView.setVisibility(View.VISIBLE);
			holder.icon.setVisibility(View.VISIBLE);
			holder.selectView.setVisibility(View.VISIBLE);
			holder.temperatureView.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.style_city_bg).setVisibility(
					View.VISIBLE);

			holder.removeIcon.setVisibility(View.GONE);

		} else {
			holder.stateIcon.setVisibility(View.INVISIBLE);
			holder.nameView.setVisibility(View.INVISIBLE);
			holder.icon.setVisibility(View.INVISIBLE);
			holder.selectView.setVisibility(View.INVISIBLE);
			holder.temperatureView.setVisibility(View.INVISIBLE);
			convertView.findViewById(R.id.style_city_bg).setVisibility(
					View.INVISIBLE);

			holder.removeIcon.setVisibility(View.VISIBLE);
		}

		return convertView;
	}


}
