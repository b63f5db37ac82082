/*
 * Shows the stored location's current weather and a daily forecast, along with a promotional card
 * for a separate weather app. initView binds the views. initData then reads the unit preferences,
 * attaches the forecast adapter and starts a background load. That load's callback stores the
 * city, current weather and forecast in fields and calls updateWeatherViews. EventCenter events
 * reload units or data and redraw from those same fields, and a package broadcast receiver
 * registered in onPrepare re-checks whether the promoted app is installed. onDestroy releases the
 * loaded weather items and unregisters both the event subscription and the receiver.
 */
package com.prisario.browser.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.browser.activity.base.WebBaseActivity;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

import k2.BackgroundTask;
import k2.ProgressPublisher;
import k2.ResultCallback;
import k2.TaskBuilder;

import l6.SettingManager;
import l6.WeatherManager;

import m6.LocationInfo;
import m6.WeatherItem;

import p6.WeatherIcons;

import r6.DensityUtil;
import r6.DrawableUtil;
import r6.EditTextStyler;
import r6.LogUtils;
import r6.WindowStyle;

import s2.SkinManager;

import secure.explorer.web.browser.R;

import v5.BrowserUtils;
import v5.PermissionUtil;
import v5.WeatherFormatter;

import w6.DialogBuilder;

import a8.EventSubscriber;
import c2.StatusBarUtil;
import c6.EventCenter;
import h2.Event;
import j2.TextUtil;

/**
 * Serves as the click listener for the unit-setting button, the location prompt and the promo
 * card, and onClick dispatches on the clicked view's id.
 */
