/*
 * Caches the views of one inflated city row so getView can rebind a recycled row without repeating
 * the findViewById lookups.
 */
package yong.desk.weather.citylist;

import android.widget.ImageView;
import android.widget.TextView;

public final class CityListHolder {
	final CityListAdapter owner;

	public TextView nameView;
	public ImageView icon;
	public TextView selectView;
	public TextView temperatureView;
	public ImageView stateIcon;
	public ImageView removeIcon;

	public CityListHolder(CityListAdapter owner) {
        this.owner = owner;
    }
}
