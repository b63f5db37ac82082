/*
 * Caches a preset-city row's layout, whose background PresetCityAdapter switches, and its name
 * view for recycling.
 */
package yong.desk.weather.citylist;

import android.widget.RelativeLayout;
import android.widget.TextView;

public final class PresetCityHolder {
	final PresetCityAdapter owner;

	public RelativeLayout rowLayout;
	public TextView nameView;

	public PresetCityHolder(PresetCityAdapter owner) {
		this.owner = owner;
	}
}