public class WeatherActivity extends WebBaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private View locationView;
    private ViewGroup giftItemLayout;
    private AppCompatImageView giftItemIcon;
    private TextView giftItemTitle;
    private TextView giftItemDes;
    private AppCompatImageView currentWeatherIcon;
    private TextView currentWeatherTemp;
    private TextView currentWeatherTempCircle;
    private TextView currentWeatherPhrase;
    private TextView currentWeatherTempRange;

    private TextView todayWeatherWindspeed;
    private TextView todayWeatherChanceOfRain;
    private TextView todayWeatherHumidity;
    private TextView todayWeatherPressure;

    private RecyclerView recyclerView;

    /**
     * These three fields are set only by the loadWeatherData callback and stay null until a load
     * succeeds, which is why onEvent checks them before redrawing.
     */
    private WeatherItem currentWeather;
    private List<WeatherItem> forecastList;
    private ForecastAdapter adapter;

    private String city;

    /**
     * Unit labels come from UnitSettingActivity's arrays; loadUnits must fill them before anything
     * is formatted and again whenever unit settings change.
     */
    private String temperatureUnit;
    private String windSpeedUnit;
    private String pressureUnit;
    private ViewGroup bannerLayout;

    /**
     * Guards unregisterReceiver in onDestroy, which throws IllegalArgumentException for a receiver
     * that was never registered.
     */
    private boolean receiverRegistered = false;

    /**
     * Any package being added, removed or replaced triggers a re-check, so the promo card hides
     * once the promoted app is installed and reappears if it is removed.
     */
    private final BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshWeatherVisibility();
        }
    };

    // Recursively colors a view tree according to each view's tag.
    private static void applyThemeColors(View view, int contentColor, int lineColor) {
        // A view tagged "invalid" is not styled itself, but its children are still visited. "gray"
        // TextViews get lineColor and other TextViews get contentColor, "icon" images are tinted,
        // and "line" and "foreground" views get backgrounds. Any tag on these views must be a
        // String, or the cast throws.
        String tag = (String) view.getTag();
        if (!"invalid".equals(tag)) {
            if (view instanceof TextView) {
                if ("gray".equals(tag)) {
                    ((TextView) view).setTextColor(lineColor);
                } else {
                    ((TextView) view).setTextColor(contentColor);
                }
            }
            if ("icon".equals(tag)) {
                if (view instanceof AppCompatImageView) {
                    ((AppCompatImageView) view).setColorFilter(contentColor, android.graphics.PorterDuff.Mode.SRC_IN);
                }
            }
            if ("line".equals(tag)) {
                view.setBackgroundColor(0x1AFFFFFF);
            }
            if ("foreground".equals(tag)) {
                // In night mode a "foreground" view gets a translucent dark overlay; otherwise its
                // background is made transparent.
                view.setBackgroundColor(SkinManager.getInstance().isNightMode() ? 0x80171B21 : Color.TRANSPARENT);
            }
        }
        // The walk does not descend into RecyclerView or AdapterView, whose rows are recycled;
        // forecast rows are colored in ForecastViewHolder instead.
        if (view instanceof ViewGroup && !(view instanceof RecyclerView) && !(view instanceof AdapterView)) {
            ViewGroup vp = (ViewGroup) view;
            for (int i = 0; i < vp.getChildCount(); i++) {
                View child = vp.getChildAt(i);
                applyThemeColors(child, contentColor, lineColor);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weather;
    }

    private void loadUnits() {
        // Each stored index is taken modulo its array length, so an out-of-range stored value
        // wraps around instead of overrunning the array; for example, index 4 with three units
        // selects index 1.
        int tempramentUnitIndex = SettingManager.getInstance().getInt("temperature_unit", 0);
        temperatureUnit = UnitSettingActivity.TEMPERATURE_UNITS[tempramentUnitIndex % UnitSettingActivity.TEMPERATURE_UNITS.length];
        int windSpeedUnitIndex = SettingManager.getInstance().getInt("wind_speed_unit", 0);
        windSpeedUnit = UnitSettingActivity.WIND_SPEED_UNITS[windSpeedUnitIndex % UnitSettingActivity.WIND_SPEED_UNITS.length];
        int pressureUnitIndex = SettingManager.getInstance().getInt("pressure_unit", 0);
        pressureUnit = UnitSettingActivity.PRESSURE_UNITS[pressureUnitIndex % UnitSettingActivity.PRESSURE_UNITS.length];
    }

    private void loadWeatherData() {
        // One-element arrays let the anonymous task write values that the result callback later
        // reads, since captured locals must be effectively final.
        final String[] loadedCity = new String[1];
        final WeatherItem[] loadedWeather = new WeatherItem[1];
        TaskBuilder.of(this)
                .task(new BackgroundTask<WeatherActivity, Void, Void, List<WeatherItem>>() {

                    // Runs off the main thread and keeps city and current weather locally until
                    // the result callback. A null result means the location is missing or has no name,
                    // the current weather is missing, or the forecast is missing.
                    @Override
                    public List<WeatherItem> doInBackground(WeatherActivity target, ProgressPublisher<Void> publisher, Void... unused) {
                        LocationInfo locationInfo = WeatherManager.getInstance().getLocation();
                        // A null location becomes an empty name, so a single isEmpty check covers
                        // both a missing location and one with no name.
                        loadedCity[0] = locationInfo == null ? "" : locationInfo.getName();
                        if (TextUtils.isEmpty(loadedCity[0])) {
                            return null;
                        }
                        loadedWeather[0] = WeatherManager.getInstance().getCurrentWeather();
                        if (loadedWeather[0] == null) {
                            return null;
                        }
                        return WeatherManager.getInstance().getForecast();
                    }

                })
                .onResult(new ResultCallback<WeatherActivity, List<WeatherItem>>() {
                    @Override
                    public void onResult(WeatherActivity target, List<WeatherItem> forecast) {
                        // Only a non-empty forecast is published to the fields; after a failed
                        // load the fields keep their earlier values, so previous data stays on
                        // screen.
                        if (forecast == null || forecast.size() == 0) {
                            LogUtils.log("WeatherLog", "天气数据有缺失");
                        } else {
                            target.city = loadedCity[0];
                            target.currentWeather = loadedWeather[0];
                            target.forecastList = forecast;
                            target.updateWeatherViews();
                        }
                    }
                }).execute();
    }

    @SuppressLint("SetTextI18n")
    private void showGiftItem() {
        setupGiftItemIcon();
        giftItemTitle.setText("Weather Forecast");
        giftItemDes.setText(buildAdSpan(this, "[image] Best Accurate, Real time, Daily Live weather forecast & Radar."));
        giftItemIcon.setImageResource(R.drawable.ic_weather_ad);
    }

    private void setupGiftItemIcon() {
        TextView installText = findViewById(R.id.gift_item_install);
        EditTextStyler.applyBackground(installText, DrawableUtil.roundRectBackground(getResources().getColor(R.color.theme_color_default),
                0x33FFFFFF, DensityUtil.dpToPx(this, 100)));
        // The store icon is a square 2sp larger than the button text; for example, 42px text plus
        // 6px for 2sp gives a 48x48 drawable.
        int textSize = (int) installText.getTextSize() + DensityUtil.spToPx(this, 2);
        Drawable bookmarkIcon = getResources().getDrawable(R.drawable.gift_display_google);
        bookmarkIcon.setBounds(0, 0, textSize, textSize);
        installText.setCompoundDrawables(bookmarkIcon, null, null, null);
    }

    public CharSequence buildAdSpan(Context context, String symbol) {
        // Only the first "[image]" marker gets an icon. Text without the marker is returned with
        // no span, and any exception yields an empty string.
        try {
            SpannableString result = new SpannableString(symbol);
            int start = symbol.indexOf("[image]");
            if (start != -1) {
                Drawable drawable = context.getResources().getDrawable(R.drawable.gift_display_rocket);
                int drawableSize = DensityUtil.dpToPx(context, 16);
                // The height keeps the drawable's aspect ratio: a 20x30 intrinsic size with a 48px
                // target width gives 30/20*48 = 72px.
                drawable.setBounds(0, 0, drawableSize, (int) ((float) drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth() * drawableSize));
                ImageSpan imageSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
                result.setSpan(imageSpan, start, start + "[image]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateWeatherViews() {
        // Requires city, currentWeather and forecastList to be set, with at least one forecast
        // entry. weatherCode must parse as an integer, or parseInt throws.
        toolbar.setTitle(city);
        currentWeatherIcon.setImageResource(WeatherIcons.getIconRes(Integer.parseInt(currentWeather.getValue("weatherCode")), WeatherIcons.isNight(currentWeather)));
        currentWeatherTemp.setText(WeatherFormatter.formatTemp(currentWeather.getValue("tempC"), temperatureUnit, false));
        currentWeatherTempCircle.setText("°");
        currentWeatherPhrase.setText(WeatherIcons.getPhrase(this, Integer.parseInt(currentWeather.getValue("weatherCode"))));
        // 当返回文本多于一行时减小字体使其适应空间。
        currentWeatherPhrase.setTextSize(14);
        // Line count is known only after layout, so a one-shot listener measures it from the 14sp
        // starting size and removes itself on the first callback, which keeps it from running on
        // every layout pass.
        currentWeatherPhrase.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                currentWeatherPhrase.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (currentWeatherPhrase.getLineCount() > 1) {
                    currentWeatherPhrase.setTextSize(12);
                } else {
                    currentWeatherPhrase.setTextSize(14);
                }
            }
        });

        // Entry 0 supplies today's range, wind, rain chance, humidity and pressure.
        WeatherItem todayWeather = forecastList.get(0);
        currentWeatherTempRange.setText(WeatherFormatter.formatTempRange(todayWeather.getValue("maxtempC"), todayWeather.getValue("mintempC"), "/", temperatureUnit));
        todayWeatherWindspeed.setText(WeatherFormatter.formatWindSpeed(todayWeather.getValue("windspeedKmph"), windSpeedUnit));
        // Rain chance and humidity are inserted into percent_str as raw values, with no unit
        // conversion.
        todayWeatherChanceOfRain.setText(String.format(getString(R.string.percent_str), todayWeather.getValue("chanceofrain")));
        todayWeatherHumidity.setText(String.format(getString(R.string.percent_str), todayWeather.getValue("humidity")));
        todayWeatherPressure.setText(WeatherFormatter.formatPressure(todayWeather.getValue("pressure"), pressureUnit));

        // The adapter receives this same list object, so the activity and adapter share it and
        // onDestroy's clear empties both.
        adapter.setForecast(forecastList);
    }

    public void refreshWeatherVisibility() {
        // Runs from initData and from the package receiver; while the card is visible it is
        // refilled on every call.
        if (BrowserUtils.isPackageInstalled(this, "weather.forecast.live.weather")) {
            giftItemLayout.setVisibility(View.GONE);
        } else {
            giftItemLayout.setVisibility(View.VISIBLE);
            showGiftItem();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request 3050 leads to the settings dialog on denial; other request codes are
        // ignored.
        if (requestCode == 3050) {
            DialogBuilder.showDialog(this, PermissionUtil.settingsParams(this));
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // Units are loaded before the adapter binds any row or the load callback formats values.
        // The adapter must exist before loadWeatherData, because that callback calls setForecast
        // on it.
        loadUnits();
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ForecastAdapter(this);
        recyclerView.setAdapter(adapter);
        loadWeatherData();

        refreshWeatherVisibility();
        bannerLayout.setVisibility(View.VISIBLE);
        // The location prompt stays visible only while location permission is missing.
        locationView.setVisibility(PermissionUtil.hasLocationPermission(this) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Binds every view field that initData, updateWeatherViews and onClick later read.
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.unit_setting).setOnClickListener(this);
        locationView = findViewById(R.id.location);
        locationView.setOnClickListener(this);
        giftItemLayout = findViewById(R.id.gift_item_layout);
        giftItemLayout.setOnClickListener(this);
        giftItemIcon = findViewById(R.id.gift_item_icon);
        giftItemTitle = findViewById(R.id.gift_item_title);
        giftItemDes = findViewById(R.id.gift_item_des);
        currentWeatherIcon = findViewById(R.id.current_weather_icon);
        currentWeatherTemp = findViewById(R.id.current_weather_temp);
        currentWeatherTempCircle = findViewById(R.id.current_weather_temp_circle);
        currentWeatherPhrase = findViewById(R.id.current_weather_phrase);
        currentWeatherTempRange = findViewById(R.id.current_weather_temp_range);
        todayWeatherWindspeed = findViewById(R.id.today_weather_windspeed);
        todayWeatherChanceOfRain = findViewById(R.id.today_weather_chanceofrain);
        todayWeatherHumidity = findViewById(R.id.today_weather_humidity);
        todayWeatherPressure = findViewById(R.id.today_weather_pressure);
        recyclerView = findViewById(R.id.recycler_view);
        bannerLayout = findViewById(R.id.weather_activity_banner_2_layout);

        WindowStyle.setup(this);
        WindowStyle.applyStatusBar(this, Color.TRANSPARENT, true);
    }

    @Override
    public boolean onPrepare() {
        // Registers for EventCenter events and package broadcasts, recording the registration for
        // onDestroy. The "package" data scheme is required because package broadcasts carry a
        // package: URI, and a filter without that scheme would not match them.
        EventCenter.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        registerReceiver(weatherReceiver, filter);
        receiverRegistered = true;
        return super.onPrepare();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 3051 with location permission now held hides the prompt and posts event 109, the
        // same pair of steps used in onPermissionsGranted and onClick.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3051
                && PermissionUtil.hasLocationPermission(this)) {
            locationView.setVisibility(View.GONE);
            EventCenter.getDefault().post(new Event(109));
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses and toolbar navigation both go through an exit confirmation, whose Runnable
        // ends this activity.
        StatusBarUtil.confirmExit(this, false, new Runnable() {
            @Override
            public void run() {
                AndroidUtil.end(WeatherActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The promo card and banner 1 open the promoted app's store listing. The location prompt
        // posts event 109 if permission is held and requests permission otherwise, and the unit
        // button opens UnitSettingActivity.
        switch (v.getId()) {
            case R.id.gift_item_layout:
            case R.id.weather_activity_banner_1_layout: {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=weather.forecast.live.weather");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                startActivity(intent);
                break;
            }
            case R.id.location:
                if (PermissionUtil.hasLocationPermission(this)) {
                    EventCenter.getDefault().post(new Event(109));
                } else {
                    PermissionUtil.requestLocationPermission(this);
                }
                break;
            case R.id.unit_setting:
                startActivity(new Intent(this, UnitSettingActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (EventCenter.getDefault().isRegistered(this)) {
            EventCenter.getDefault().unregister(this);
        }
        // Each loaded item is released and the list is cleared; because the adapter shares this
        // list, the adapter is left empty too.
        if (currentWeather != null) {
            currentWeather.release();
        }
        if (forecastList != null && forecastList.size() != 0) {
            for (WeatherItem weatherItem : forecastList) {
                if (weatherItem != null) {
                    weatherItem.release();
                }
            }
            forecastList.clear();
        }

        if (weatherReceiver != null && receiverRegistered) {
            unregisterReceiver(weatherReceiver);
        }
        super.onDestroy();
    }

    @EventSubscriber
    public void onEvent(Event event) {
        // Codes 300 to 302 re-read unit settings and redraw only after a successful load. Code 300
        // also rebinds every forecast row so row temperatures pick up the new unit, and code 400
        // starts a fresh load.
        switch (event.getCode()) {
            case 301:
            case 302: {
                loadUnits();
                if (currentWeather != null && forecastList != null) {
                    updateWeatherViews();
                }
                break;
            }
            case 300: {
                loadUnits();
                if (currentWeather != null && forecastList != null) {
                    updateWeatherViews();
                }
                adapter.notifyDataSetChanged();
                break;
            }
            case 400:
                loadWeatherData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Request 3050 hides the location prompt and posts event 109, matching the
        // onActivityResult path.
        if (requestCode == 3050) {
            locationView.setVisibility(View.GONE);
            EventCenter.getDefault().post(new Event(109));
        }
    }

    @Override
    public void onSkinChanged(int skinType) {
    }

    @Override
    public void applyStyle() {
        // Night mode uses dimmer text and line colors; these are applied to the whole contentView
        // tree, and the toolbar is tinted with the same content color.
        WindowStyle.setLightStatus(this, false);
        int line = SkinManager.getInstance().isNightMode()
                ? 0x33FFFFFF
                : 0x8AFFFFFF;
        int content = SkinManager.getInstance().isNightMode() ? 0xFF9EADBD : Color.WHITE;
        applyThemeColors(contentView, content, line);
        SkinManager.getInstance().applyTint(toolbar,
                content);
    }

    /**
     * Colors each row once at creation with its own night-mode content color, since
     * applyThemeColors does not descend into the RecyclerView. bindData reads the activity's
     * current temperatureUnit, so a row shows a new unit only after it is rebound.
     */
    private class ForecastViewHolder extends RecyclerView.ViewHolder {
        private TextView date;
        private AppCompatImageView icon;
        private TextView maxTemp;
        private TextView minTemp;

        ForecastViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.weather_date);
            icon = itemView.findViewById(R.id.weather_icon);
            maxTemp = itemView.findViewById(R.id.weather_max_temp);
            minTemp = itemView.findViewById(R.id.weather_min_temp);
            int line = SkinManager.getInstance().isNightMode()
                    ? 0x33FFFFFF
                    : 0x8AFFFFFF;
            int content = SkinManager.getInstance().isNightMode() ? 0x99FFFFFF : Color.WHITE;
            applyThemeColors(itemView, content, line);
        }

        public void bindData(WeatherItem weather) {
            date.setText(TextUtil.formatDate(weather.getValue("date")));
            // Forecast icons always pass true for the second argument, whereas the current-weather
            // icon takes it from WeatherIcons.isNight.
            icon.setImageResource(WeatherIcons.getIconRes(Integer.parseInt(weather.getValue("weatherCode")), true));
            maxTemp.setText(WeatherFormatter.formatTemp(weather.getValue("maxtempC"), temperatureUnit, false));
            minTemp.setText(WeatherFormatter.formatTemp(weather.getValue("mintempC"), temperatureUnit, false));
        }
    }

    private class ForecastAdapter extends RecyclerView.Adapter<ForecastViewHolder> {
        /**
         * Starts as an empty list, so getItemCount works before the first load finishes.
         */
        private List<WeatherItem> items = new ArrayList<>();
        private AppCompatActivity activity;

        ForecastAdapter(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onBindViewHolder(ForecastViewHolder holder, int position) {
            holder.bindData(items.get(position));
        }

        @Override
        public ForecastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ForecastViewHolder(activity.getLayoutInflater().inflate(R.layout.item_weather, parent, false));
        }

        void setForecast(List<WeatherItem> forecast) {
            items = forecast;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Shows every entry except the last; for example, a three-entry forecast gives two
            // rows. An empty list gives 0 rather than -1.
            return items.size() == 0 ? 0 : items.size() - 1;
        }
    }

}
