/*
 * Lists plain city-name strings, one TextView per row, inflated from city_name_view and recycled
 * through a CityNameHolder tag.
 */
package yong.desk.weather.citylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import secure.explorer.web.browser.R;
public final class CityNameAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList cities;

	public CityNameAdapter(Context context, ArrayList cities) {
		this.context = context;
		this.cities = cities;
		inflater = LayoutInflater.from(context);
	}

	public final int getCount() {
		return cities.size();
	}

	public final Object getItem(int position) {
		// Casts to String, so the list must hold only strings; any other element throws
		// ClassCastException here.
		return (String) cities.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		CityNameHolder holder;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// holder is stored as the tag; otherwise the stored tag is reused.
		if (convertView == null) {
			holder = new CityNameHolder();

			convertView = inflater.inflate(R.layout.city_name_view, null);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.city_name_view);

			convertView.setTag(holder);
		} else {
			holder = (CityNameHolder) convertView.getTag();
		}

		holder.nameView.setText((CharSequence) cities.get(position));
		return convertView;
	}

}
