/*
 * Shows the home page's weather tile from the display's homePageInfo and, on click, hands
 * OpenWeatherTask to AdHelper.showRandomAd. Each call to refresh reapplies the theme and rereads
 * homePageInfo.
 */
package com.prisario.browser.module.web;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.browser.module.theme.ThemeManager;

import secure.explorer.web.browser.R;
import yong.desk.weather.AdHelper;

final class WeatherItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final HomePageDisplay adapter;
    private TextView description;
    private ImageView icon;
    private TextView title;

    WeatherItemHolder(HomePageDisplay adapter, View v) {
        super(v);
        this.adapter = adapter;
        adapter.setRippleEffect(v);
        this.icon = (ImageView) v.findViewById(R.id.item_icon);
        this.title = (TextView) v.findViewById(R.id.item_title);
        this.description = (TextView) v.findViewById(R.id.item_des);
        v.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        AdHelper.showRandomAd(this.adapter.activity, new OpenWeatherTask(this));
    }

    final void refresh() {
        ThemeManager.getInstance().applyTheme(this.itemView);
        // Without info the tile shows the generic weather icon and title and clears the
        // description.
        if (this.adapter.homePageInfo == null) {
            this.icon.setImageResource(R.drawable.home_page_weather);
            this.title.setText(R.string.home_page_weather);
            this.description.setText("");
            return;
        }
        this.icon.setImageResource(R.drawable.home_page_weather_default);
        this.title.setText(this.adapter.homePageInfo.getCityName());
        // With a temperature of 21 the description reads " 21°"; an empty temperature leaves the
        // description's previous text in place.
        if (!TextUtils.isEmpty(this.adapter.homePageInfo.getCurrentTemp())) {
            TextView textView = this.description;
            StringBuilder sb = new StringBuilder();
            sb.append(" ");
            sb.append(this.adapter.homePageInfo.getCurrentTemp());
            sb.append("°");
            textView.setText(sb.toString());
        }
    }
}
