/*
 * Translates numeric weather codes, carried as strings, into drawable ids and localized condition
 * texts, and small integer indexes into weekday abbreviations and direction drawables. iconFor and
 * describe switch over the same code groups, except that 116 and 119 share an icon but get
 * separate texts, and both consult DayTimeUtils.isDaytime for their time-of-day variants. A null
 * code yields the sun icon or the literal "Clear", and a code outside every group yields the same
 * defaults.
 */
package com.weather;

import android.content.Context;

import secure.explorer.web.browser.R;

import com.lb.library.ActivityTracker;

/**
 * Maps weather codes, weekdays and wind directions to icons and texts.
 */
public final class WeatherIcons {

    /**
     * Only the entry whose day tag is "day0" changes with time of day: it gets the default_
     * drawable when DayTimeUtils reports daytime and the a2_ drawable otherwise, while every other
     * tag always gets the default_ one. day is read only in those five time-dependent groups, so a
     * null day throws there and nowhere else.
     */
    public static int iconFor(final String code,String day) {
        int resId = R.drawable.default_sun_icon;
        // Read once before the null check, so one time-of-day answer serves every branch of the
        // switch.
        boolean isDaytime=DayTimeUtils.isDaytime();
    	if(code != null) {
            // A non-numeric code throws NumberFormatException out of the method; only null is
            // guarded.
            switch(Integer.parseInt(code)){
            	case 113:
            		// Example: code "113" with day "day0" at night gives a2_sun_icon; the same
            		// code with "day1" gives default_sun_icon at any hour.
            		if (day.equals("day0")) {
            			if (isDaytime) {
            				resId = R.drawable.default_sun_icon;
            			}else {
            				resId = R.drawable.a2_sun_icon;
            			}
            		}else {
                		resId = R.drawable.default_sun_icon;
					}
	                break;
            	case 116:
            	case 119:
	            	if (day.equals("day0")) {
            			if (isDaytime) {
            				resId = R.drawable.default_300_icon;
            			}else {
            				resId = R.drawable.a2_300_icon;
            			}
            		}else {
                		resId = R.drawable.default_300_icon;
					}
	                break;
            	case 122:
            		// This group and the others without a day0 check map to one drawable whatever
            		// the day tag or time.
            		resId = R.drawable.weather_8;
	                break;
            	case 143:
            	case 248:
            	case 260:
            		if (day.equals("day0")) {
            			if (isDaytime) {
            				resId = R.drawable.default_ku_icon;
            			}else {
            				resId = R.drawable.a2_ku_icon;
            			}
            		}else {
                		resId = R.drawable.default_ku_icon;
					}
	                break;
            	case 176:
            	case 266:
            	case 296:
	            	resId = R.drawable.weather_11;
	                break;
            	case 179:
            	case 227:
            	case 323:
            	case 326:
            		resId = R.drawable.weather_15;
	                break;
            	case 182:
            	case 317:
            	case 320:
            	case 362:
            	case 365:
            	case 374:
            	case 377:
            		resId = R.drawable.weather_17;
	                break;
            	case 185:
            	case 281:
            	case 284:
            	case 311:
            	case 314:
            		resId = R.drawable.weather_20;
	                break;
            	case 200:
            	case 386:
            	case 389:
            		resId = R.drawable.weather_23;
	                break;
            	case 230:
            	case 350:
            		resId = R.drawable.weather_5;
	                break;
            	case 263:
            	case 293:
            	case 299:
            	case 305:
            	case 353:
            		if (day.equals("day0")) {
            			if (isDaytime) {
            				resId = R.drawable.default_100_icon;
            			}else {
            				resId = R.drawable.a2_100_icon;
            			}
            		}else {
                		resId = R.drawable.default_100_icon;
					}
	                break;
            	case 302:
            	case 356:
            		resId = R.drawable.ic_2_new;
	                break;
            	case 308:
            	case 359:
            		resId = R.drawable.ic_3_new;
	                break;
            	case 329:
            	case 332:
            		resId = R.drawable.ic_9_new;
	                break;
            	case 335:
            	case 338:
            		resId = R.drawable.ic_7_new;
	                break;
            	case 368:
            	case 371:
            		if (day.equals("day0")) {
            			if (isDaytime) {
            				resId = R.drawable.default_500_icon;
            			}else {
            				resId = R.drawable.a2_500_icon;
            			}
            		}else {
                		resId = R.drawable.default_500_icon;
					}
	                break;
            	case 392:
            	case 395:
            		resId = R.drawable.ic_5_new;
	                break;
            	// Unlisted codes keep the default_sun_icon set before the switch.
            	default:
            		break;
            }
        }
        return resId;
    }

