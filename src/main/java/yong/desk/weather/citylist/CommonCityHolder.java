/*
 * Holds one common-city row's name view along with the adapter that created it.
 */
package yong.desk.weather.citylist;

import android.widget.TextView;

public final class CommonCityHolder {

	final CommonCityAdapter owner;

	public TextView nameView;

	public CommonCityHolder(CommonCityAdapter owner) {
		this.owner = owner;
	}
}
