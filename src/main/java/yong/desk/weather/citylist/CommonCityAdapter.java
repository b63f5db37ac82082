/*
 * Lists the names stored in the common_city table, read through WeatherCityDao when the adapter is
 * constructed and again on every notifyDataSetChanged call. Rows come from the commons_city
 * layout, and a CommonCityHolder caches each row's name view.
 */
package yong.desk.weather.citylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;
import yong.desk.weather.data.WeatherCityDao;

public final class CommonCityAdapter extends BaseAdapter {
	private List cities = new ArrayList();

	private Context context;
	private WeatherCityDao dao;
	private LayoutInflater inflater;

	public CommonCityAdapter(Context context) {
		this.context = context;
		this.dao = new WeatherCityDao(this.context);
		this.cities = this.dao.loadCommonCities();
		inflater = LayoutInflater.from(context);
	}

	public final String getCity(int position) {
		String name;
		// Each element is a String from loadCommonCities, so the cast holds for the list the DAO
		// loads.
		name = (String) this.cities.get(position);
		return name;
	}

	public final int getCount() {
		int count;
		// A null list counts as zero rows.
		if (this.cities == null)
			count = 0;
		else
			count = this.cities.size();

		return count;
	}

	public final Object getItem(int position) {
		return getCity(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		CommonCityHolder holder;
		if (convertView == null) {
			holder = new CommonCityHolder(this);

			convertView = inflater.inflate(R.layout.commons_city, null);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.common_city_name);

			convertView.setTag(holder);
		} else {
			holder = (CommonCityHolder) convertView.getTag();
		}

		holder.nameView.setText((CharSequence) this.cities.get(position));
		return convertView;
	}

	/**
	 * Reloads from the database before notifying, so a caller that changes common_city through the
	 * DAO only needs this call to refresh the list; each call opens and closes the database.
	 */
	public final void notifyDataSetChanged() {
		this.cities = this.dao.loadCommonCities();
		super.notifyDataSetChanged();
	}

}
