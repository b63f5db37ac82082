/*
 * Holds the name TextView of one row for CityNameAdapter's view recycling.
 */
package yong.desk.weather.citylist;

import android.widget.TextView;

public final class CityNameHolder {
	TextView nameView;
}
