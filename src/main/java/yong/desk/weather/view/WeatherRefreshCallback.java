/*
 * Pull-down refresh listener for one WeatherCard's DropLayout. refresh starts a city fetch when
 * the card has no recorded update or its last one is over 30 minutes old, and records that choice
 * in card.stale. setCallback then either rebinds the card from the manager's data or shows the
 * up-to-date texts, so it depends on refresh having run first. OnFinished runs at once after a
 * rebind or a failed load, and three seconds later in the up-to-date case.
 */
package yong.desk.weather.view;

import android.os.Handler;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import secure.explorer.web.browser.R;
import com.weather.callback.OnFinished;
import com.weather.WeatherCityManager;
import com.weather.WeatherSettings;
import yong.desk.weather.WeatherRefresher;

final class WeatherRefreshCallback implements WeatherRefresher {

    final WeatherCard card;

    WeatherRefreshCallback(WeatherCard weathercard) {
        card = weathercard;
    }

    @Override
    public final void refresh() {
        // fetch again only when the last update is more than 30 minutes old
        if (card.lastUpdated != null) {
            Date date = card.lastUpdated;
            // 1,800,000 ms is 30 minutes; e.g. an update 31 minutes ago (1,860,000 ms) fetches
            // again, one 10 minutes ago does not.
            if ((new Date().getTime() - date.getTime()) > 1800000L) {
            	WeatherCityManager.getInstance(card.context).refreshCity(card.cityIndex);
                card.stale = true;
            } else {
                card.stale = false;
            }
        } else {
        	WeatherCityManager.getInstance(card.context).refreshCity(card.cityIndex);
            card.stale = true;
        }
    }

    @Override
    public final void setCallback(OnFinished runnable) {
        if (card.stale) {
            // A null current temperature is taken as a failed load: the toast reports it and the
            // card keeps its old data and lastUpdated.
            if (WeatherCityManager.getInstance(card.context).getCity(card.cityIndex).getCurrentTemp() == null) {
                Toast.makeText(card.context, R.string.refresh_failed, Toast.LENGTH_LONG).show();
                runnable.onFinished();
            } else {
                // Rebinds into the saved root and then stamps lastUpdated, so a refresh within the
                // next 30 minutes skips fetching.
                card.bindData(WeatherCityManager.getCity(card.cityIndex), card.root);
                card.lastUpdated = new Date();
                card.dropLayout.setDetailText(DateFormat.getDateTimeInstance().format(card.lastUpdated));
                new WeatherSettings(card.context);
                if (WeatherSettings.isHaveNotifyWeather()) {
                    WeatherCityManager.getInstance(card.context).showNotification();
                }
                runnable.onFinished();
            }
        } else {
            // stale is false only on the branch where lastUpdated was non-null, so the date
            // formatted below exists; it shows as hours and minutes, e.g. 14:05.
            card.dropLayout.setStatusText(card.getResources().getString(R.string.up_to_date));
            card.dropLayout.setDetailText(card.getResources().getString(R.string.last_update_format, new Object[]{
                    (new SimpleDateFormat("HH:mm")).format(Long.valueOf(card.lastUpdated.getTime()))
            }));
            (new Handler()).postDelayed(new DelayedCallback(this, runnable), 3000L);
        }
    }
}
