/*
 * Shows the current weather and a daily forecast list for a stored location, along with a
 * promotional card, a location prompt and a link to unit settings. initViews binds the views, and
 * initData loads the unit labels, attaches the adapter and calls loadWeatherData. Its background
 * task reads the city, current weather and forecasts into fields, and its callback passes them to
 * updateWeatherViews. The unit labels, cityName, currentWeather and dailyForecasts are shared by
 * the header and by WeatherViewHolder.bind, so onEvent reloads units before it redraws. A package
 * broadcast receiver registered in onInterceptCreate keeps the promo card up to date, and
 * onDestroy releases the weather data and unregisters the receiver.
 */
package com.prisario.common.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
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

import com.prisario.common.activity.base.WebBaseActivity;
import com.lb.library.AndroidUtil;

import ads.AppConfig;

import async.AsyncExecutor;
import async.BackgroundTask;
import async.ResultCallback;
import async.TaskHandle;

import dialog.DialogUtils;

import events.AppEvent;

import helper.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;

import text.EditTextUtils;

import theme.ThemeManager;

import tools.DialogFactory;
import tools.UnitFormatter;

import utils.DensityUtils;
import utils.DrawableUtils;
import utils.LogUtils;
import utils.StatusBarUtils;
import utils.TextStyleUtils;

import weather.WeatherDataManager;
import weather.WeatherPreferences;

import weatherdata.WeatherData;
import weatherdata.WeatherLocation;

import weathericon.WeatherIconUtils;

public class WeatherActivity extends WebBaseActivity implements View.OnClickListener {

    private ViewGroup giftLayout;
    private AppCompatImageView giftIcon;
    private TextView giftTitle;
    private TextView giftDescription;
    private AppCompatImageView currentWeatherIcon;
    private TextView currentTemp;
    private TextView currentTempRange;
    private TextView currentTempCircle;
    private TextView currentPhrase;

    private TextView todayWindSpeed;
    private TextView todayChanceOfRain;
    private TextView todayHumidity;
    private TextView todayPressure;

    private RecyclerView recyclerView;
    private WeatherAdapter adapter;
    private Toolbar toolbar;
    private View locationView;
    private ViewGroup bannerLayout;

    /**
     * Display unit labels chosen by loadUnitSettings. The header reads all three, and each bound
     * forecast row reads only temperatureUnit.
     */
    private String temperatureUnit;
    private String windSpeedUnit;
    private String pressureUnit;

    /**
     * Written by the background task in loadWeatherData, and only when both a city name and
     * current weather exist.
     */
    private String cityName;
    private WeatherData currentWeather;
    /**
     * The same list object is handed to the adapter, so clearing it in onDestroy also empties the
     * adapter's rows.
     */
    private List<WeatherData> dailyForecasts;

    /**
     * Set only after registerReceiver returns, so onDestroy calls unregisterReceiver only for a
     * receiver that was actually registered.
     */
    private boolean receiverRegistered = false;