    /**
     * Returns the literal "Clear" when code is null or matches no case, so that fallback is not
     * taken from string resources; every matched case reads its text from the application's
     * resources.
     */
    public static String describe(final String code) {
        String weatherCond="Clear";
        if(code != null) {
            // The application comes from ActivityTracker, so it must be available whenever a
            // non-null code is passed.
            Context context=ActivityTracker.getInstance().getApplication();
            boolean isDaytime=DayTimeUtils.isDaytime();
            // As in iconFor, a non-numeric code throws NumberFormatException, here after the
            // context and time of day have already been fetched.
            switch(Integer.parseInt(code)){
            	case 113:
            		// Only this code varies with time of day, choosing rua_sun in daytime and
            		// rua_night otherwise.
            		weatherCond = isDaytime?context.getString(R.string.rua_sun):context.getString(R.string.rua_night);
	                break;
            	// 116 and 119 get separate texts here although iconFor gives them one icon.
            	case 116:
            		weatherCond = context.getString(R.string.cloudy_sun);
	                break;
            	case 119:
            		weatherCond = context.getString(R.string.cloudy);
	                break;
            	case 122:
            		weatherCond = context.getString(R.string.shadow);
	                break;
            	case 143:
            	case 248:
            	case 260:
            		weatherCond = context.getString(R.string.fog);
	                break;
            	case 176:
            	case 266:
            	case 296:
	            	weatherCond = context.getString(R.string.right);
	                break;
            	case 179:
            	case 227:
            	case 323:
            	case 326:
            		weatherCond = context.getString(R.string.snow);
	                break;
            	case 182:
            	case 317:
            	case 320:
            	case 362:
            	case 365:
            	case 374:
            	case 377:
            		weatherCond = context.getString(R.string.sleet_rain);
	                break;
            	case 185:
            	case 281:
            	case 284:
            	case 311:
            	case 314:
            		weatherCond = context.getString(R.string.drizzle);
	                break;
            	case 200:
            	case 386:
            	case 389:
            		weatherCond = context.getString(R.string.rain);
	                break;
            	case 230:
            	case 350:
            		weatherCond = context.getString(R.string.blizzard);
	                break;
            	case 263:
            	case 293:
            	case 299:
            	case 305:
            	case 353:
            		weatherCond = context.getString(R.string.sun_2_shower);
	                break;
            	case 302:
            	case 356:
            		weatherCond = context.getString(R.string.some_stain);
	                break;
            	case 308:
            	case 359:
            		weatherCond = context.getString(R.string.moderate_air);
	                break;
            	case 329:
            	case 332:
            		weatherCond = context.getString(R.string.some_fire);
	                break;
            	case 335:
            	case 338:
            		weatherCond = context.getString(R.string.heavy_snow);
	                break;
            	case 368:
            	case 371:
            		weatherCond = context.getString(R.string.great_weather);
	                break;
            	case 392:
            	case 395:
            		weatherCond = context.getString(R.string.ttl);
	                break;
            	default:
            		break;
            }
        }
        return weatherCond;
    }
    
    /**
     * Indexes 0 to 6 give SUN through SAT; any other value, such as 7 or a negative, gives "MON",
     * so the empty initial value is never returned.
     */
    public static String dayName(final int i) {
        String name = "";
        switch (i) {
            case 0:
                name = "SUN";
                break;
            case 1:
                name = "MON";
                break;
            case 2:
                name = "TUE";
                break;
            case 3:
                name = "WED";
                break;
            case 4:
                name = "THU";
                break;
            case 5:
                name = "FRI";
                break;
            case 6:
                name = "SAT";
                break;
            default:
                name = "MON";
                break;
        }

        return name;
    }

    /**
     * Indexes 0 to 9 each select a direction drawable, and every other value reuses the drawable
     * of index 9, so 0 is never returned.
     */
    public static int pointResource(final int i) {
        int resId = 0;
        switch (i) {
            case 0:
                resId = R.drawable.p_point_e_icon;
                break;
            case 1:
                resId = R.drawable.p_point_en_icon;
                break;
            case 2:
                resId = R.drawable.p_point_es_icon;
                break;
            case 3:
                resId = R.drawable.p_point_ne_icon;
                break;
            case 4:
                resId = R.drawable.p_point_n_icon;
                break;
            case 5:
                resId = R.drawable.p_point_nwn_icon;
                break;
            case 6:
                resId = R.drawable.p_point_nw_icon;
                break;
            case 7:
                resId = R.drawable.p_point_w_icon;
                break;
            case 8:
                resId = R.drawable.p_point_we_icon;
                break;
            case 9:
                resId = R.drawable.p_point_ws_icon;
                break;
            default:
                resId = R.drawable.p_point_ws_icon;
                break;
        }

        return resId;
    }

}
