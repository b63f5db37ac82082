/*
 * Inflates the card layout for one city index and fills it from that city's WeatherEntity: a
 * five-day high/low chart with range labels, the current temperature as digit images, detail and
 * header texts, a five-day forecast strip and five day/night panels. The constructor sizes the top
 * section from the screen height, finds the header views, wires the click listeners and only then
 * binds the root and adds it. bindData looks views up in the view it is given and attaches a fresh
 * WeatherRefreshCallback, so that callback can rebind root after a refresh using the stale and
 * lastUpdated fields.
 */
package yong.desk.weather.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import secure.explorer.web.browser.R;
import com.weather.model.WeatherEntity;
import com.lb.library.DensityUtil;
import com.weather.TimeFormat;
import com.weather.WeatherCityManager;
import com.weather.WeatherIcons;
import com.weather.WeatherSettings;
import yong.desk.weather.DropLayout;

public final class WeatherCard extends LinearLayout {

    /**
     * Index of this card's city in WeatherCityManager, used for every data lookup and passed to
     * the share action.
     */
    int cityIndex;

    Context context;
    /**
     * True after refresh started a fetch, false when the last refresh is under 30 minutes old;
     * setCallback uses it to pick a rebind or the up-to-date message.
     */
    boolean stale;
    /**
     * Set when a refresh rebinds the card; null until then, which makes the next refresh fetch
     * unconditionally.
     */
    Date lastUpdated;
    /**
     * Pull-down container found in bindData; the refresh callback writes its status and detail
     * texts.
     */
    DropLayout dropLayout;

    /**
     * Five-day lows and highs in the unit picked by the Fahrenheit setting, index 0 being today;
     * rebuilt on every bindData and handed to the chart.
     */
    private int[] lowTemps;
    private int[] highTemps;
    private LayoutInflater inflater;
    private LinearLayout topLayout;
    private LinearLayout actionLayout;
    /**
     * Top margin of the top section in pixels, derived from the screen height in the constructor.
     */
    private int topMargin;
    private LinearLayout chartContainer;
    /**
     * Inflated card content; WeatherRefreshCallback passes it back to bindData when rebinding.
     */
    View root;
    private ImageView detailButton;
    private TextView dateText;
    private TextView conditionText;
    private TextView windText;
    private TextView precipText;
    private TextView rangeLabel0,rangeLabel1,rangeLabel2,rangeLabel3,rangeLabel4;
    private TextView humidityText;
    private WeatherCityManager weatherStore;