    /**
     * Runs on any package added, removed or replaced, so installing or removing the promoted app
     * shows or hides the gift card while this screen is open.
     */
    private final BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateGiftVisibility();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_weather;
    }

    /**
     * Each stored preference index is reduced modulo its array length, so a stored value outside
     * the array still maps to a label. For example, a stored 4 with three labels picks index 1. A
     * missing preference defaults to index 0.
     */
    private void loadUnitSettings() {
        temperatureUnit = UnitSettingActivity.TEMPERATURE_UNITS[WeatherPreferences.getInstance().getInt("temperature_unit", 0) % UnitSettingActivity.TEMPERATURE_UNITS.length];
        windSpeedUnit = UnitSettingActivity.WIND_SPEED_UNITS[WeatherPreferences.getInstance().getInt("wind_speed_unit", 0) % UnitSettingActivity.WIND_SPEED_UNITS.length];
        pressureUnit = UnitSettingActivity.PRESSURE_UNITS[WeatherPreferences.getInstance().getInt("pressure_unit", 0) % UnitSettingActivity.PRESSURE_UNITS.length];
    }

    private void loadWeatherData() {
        // The task runs off the UI thread and receives the activity as a parameter. The callback
        // gets the forecast list, or null when data is incomplete.
        AsyncExecutor.with(this).setTask(new BackgroundTask<WeatherActivity, Void, Void, List<WeatherData>>() {

            @Override
            public List<WeatherData> doInBackground(WeatherActivity weatherActivity, TaskHandle<Void> task, Void... voids) {
                WeatherLocation geocodeLocation = WeatherDataManager.getInstance().getLocation();
                String name = geocodeLocation == null ? "" : geocodeLocation.getCityName();
                // An empty or missing city name returns null before any field is touched, so
                // whatever was shown before stays on screen.
                if (TextUtils.isEmpty(name)) {
                    return null;
                }
                WeatherData current = WeatherDataManager.getInstance().getCurrentWeather();
                if (current == null) {
                    return null;
                }
                // Both fields are assigned only after both checks pass, so the callback never sees
                // a new city paired with stale current weather.
                weatherActivity.cityName = name;
                weatherActivity.currentWeather = current;
                return WeatherDataManager.getInstance().getDailyForecasts();
            }

        }).setCallback(new ResultCallback<WeatherActivity, List<WeatherData>>() {

            @Override
            public void onResult(WeatherActivity weatherActivity, List<WeatherData> weatherForecasts) {
                // A null or empty list ends here without calling updateWeatherViews, which also
                // needs at least one forecast for the header.
                if (weatherForecasts == null || weatherForecasts.size() == 0) {
                    LogUtils.log("DebugLog", "天气数据有缺失");
                    return;
                }
                weatherActivity.dailyForecasts = weatherForecasts;
                weatherActivity.updateWeatherViews();
            }

        }).execute(new Void[0]);

    }

    @Override
    protected void initData() {
        super.initData();
        loadUnitSettings();
        // Rows are fixed-height forecast items, so adapter changes do not force the RecyclerView
        // to re-measure itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new WeatherAdapter(this);
        recyclerView.setAdapter(adapter);
        // The adapter has to exist before this call, because updateWeatherViews ends with
        // adapter.setForecasts.
        loadWeatherData();
        updateGiftVisibility();
        bannerLayout.setVisibility(View.VISIBLE);
        // The location prompt is shown only while location permission is missing. The permission
        // callbacks below hide it once permission is granted.
        locationView.setVisibility(PermissionHelper.hasLocationPermission(this) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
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
        giftLayout = findViewById(R.id.gift_item_layout);
        giftLayout.setOnClickListener(this);
        giftIcon = findViewById(R.id.gift_item_icon);
        giftTitle = findViewById(R.id.gift_item_title);
        giftDescription = findViewById(R.id.gift_item_des);
        currentWeatherIcon = findViewById(R.id.current_weather_icon);
        currentTemp = findViewById(R.id.current_weather_temp);
        currentTempCircle = findViewById(R.id.current_weather_temp_circle);
        currentPhrase = findViewById(R.id.current_weather_phrase);
        currentTempRange = findViewById(R.id.current_weather_temp_range);
        todayWindSpeed = findViewById(R.id.today_weather_windspeed);
        todayChanceOfRain = findViewById(R.id.today_weather_chanceofrain);
        todayHumidity = findViewById(R.id.today_weather_humidity);
        todayPressure = findViewById(R.id.today_weather_pressure);
        recyclerView = findViewById(R.id.recycler_view);
        bannerLayout = findViewById(R.id.weather_activity_banner_2_layout);
        StatusBarUtils.setupStatusBar(this);
        StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT, true);
    }

    @Override
    public boolean onInterceptCreate() {
        x5.a_2.n().k(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        // Registered before the base class's create handling so that package changes are caught
        // for the whole life of the activity.
        registerReceiver(packageReceiver, filter);
        receiverRegistered = true;
        return super.onInterceptCreate();
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void applyTheme() {
        StatusBarUtils.setLightStatusBar(this, false);
        // Night mode uses a muted blue-grey for primary text and a fainter secondary color. Day
        // mode uses white and translucent white.
        int color = ThemeManager.getInstance().isNightMode() ? 0xFF9EADBD : Color.WHITE;
        int grayColor = ThemeManager.getInstance().isNightMode() ? 0x33FFFFFF : 0x8AFFFFFF;
        applyThemeColors(contentView, color, grayColor);
        ThemeManager.getInstance().tintToolbar(toolbar, color);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the location request made with code 3050 leads to the dialog that points to
        // settings.
        if (requestCode == 3050) {
            DialogUtils.showPermissionDialog(this, PermissionHelper.getLocationSettingsParams(this));
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 3050) {
            locationView.setVisibility(View.GONE);
            x5.a_2.n().j(new AppEvent(109));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from the screen opened with code 3051, the permission is checked again instead
        // of relying on resultCode. Granting it there has the same effect as granting it in the
        // system prompt.
        if (requestCode == 3051 && PermissionHelper.hasLocationPermission(this)) {
            locationView.setVisibility(View.GONE);
            x5.a_2.n().j(new AppEvent(109));
        }
    }

    @Override
    public void onBackPressed() {
        // The exit interstitial runs first, and the activity is ended only from its completion
        // callback.
        AppConfig.showExitInterstitial(this, false, new Runnable() {
            @Override
            public void run() {
                AndroidUtil.end(WeatherActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the banner and the gift card open the promoted app's store listing through an
            // ACTION_VIEW intent.
            case R.id.weather_activity_banner_1_layout:
            case R.id.gift_item_layout:
                String url = "https://play.google.com/store/apps/details?id=weather.forecast.live.weather";
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.unit_setting:
                startActivity(new Intent(this, UnitSettingActivity.class));
                break;
            case R.id.location:
                // With permission already granted, it posts event 109 straight away. Otherwise it
                // requests permission, and the result arrives in onPermissionsGranted or
                // onPermissionsDenied.
                if (PermissionHelper.hasLocationPermission(this)) {
                    x5.a_2.n().j(new AppEvent(109));
                } else {
                    PermissionHelper.requestLocationPermission(this);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (x5.a_2.n().i(this)) {
            x5.a_2.n().m(this);
        }
        // Releases the current weather and each non-null forecast, then clears the list the
        // adapter also holds.
        if (currentWeather != null) {
            currentWeather.release();
        }
        if (dailyForecasts != null && dailyForecasts.size() != 0) {
            for (WeatherData d : dailyForecasts) {
                if (d != null) {
                    d.release();
                }
            }
            dailyForecasts.clear();
        }
        if (packageReceiver != null && receiverRegistered) {
            unregisterReceiver(packageReceiver);
        }
        super.onDestroy();
    }

    @t7.h_2
    public void onEvent(AppEvent event) {
        // Type 400 reloads all weather data. Type 300 reloads units and also notifies the adapter,
        // because rows format temperatures with temperatureUnit. Types 301 and 302 redraw only the
        // header, since rows show no wind or pressure values.
        switch (event.getType()) {
            case 400:
                loadWeatherData();
                break;
            case 300:
                loadUnitSettings();
                updateWeatherViews();
                adapter.notifyDataSetChanged();
                break;
            case 301:
            case 302:
                loadUnitSettings();
                updateWeatherViews();
                break;
        }
    }

    /**
     * Recolors a view tree by tag. Untagged TextViews get the primary color and "gray" TextViews
     * the secondary one. "icon" images are tinted with the primary color, "line" views get a faint
     * white background, and "foreground" views get a dark overlay at night. A view tagged
     * "invalid" keeps its colors, but its children are still visited.
     */
    private static void applyThemeColors(View root, int color, int grayColor) {
        String tag = (String) root.getTag();
        if (!"invalid".equals(tag)) {
            if (root instanceof TextView) {
                if ("gray".equals(tag)) {
                    ((TextView) root).setTextColor(grayColor);
                } else {
                    ((TextView) root).setTextColor(color);
                }
            }
            if ("icon".equals(tag) && root instanceof AppCompatImageView) {
                ((AppCompatImageView) root).setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            if ("line".equals(tag)) {
                root.setBackgroundColor(Color.parseColor("#1affffff"));
            }
            if ("foreground".equals(tag)) {
                root.setBackgroundColor(ThemeManager.getInstance().isNightMode() ? 0x80171B21 : Color.TRANSPARENT);
            }
        }
        // The walk stops at RecyclerView and AdapterView because their children are recycled rows.
        // WeatherViewHolder applies colors to each row when it is created instead.
        if (root instanceof ViewGroup && !(root instanceof RecyclerView) && !(root instanceof AdapterView)) {
            ViewGroup group = ((ViewGroup) root);
            for (int index = 0; index < group.getChildCount(); index++) {
                applyThemeColors(group.getChildAt(index), color, grayColor);
            }
        }
    }

    public void updateGiftVisibility() {
        // The card is hidden when the promoted package is installed. Otherwise it is shown and its
        // content is filled in again on every check.
        if (DialogFactory.isAppInstalled(this, "weather.forecast.live.weather")) {
            giftLayout.setVisibility(View.GONE);
        } else {
            giftLayout.setVisibility(View.VISIBLE);
            showGiftAd();
        }
    }

    private void setupGiftButton() {
        TextView gotoButton = findViewById(R.id.gift_item_install);
        TextStyleUtils.setBackground(gotoButton, DrawableUtils.createRoundRectSelector(getResources().getColor(R.color.theme_color_default), 0x33ffffff, DensityUtils.dp2px(this, 100.0f)));

        // The icon is a square the size of the text plus 2sp. For example, 14sp text at density 2
        // gives 28 + 4 = 32 pixels.
        int iconSize = (int) gotoButton.getTextSize() + DensityUtils.sp2px(this, 2.0f);
        Drawable drawable = getResources().getDrawable(R.drawable.gift_display_google);
        drawable.setBounds(0, 0, iconSize, iconSize);
        gotoButton.setCompoundDrawables(drawable, null, null, null);
    }

    @SuppressLint("SetTextI18n")
    private void showGiftAd() {
        setupGiftButton();
        giftTitle.setText("Weather Forecast");
        // The "[image]" marker at the start of the text is replaced by an inline rocket drawable.
        giftDescription.setText(buildTextWithImage(WeatherActivity.this, "[image] Best Accurate, Real time, Daily Live weather forecast & Radar."));
        giftIcon.setImageResource(R.drawable.ic_weather_ad);
    }

    /**
     * Replaces the first "[image]" in source with a drawable 16dp wide, keeping its aspect ratio.
     * Source text without the marker is returned as plain spannable text.
     */
    public CharSequence buildTextWithImage(Context context, String source) {
        try {
            SpannableString spannableString = new SpannableString(source);
            int index = source.indexOf("[image]");
            if (index != -1) {
                Drawable image = context.getResources().getDrawable(R.drawable.gift_display_rocket);
                int width = DensityUtils.dp2px(context, 16.0f);
                // Height is intrinsic height divided by intrinsic width, times the target width.
                // For example, a 32×48 drawable at a 32-pixel width gives 48 pixels.
                image.setBounds(0, 0, width, (int) ((float) image.getIntrinsicHeight() / image.getIntrinsicWidth() * width));
                // The span covers exactly the 7 characters of "[image]", so the marker text is
                // drawn as the image.
                spannableString.setSpan(new ImageSpan(image, DynamicDrawableSpan.ALIGN_BOTTOM), index, index + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        } catch (Exception e) {
        }
        // Reached only when span building throws, so the description is left blank instead of
        // crashing.
        return "";
    }

    @SuppressLint("SetTextI18n")
    private void updateWeatherViews() {
        // Needs the current weather and at least one forecast, because the header reads the first
        // forecast.
        if (currentWeather == null || dailyForecasts == null || dailyForecasts.isEmpty()) {
            return;
        }
        toolbar.setTitle(cityName);
        // Current conditions pick the day or night icon variant from the weather data. Forecast
        // rows always use the day variant.
        currentWeatherIcon.setImageResource(WeatherIconUtils.getIconRes(Integer.parseInt(currentWeather
                .getValue("weatherCode")), WeatherIconUtils.isDaytime(currentWeather)));
        currentTemp.setText(UnitFormatter.formatTemperature(currentWeather
                .getValue("tempC"), temperatureUnit, false));
        currentTempCircle.setText("°");
        currentPhrase.setText(WeatherIconUtils.getDescription(this,Integer.parseInt(currentWeather
                .getValue("weatherCode"))));
        currentPhrase.setTextSize(14);
        // Starts at 14sp and checks after layout. If the phrase wraps past one line it drops to
        // 12sp. The listener removes itself first, so it runs once per update.
        currentPhrase.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                currentPhrase.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (currentPhrase.getLineCount() > 1) {
                    currentPhrase.setTextSize(12);
                } else {
                    currentPhrase.setTextSize(14);
                }
            }
        });
        // Entry 0 is today. It supplies the header's high/low range, wind, rain chance, humidity
        // and pressure.
        WeatherData todayForecast = dailyForecasts.get(0);
        currentTempRange.setText(UnitFormatter.formatTemperatureRange(todayForecast
                        .getValue("maxtempC"),
                todayForecast.getValue("mintempC"), "/", temperatureUnit));
        todayWindSpeed.setText(UnitFormatter.formatWindSpeed(todayForecast
                .getValue("windspeedKmph"), windSpeedUnit));
        // Rain chance and humidity are put into the percent_str format resource without unit
        // conversion.
        todayChanceOfRain.setText(String.format(getString(R.string.percent_str), todayForecast
                .getValue("chanceofrain")));
        todayHumidity.setText(String.format(getString(R.string.percent_str), todayForecast
                .getValue("humidity")));
        todayPressure.setText(UnitFormatter.formatPressure(todayForecast
                .getValue("pressure"), pressureUnit));
        adapter.setForecasts(dailyForecasts);
    }

    /**
     * Shows the forecast list below the header, one row per entry, all in the activity's
     * temperatureUnit.
     */
    private class WeatherAdapter extends RecyclerView.Adapter<WeatherViewHolder> {

        private AppCompatActivity activity;
        private List<WeatherData> forecasts = new ArrayList<>();

        WeatherAdapter(AppCompatActivity context) {
            this.activity = context;
        }

        @Override
        public void onBindViewHolder(WeatherViewHolder holder, int position) {
            holder.bind(forecasts.get(position));
        }

        @Override
        public WeatherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WeatherViewHolder(activity.getLayoutInflater().inflate(R.layout.item_weather, parent, false));
        }

        void setForecasts(List<WeatherData> forecasts) {
            // Keeps a reference to the caller's list, not a copy, then redraws every row.
            this.forecasts = forecasts;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Reports one row fewer than the list holds, so only positions 0 to size−2 are bound.
            // For example, 7 forecasts give 6 rows, and an empty list gives 0 without going
            // negative.
            return forecasts.size() == 0 ? 0 : forecasts.size() - 1;
        }
    }

    private class WeatherViewHolder extends RecyclerView.ViewHolder {

        private TextView dateText;
        private TextView maxTempText;
        private TextView minTempText;
        private AppCompatImageView iconView;

        WeatherViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.weather_date);
            iconView = itemView.findViewById(R.id.weather_icon);
            maxTempText = itemView.findViewById(R.id.weather_max_temp);
            minTempText = itemView.findViewById(R.id.weather_min_temp);
            // Rows use a dimmer primary color at night (0x99FFFFFF) than the header does, while
            // sharing the header's secondary color.
            applyThemeColors(itemView, ThemeManager.getInstance().isNightMode() ? 0x99FFFFFF : 0xFFFFFFFF, ThemeManager.getInstance().isNightMode() ? 0x33FFFFFF : 0x8AFFFFFF);
        }

        public void bind(WeatherData forecast) {
            dateText.setText(EditTextUtils.formatDate(forecast.getValue("date")));
            // Forecast icons always pass true for daytime, so rows never show night icons.
            iconView.setImageResource(WeatherIconUtils.getIconRes(Integer.parseInt(forecast.getValue("weatherCode")), true));
            maxTempText.setText(UnitFormatter.formatTemperature(forecast.getValue("maxtempC"), temperatureUnit, false));
            minTempText.setText(UnitFormatter.formatTemperature(forecast.getValue("mintempC"), temperatureUnit, false));
        }

    }

}
