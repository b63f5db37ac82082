/*
 * Handles a tap on a city row's delete icon. It refuses to delete the selected city; otherwise it
 * removes the city from the database, the adapter's list and WeatherCityManager, then keeps the
 * selection on the same city.
 */
package yong.desk.weather.citylist;

import android.view.View;
import android.widget.Toast;

import secure.explorer.web.browser.R;
import com.weather.model.WeatherEntity;
import com.weather.WeatherCityManager;
import yong.desk.weather.CityListActivity;
import yong.desk.weather.GAPP;
import yong.desk.weather.data.WeatherCityDao;

final class DeleteClickListener implements View.OnClickListener {
    final CityListAdapter owner;
    final int position;

    DeleteClickListener(CityListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public final void onClick(View view) {
        if (this.position == owner.selectedIndex) {
            Toast.makeText(
                    owner.context,
                    owner.context.getResources()
                            .getString(R.string.cannot_delete_selected_city),
                    Toast.LENGTH_SHORT).show();
        } else {

            WeatherCityDao wcDao = new WeatherCityDao(
                    owner.context);
            // The name must be read before the remove below, because the list shifts afterwards.
            wcDao.deleteWeatherCity(((WeatherEntity) owner.cities.get(position)).getCityName());
            owner.cities.remove(this.position);

            owner.dataChanged = true;

            WeatherCityManager.getInstance(owner.context);
            WeatherCityManager.removeCity(this.position);

            // Deleting a row above the selection shifts the selection down by one, e.g. deleting
            // position 1 while 3 is selected makes it 2, and the activity is told the new index.
            if (this.position < owner.selectedIndex) {
                owner.selectedIndex = (owner.selectedIndex - 1);

                ((CityListActivity)owner.context).onCitySelected(owner.selectedIndex);
            }
            GAPP.selectCity(owner.selectedIndex);
            owner.notifyDataSetChanged();
        }
    }
}
