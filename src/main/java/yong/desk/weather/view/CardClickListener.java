/*
 * Routes a click on the card's share button to MainActivity.shareCity with the card's city index,
 * so the card's context must be a MainActivity.
 */
package yong.desk.weather.view;

import android.view.View;

import yong.desk.weather.MainActivity;

final class CardClickListener implements View.OnClickListener {

    final WeatherCard card;

    CardClickListener(WeatherCard weathercard) {
        card = weathercard;
    }

    @Override
    public final void onClick(View view) {
        ((MainActivity)card.context).shareCity(card.cityIndex);
    }
}