    /**
     * context must be a MainActivity because the share click casts it, and index must name an
     * existing city because its weather is loaded and bound at once.
     */
    public WeatherCard(Context context, int index) {
        super(context);
        this.context = context;
        this.cityIndex = index;
        inflater = LayoutInflater.from(context);
        weatherStore = WeatherCityManager.getInstance(context);
        WeatherEntity weather = WeatherCityManager.getCity(cityIndex);
        // Inflated with a null parent, so the layout root's own layout params are ignored; the
        // view is attached by addView at the end.
        root =  inflater.inflate(R.layout.weather_card, null);
        topLayout = (LinearLayout) root.findViewById(R.id.top_layout);
        actionLayout = (LinearLayout) root.findViewById(R.id.action_layout);
        detailButton = (ImageView) root.findViewById(R.id.share_button);
        // The share button's listener forwards the click with this card's cityIndex.
        detailButton.setOnClickListener(new CardClickListener(this));
        WindowManager wm = (WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE);
        // Display height in raw pixels, from which the top margin is computed.
        int height = wm.getDefaultDisplay().getHeight();
        int actionTopMargin = (height - DensityUtil.dpToPx(context, 230F)) / 2 - DensityUtil.dpToPx(context, 172F);
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 230F)).topMargin = actionTopMargin;
        // Places the top section at half the screen height less 255 dp; if dpToPx gives 765 px for
        // 255 dp, a 1920 px display yields 960 - 765 = 195 px, and a short display can yield a
        // negative margin.
        topMargin = height / 2 - DensityUtil.dpToPx(context, 255F);
        LinearLayout.LayoutParams params_top = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 110F));
        params_top.topMargin = topMargin;
        topLayout.setLayoutParams(params_top);
        // These five views are fields because bindData writes to them directly, so they must be
        // found before bindData runs or it throws NullPointerException.
        conditionText = (TextView) root.findViewById(R.id.condition_text);
        dateText = (TextView) root.findViewById(R.id.date_text);
        precipText = (TextView) root.findViewById(R.id.precip_text);
        windText = (TextView) root.findViewById(R.id.wind_text);
        humidityText = (TextView) root.findViewById(R.id.humidity_text);
        View detailView = root.findViewById(R.id.detail_view);
        detailView.setOnClickListener(new DetailClickListener(this));
        bindData(weather, root);
        addView(root);
    }

    /**
     * Fills every view under view from weather, looking each one up in view on every call so the
     * same root can be rebound after a refresh. A failure partway through leaves the views partly
     * updated.
     */
    public final void bindData(WeatherEntity weather, View view) {
        // One flag picks the Fahrenheit or Celsius strings for the chart and range labels, and the
        // unit suffix of the current temperature text.
        boolean fahren = WeatherSettings.getInstance().isFahrenheit();
        if (fahren) {
        	// Each day's high and low must be an integer string; a null or decimal value makes
        	// parseInt throw NumberFormatException before any view is touched.
        	highTemps = new int[]{
        		Integer.parseInt(weather.getDay0().getHighF()), 
        		Integer.parseInt(weather.getDay1().getHighF()), 
        		Integer.parseInt(weather.getDay2().getHighF()), 
        		Integer.parseInt(weather.getDay3().getHighF()), 
        		Integer.parseInt(weather.getDay4().getHighF())
        	};
        	lowTemps = new int[]{
        			Integer.parseInt(weather.getDay0().getLowF()), 
                    Integer.parseInt(weather.getDay1().getLowF()), 
                    Integer.parseInt(weather.getDay2().getLowF()), 
                    Integer.parseInt(weather.getDay3().getLowF()), 
                    Integer.parseInt(weather.getDay4().getLowF())
        	};
		}else {
			highTemps = new int[]{
	        		Integer.parseInt(weather.getDay0().getHighC()), 
	        		Integer.parseInt(weather.getDay1().getHighC()), 
	        		Integer.parseInt(weather.getDay2().getHighC()), 
	        		Integer.parseInt(weather.getDay3().getHighC()), 
	        		Integer.parseInt(weather.getDay4().getHighC())
	        };
	        lowTemps = new int[]{
	                Integer.parseInt(weather.getDay0().getLowC()), 
	                Integer.parseInt(weather.getDay1().getLowC()), 
	                Integer.parseInt(weather.getDay2().getLowC()), 
	                Integer.parseInt(weather.getDay3().getLowC()), 
	                Integer.parseInt(weather.getDay4().getLowC())
	        };
		}
        
        
        chartContainer = (LinearLayout) view.findViewById(R.id.chart_container);
        int cityIndex = this.cityIndex;
        String wCode = WeatherCityManager.getInstance(context).getCity(cityIndex).getWeatherCode();
        if (wCode != null) {
            Integer.valueOf(wCode).intValue();
        }
        ChartView charView = (ChartView) view.findViewById(R.id.chart_view);
        // Highs are passed first, then lows, each in day order from today.
        charView.setData(highTemps, lowTemps);
        
        rangeLabel0 = (TextView) view.findViewById(R.id.range_label0);
        rangeLabel1 = (TextView) view.findViewById(R.id.range_label1);
        rangeLabel2 = (TextView) view.findViewById(R.id.range_label2);
        rangeLabel3 = (TextView) view.findViewById(R.id.range_label3);
        rangeLabel4 = (TextView) view.findViewById(R.id.range_label4);
        // Each label reads low then high, e.g. low 12 and high 20 give "12°~20°".
        rangeLabel0.setText(lowTemps[0] + "°~" + highTemps[0] + "°");
        rangeLabel1.setText(lowTemps[1] + "°~" + highTemps[1] + "°");
        rangeLabel2.setText(lowTemps[2] + "°~" + highTemps[2] + "°");
        rangeLabel3.setText(lowTemps[3] + "°~" + highTemps[3] + "°");
        rangeLabel4.setText(lowTemps[4] + "°~" + highTemps[4] + "°");
        
        dropLayout = (DropLayout)view.findViewById(R.id.drop_layout);
        // A new callback is attached on every bind; it holds the card, not the data, so stale and
        // lastUpdated carry over between binds.
        dropLayout.setListener(new WeatherRefreshCallback(this));
        ((TextView) view.findViewById(R.id.update_time_text)).setText(weather.getObservationTime() + " " + context.getResources().getString(R.string.update_time_suffix));
        ((TextView) view.findViewById(R.id.sunrise_text)).setText(context.getResources().getString(R.string.sunrise_label) + " " + weather.getDay0().getSunrise());
        ((TextView) view.findViewById(R.id.sunset_text)).setText(context.getResources().getString(R.string.sunset_label) + " " + weather.getDay0().getSunset());
        // the current temperature is drawn with one image per digit
        if ((weather.getCurrentTemp() != null)) {
            // A minus image shows below zero, a hundreds image beyond ±99, a tens image beyond ±9
            // and always a units image; e.g. -15 shows minus, tens and units, 7 shows units only.
            // A null temperature skips this block and leaves the images as they were.
            int currT = Integer.parseInt(weather.getCurrentTemp());
            if (currT < 0) {
                ((ImageView) view.findViewById(R.id.temp_minus)).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) view.findViewById(R.id.temp_minus)).setVisibility(View.GONE);
            }
            // Only visibility is set on the hundreds image; no drawable is set on it here.
            if ((currT > 99) || (currT < -99)) {
                ((ImageView) view.findViewById(R.id.temp_hundreds)).setVisibility(View.VISIBLE);
            }else {
            	((ImageView) view.findViewById(R.id.temp_hundreds)).setVisibility(View.GONE);
			}
            // The tens and units drawables come from TimeFormat.parseHourCode and parseCode
            // applied to the whole temperature string, not from a digit split done here.
            if ((currT > 9) || (currT < -9)) {
                ImageView iv = (ImageView) view.findViewById(R.id.temp_tens);
                iv.setImageResource(TimeFormat.parseHourCode(weather.getCurrentTemp()));
                iv.setVisibility(View.VISIBLE);
            }else {
                ((ImageView) view.findViewById(R.id.temp_tens)).setVisibility(View.GONE);
			}
            ((ImageView) view.findViewById(R.id.temp_units)).setImageResource(TimeFormat.parseCode(weather
                    .getCurrentTemp()));
        }
        
        ((ImageView) view.findViewById(R.id.weather_icon)).setImageResource(WeatherIcons.iconFor(weather
                .getWeatherCode(), "day0"));
        ((TextView) view.findViewById(R.id.cloud_cover_text)).setText(context.getString(R.string.cloud_cover_label) + " "
                + weather.getCloudCover() + "%");

        ((TextView) view.findViewById(R.id.humidity_detail_text)).setText(context.getString(R.string.humidity_label) + " "
                + weather.getHumidity() + "%");
        ((TextView) view.findViewById(R.id.visibility_text)).setText(context.getString(R.string.visibility_label) + " "
                + weather.getVisibility() + "km");
        
        // The value is shown as stored, with only the unit suffix following the setting, e.g. "21"
        // in Fahrenheit mode shows "21°F".
        TextView weatherText1 = (TextView) view.findViewById(R.id.current_temp_text);
        if (fahren) 
        	weatherText1.setText(context.getString(R.string.temperature_label) + " " + weather.getCurrentTemp() + "°F");
        else weatherText1.setText(context.getString(R.string.temperature_label) + " " + weather.getCurrentTemp() + "°C");
        ((TextView) view.findViewById(R.id.pressure_text)).setText(context.getString(R.string.pressure_label) + " "
                + weather.getPressure() + "mb");
        ((TextView) view.findViewById(R.id.precip_detail_text)).setText(context.getString(R.string.precipitation_label) + " "
                + weather.getPrecipMM() + "mm");
        TextView base_info = (TextView) view.findViewById(R.id.base_info_text);
        base_info.setText(weather.getWeatherDesc());
        base_info.setText(weather.getWindDescription());
        Calendar r_calendar = Calendar.getInstance();
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd");
        // If the date text does not parse, the exception is only printed and the calendar keeps
        // the current time, so every weekday label below falls back to today's weekday.
        try {
            r_calendar.setTime(local.parse(weather.getDay0().getDate()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so week_int is 0 for Sunday
        // through 6 for Saturday, the index passed to dayName.
        int week_int = r_calendar.get(Calendar.DAY_OF_WEEK) - 1;
        ((TextView) view.findViewById(R.id.full_date_text)).setText(TimeFormat.toShortDateUs(weather.getDay0().getDate()));
        ((TextView) view.findViewById(R.id.week_text)).setText(WeatherIcons.dayName(week_int));
        // iconCode and iconType are reused for each slot: today takes the entity's own code with
        // "day0", later days their forecast code with "day_other".
        String iconCode = "";
        String iconType = "";
        LinearLayout day0_info = (LinearLayout) view.findViewById(R.id.day0_info);
        ((TextView) day0_info.findViewById(R.id.day_label)).setText(getResources().getString(R.string.today));
        iconCode = weather.getWeatherCode();
        iconType = "day0";
        ((ImageView) day0_info.findViewById(R.id.day_icon)).setImageResource(WeatherIcons.iconFor(
                iconCode, iconType));
        ((TextView) day0_info.findViewById(R.id.day_temp_range)).setText(weather
                .getDay0TempRange());
        // Days 1 to 4 are labelled by short date, while today gets the fixed "today" string.
        LinearLayout day1_info = (LinearLayout) view.findViewById(R.id.day1_info);
        ((TextView) day1_info.findViewById(R.id.day_label)).setText(TimeFormat
                .toShortDate(weather.getDay1().getDate()));
        iconCode = weather.getDay1().getWeatherInfo().getWeatherCode();
        iconType = "day_other";
        ((ImageView) day1_info.findViewById(R.id.day_icon)).setImageResource(WeatherIcons
                .iconFor(iconCode, iconType));
        ((TextView) day1_info.findViewById(R.id.day_temp_range)).setText(weather
                .getDay1TempRange());
        LinearLayout day2_info = (LinearLayout) view.findViewById(R.id.day2_info);
        ((TextView) day2_info.findViewById(R.id.day_label)).setText(TimeFormat
                .toShortDate(weather.getDay2().getDate()));
        iconCode = weather.getDay2().getWeatherInfo().getWeatherCode();
        iconType = "day_other";
        ((ImageView) day2_info.findViewById(R.id.day_icon)).setImageResource(WeatherIcons
                .iconFor(iconCode, iconType));
        ((TextView) day2_info.findViewById(R.id.day_temp_range)).setText(weather
                .getDay2TempRange());
        LinearLayout day3_info = (LinearLayout) view.findViewById(R.id.day3_info);
        ((TextView) day3_info.findViewById(R.id.day_label)).setText(TimeFormat
                .toShortDate(weather.getDay3().getDate()));
        iconCode = weather.getDay3().getWeatherInfo().getWeatherCode();
        iconType = "day_other";
        ((ImageView) day3_info.findViewById(R.id.day_icon)).setImageResource(WeatherIcons
                .iconFor(iconCode, iconType));
        ((TextView) day3_info.findViewById(R.id.day_temp_range)).setText(weather
                .getDay3TempRange());
        LinearLayout day4_info = (LinearLayout) view.findViewById(R.id.day4_info);
        ((TextView) day4_info.findViewById(R.id.day_label)).setText(TimeFormat
                .toShortDate(weather.getDay4().getDate()));
        iconCode = weather.getDay4().getWeatherInfo().getWeatherCode();
        iconType = "day_other";
        ((ImageView) day4_info.findViewById(R.id.day_icon)).setImageResource(WeatherIcons
                .iconFor(iconCode, iconType));
        ((TextView) day4_info.findViewById(R.id.day_temp_range)).setText(weather
                .getDay4TempRange());
        
        // Header line: the condition text from the weather code, then day 0's short date followed
        // by its weekday name.
        conditionText.setText(WeatherIcons.describe(weather.getWeatherCode()));
        dateText.setText(TimeFormat.toShortDate(weather.getDay0().getDate()) + " " + WeatherIcons.dayName(week_int));
        // Precipitation in mm, with null or empty counting as 0, is rounded half-up to two
        // decimals, then divided by 25.4 for inches and rounded the same way; an inch value under
        // 0.01, zero included, is raised to 0.01. E.g. "5.3" gives 5.3 mm and 5.3 / 25.4 = 0.2087,
        // shown as 0.21 inches; "0" prints "0.0 mm|0.01 inches".
        String aaa = weather.getPrecipMM();
        float bbb;
        if (TextUtils.isEmpty(aaa)) {
        	bbb = 0f;
		}else bbb = Float.parseFloat(aaa);
        // BigDecimal(float) keeps the float's exact binary value, e.g. 5.3f is 5.30000019…, which
        // the two-decimal rounding brings back to 5.30.
        BigDecimal b = new BigDecimal(bbb);  
		float aa = b.setScale(2,  BigDecimal.ROUND_HALF_UP).floatValue();  
		BigDecimal c = new BigDecimal(aa/25.4f); 
		float bb = c.setScale(2,  BigDecimal.ROUND_HALF_UP).floatValue(); 
		if (bb < 0.01f) {
			bb = 0.01f;
		}
        precipText.setText(aa+ " mm|"+bb+" inches");

		// Wind speed is parsed as whole mph, with null or empty counting as 0, so text like "7.5"
		// throws NumberFormatException. km/h is mph × 1.6 rounded half-up to one decimal, e.g.
		// "10" shows "10.0 mph|16.0 kmh" and "7" gives 11.2 kmh.
		float ccc;
		String ddd = weather.getWindSpeedMiles();
        if (TextUtils.isEmpty(ddd)) {
        	ccc = 0f;
		}else {
			ccc = Integer.parseInt(ddd);
		}
        BigDecimal d = new BigDecimal(ccc); 
        float dd = d.setScale(1,  BigDecimal.ROUND_HALF_UP).floatValue(); 
        BigDecimal e = new BigDecimal(dd*1.6f); 
        float ee = e.setScale(1,  BigDecimal.ROUND_HALF_UP).floatValue(); 
        windText.setText(weather.getWindDir16Point() + " @ "+dd + " mph|" + ee + " kmh");
        
        humidityText.setText(weather.getHumidity() + "%");

        // The strip's weekdays count on from day 0's weekday modulo 7, e.g. Friday (5) gives 5, 6,
        // 0, 1, 2, wrapping from Saturday to Sunday. Day 0 takes the entity's current code and
        // description, later days their forecast values.
        int week_bottom = r_calendar.get(Calendar.DAY_OF_WEEK) - 1;
        LinearLayout day0 = (LinearLayout) view.findViewById(R.id.forecast_day0);
        ((TextView) day0.findViewById(R.id.forecast_week)).setText(WeatherIcons.dayName(week_bottom % 7));
        ((TextView) day0.findViewById(R.id.forecast_date)).setText(TimeFormat.toShortDate(weather.getDay0().getDate()));
        ((ImageView) day0.findViewById(R.id.forecast_icon)).setImageResource(WeatherIcons.iconFor(weather
                .getWeatherCode(), "day0"));
        ((TextView) day0.findViewById(R.id.forecast_desc)).setText(weather.getWeatherDesc());

        LinearLayout day1 =(LinearLayout) view.findViewById(R.id.forecast_day1);
        ((TextView) day1.findViewById(R.id.forecast_week)).setText(WeatherIcons
                .dayName((week_bottom + 1) % 7));
        ((TextView) day1.findViewById(R.id.forecast_date)).setText(TimeFormat
                .toShortDate(weather.getDay1().getDate()));
        ((ImageView) day1.findViewById(R.id.forecast_icon)).setImageResource(
                WeatherIcons.iconFor(
                weather.getDay1().getWeatherInfo().getWeatherCode(), "day_other"));
        ((TextView) day1.findViewById(R.id.forecast_desc)).setText(weather
                .getDay1().getWeatherInfo().getWeatherDesc());

        LinearLayout day2 = (LinearLayout) view.findViewById(R.id.forecast_day2);
        ((TextView) day2.findViewById(R.id.forecast_week)).setText(WeatherIcons
                .dayName((week_bottom + 2) % 7));
        ((TextView) day2.findViewById(R.id.forecast_date)).setText(TimeFormat
                .toShortDate(weather.getDay2().getDate()));
        ((ImageView) day2.findViewById(R.id.forecast_icon)).setImageResource(
                WeatherIcons.iconFor(
                weather.getDay2().getWeatherInfo().getWeatherCode(), "day_other"));
        ((TextView) day2.findViewById(R.id.forecast_desc)).setText(weather
                .getDay2().getWeatherInfo().getWeatherDesc());

        LinearLayout day3 = (LinearLayout) view.findViewById(R.id.forecast_day3);
        ((TextView) day3.findViewById(R.id.forecast_week)).setText(WeatherIcons
                .dayName((week_bottom + 3) % 7));
        ((TextView) day3.findViewById(R.id.forecast_date)).setText(TimeFormat
                .toShortDate(weather.getDay3().getDate()));
        ((ImageView) day3.findViewById(R.id.forecast_icon)).setImageResource(
                WeatherIcons.iconFor(
                weather.getDay3().getWeatherInfo().getWeatherCode(), "day_other"));
        ((TextView) day3.findViewById(R.id.forecast_desc)).setText(weather
                .getDay3().getWeatherInfo().getWeatherDesc());

        LinearLayout day4 = (LinearLayout) view.findViewById(R.id.forecast_day4);
        ((TextView) day4.findViewById(R.id.forecast_week)).setText(WeatherIcons
                .dayName((week_bottom + 4) % 7));
        ((TextView) day4.findViewById(R.id.forecast_date)).setText(TimeFormat
                .toShortDate(weather.getDay4().getDate()));
        ((ImageView) day4.findViewById(R.id.forecast_icon)).setImageResource(
                WeatherIcons.iconFor(
                weather.getDay4().getWeatherInfo().getWeatherCode(), "day_other"));
        ((TextView) day4.findViewById(R.id.forecast_desc)).setText(weather
                .getDay4().getWeatherInfo().getWeatherDesc());

        // Panel 0 uses the entity's current code, description, wind direction and wind speed;
        // panels 1 to 4 use each forecast day's weather info.
        LinearLayout daynight0 = (LinearLayout) view.findViewById(R.id.daynight0);
        iconCode = weather.getWeatherCode();
        iconType = "day0";
        ((ImageView) daynight0.findViewById(R.id.daynight_icon)).setImageResource(WeatherIcons
                .iconFor(iconCode, iconType));
        ((TextView) daynight0.findViewById(R.id.daynight_desc)).setText(weather.getWeatherDesc());
        ((TextView) daynight0.findViewById(R.id.daynight_wind_dir)).setText(weather.getWindDir16Point());
        TextView textTMP0 = (TextView) daynight0.findViewById(R.id.daynight_wind_level);
        // Null or empty falls back to level "2", the same value 0 to 2 mph gives. Other
        // non-integer text still reaches parseInt and throws.
        if (!TextUtils.isEmpty(weather.getWindSpeedMiles())) {
            // Level is mph / 3 + 2 with integer division, e.g. 10 mph gives 3 + 2 = 5.
            textTMP0.setText(Integer.parseInt(weather.getWindSpeedMiles()) / 3 + 2
                    + context.getResources().getString(R.string.wind_level_unit));
        }else {
            textTMP0.setText("2"+context.getResources().getString(R.string.wind_level_unit));
        }

        LinearLayout daynight1 = (LinearLayout) view.findViewById(R.id.daynight1);
        iconCode = weather.getDay1().getWeatherInfo().getWeatherCode();
        iconType = "day_other";
        ((ImageView) daynight1.findViewById(R.id.daynight_icon)).setImageResource(WeatherIcons
                .iconFor(iconCode, iconType));
        ((TextView) daynight1.findViewById(R.id.daynight_desc)).setText(weather.getDay1().getWeatherInfo().getWeatherDesc());
        ((TextView) daynight1.findViewById(R.id.daynight_wind_dir)).setText(weather.getDay1().getWeatherInfo().getWindDir16Point());
        ((TextView) daynight1.findViewById(R.id.daynight_wind_level)).setText(Integer.parseInt(weather
                .getDay1().getWeatherInfo().getWindSpeedMiles())
                / 3
                + 2
                + context.getResources().getString(R.string.wind_level_unit));

        LinearLayout daynight2 = (LinearLayout) view.findViewById(R.id.daynight2);
        iconCode = weather.getDay2().getWeatherInfo().getWeatherCode();
        iconType = "day_other";
        ((ImageView) daynight2.findViewById(R.id.daynight_icon)).setImageResource(WeatherIcons
                .iconFor(iconCode, iconType));
        ((TextView) daynight2.findViewById(R.id.daynight_desc)).setText(weather.getDay2().getWeatherInfo().getWeatherDesc());
        ((TextView) daynight2.findViewById(R.id.daynight_wind_dir)).setText(weather.getDay2().getWeatherInfo().getWindDir16Point());
        ((TextView) daynight2.findViewById(R.id.daynight_wind_level)).setText(Integer.parseInt(weather
                .getDay2().getWeatherInfo().getWindSpeedMiles())
                / 3
                + 2
                + context.getResources().getString(R.string.wind_level_unit));

        LinearLayout daynight3 = (LinearLayout) view.findViewById(R.id.daynight3);
        iconCode = weather.getDay3().getWeatherInfo().getWeatherCode();
        iconType = "day_other";
        ((ImageView) daynight3.findViewById(R.id.daynight_icon)).setImageResource(WeatherIcons
                .iconFor(iconCode, iconType));
        ((TextView) daynight3.findViewById(R.id.daynight_desc)).setText(weather.getDay3().getWeatherInfo().getWeatherDesc());
        ((TextView) daynight3.findViewById(R.id.daynight_wind_dir)).setText(weather.getDay3().getWeatherInfo().getWindDir16Point());
        ((TextView) daynight3.findViewById(R.id.daynight_wind_level)).setText(Integer.parseInt(weather
                .getDay3().getWeatherInfo().getWindSpeedMiles())
                / 3
                + 2
                + context.getResources().getString(R.string.wind_level_unit));

        LinearLayout daynight4 = (LinearLayout) view.findViewById(R.id.daynight4);
        iconCode = weather.getDay4().getWeatherInfo().getWeatherCode();
        iconType = "day_other";
        ((ImageView) daynight4.findViewById(R.id.daynight_icon)).setImageResource(WeatherIcons
                .iconFor(iconCode, iconType));
        ((TextView) daynight4.findViewById(R.id.daynight_desc)).setText(weather.getDay4().getWeatherInfo().getWeatherDesc());
        ((TextView) daynight4.findViewById(R.id.daynight_wind_dir)).setText(weather.getDay4().getWeatherInfo().getWindDir16Point());
        ((TextView) daynight4.findViewById(R.id.daynight_wind_level)).setText(Integer.parseInt(weather
                .getDay4().getWeatherInfo().getWindSpeedMiles())
                / 3
                + 2
                + context.getResources().getString(R.string.wind_level_unit));
    }
}
