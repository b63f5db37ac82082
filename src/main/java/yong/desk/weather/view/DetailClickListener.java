package yong.desk.weather.view;

import android.view.View;

/**
 * Taps on the card's detail block. Nothing shows what else the tap did, so it only consumes the
 * tap, keeping it from reaching the pager behind the card.
 */
final class DetailClickListener implements View.OnClickListener {
    final WeatherCard card;

    DetailClickListener(WeatherCard weathercard) {
        card = weathercard;
    }

    @Override
    public final void onClick(View view) {
    }
}
