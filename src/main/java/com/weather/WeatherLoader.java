/*
 * Keeps one JSON weather response per city in a weather_pro folder on external storage and turns
 * it into a WeatherEntity. getWeather downloads through updateWeather only when the city's file is
 * missing, then reads the file's first line and hands it to parseWeather, which fills current
 * conditions plus five ForecastDay entries and derives condition texts through
 * WeatherIcons.describe. updateWeather builds the request URL from coordinates or the city name,
 * skips the download when the same city was fetched within the last 30 minutes, and overwrites the
 * file with the response. The time and city of the last fetch are persisted through
 * WeatherSettings.
 */
package com.weather;

import android.os.Environment;
import android.util.Log;

import com.lb.library.ActivityTracker;
import com.weather.model.ForecastDay;
import com.weather.model.WeatherEntity;
import com.weather.model.WeatherInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherLoader {
    /**
     * An existing file is always read as is, whatever its age; refreshing it needs a direct
     * updateWeather call. If updateWeather writes nothing, because it was throttled or the
     * download returned null, the file is still missing and the result is null. A null cityName
     * makes the path end in "null.weather".
     */
    public static WeatherEntity getWeather(String cityName,String cityLat,String cityLon) {
    	String filePath = Environment.getExternalStorageDirectory() + "/weather_pro";
    	if (!new File(filePath + "/" + cityName + ".weather").exists()) {
			updateWeather(cityName,cityLat,cityLon);
		}
        return readWeatherFile(filePath + "/" + cityName + ".weather",cityName,cityLat,cityLon);
    }

    /**
     * Only the first line is parsed, so the stored response must be a single line; an empty file
     * gives a null line and parseWeather returns null. A missing file or read error is printed and
     * also yields null.
     */
    private static WeatherEntity readWeatherFile(String filePath,String cityName,
    		String cityLat,String cityLon) {
    	WeatherEntity weatherModel=null;
        try {
            File file = new File(filePath);
            BufferedReader bfr = new BufferedReader(new FileReader(file));
            try {
                String line = bfr.readLine();
                weatherModel=parseWeather(line,cityName,cityLat,cityLon);
            } finally {
                // Closing in finally releases the file even when parsing throws an unchecked
                // exception.
                bfr.close();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return weatherModel;
    }

    /**
     * Reads data.current_condition[0] for current values and data.weather[0] through [4] for the
     * five days, taking only the first astronomy and first hourly entry of each day. A
     * JSONException before the entity is created returns null, but one raised later, for example
     * when weather holds fewer than five days, returns the partially filled entity with the days
     * parsed so far.
     */
    private static WeatherEntity parseWeather(String jsonString,String cityName,
    		String cityLat,String cityLon) {
    	if (jsonString == null) {
            return null;
        }
        WeatherEntity weatherModel =null;
        try {
            
            JSONObject jsonobject = new JSONObject(jsonString).getJSONObject("data");  
            
            // getJSONArray throws when the key is missing and getJSONObject(0) when the array is
            // empty; both end in the catch with a null result.
            JSONObject current=jsonobject.getJSONArray("current_condition").getJSONObject(0);
            JSONArray   weatherArr=jsonobject.getJSONArray("weather");
            
            weatherModel = new WeatherEntity();
            int i=0;
            weatherModel.setCityName(cityName);
            // Coordinates are copied only when a non-empty latitude was given; the longitude is
            // copied alongside it without its own check.
            if (cityLat!=null&&!cityLat.equals("")) {
            	weatherModel.setLocLat(cityLat);
                weatherModel.setLocLon(cityLon);
			}
            weatherModel.setCloudCover(current.getString("cloudcover"));
            weatherModel.setHumidity(current.getString("humidity"));
            weatherModel.setPrecipMM(current.getString("precipMM"));
            weatherModel.setPressure(current.getString("pressure"));
            weatherModel.setTempC(current.getString("temp_C"));
            weatherModel.setTempF(current.getString("temp_F"));
            weatherModel.setVisibility(current.getString("visibility"));
            weatherModel.setWeatherCode(current.getString("weatherCode"));
            // The condition text is computed by WeatherIcons.describe from the code string, so it
            // comes from app resources, and a non-numeric code throws NumberFormatException out of
            // this method, past the JSONException catch.
            weatherModel.setWeatherDesc(WeatherIcons.describe(weatherModel.getWeatherCode()));
            weatherModel.setWindDir16Point(current.getString("winddir16Point"));
            weatherModel.setWindSpeedMiles(current.getString("windspeedMiles"));
            
            {
            	// The five day blocks differ only in the index i and in the setter, setDay0
            	// through setDay4, so a field added to one block must be added to all five to keep
            	// the days consistent.
            	ForecastDay weatherDay=new ForecastDay();
            	WeatherInfo weatherInfo=new WeatherInfo();
            	
            	JSONObject day=weatherArr.getJSONObject(i);
            	JSONObject astronomy=day.getJSONArray("astronomy").getJSONObject(0);
                // Only hourly[0] is read; the request URL passes tp=24, and any later hourly
                // entries are ignored.
                JSONObject hourly=day.getJSONArray("hourly").getJSONObject(0);
                day.getString("date");
                
                weatherDay.setDate(day.getString("date"));
                weatherDay.setMoonrise(astronomy.getString("moonrise"));
                weatherDay.setMoonset(astronomy.getString("moonset"));
                weatherDay.setSunrise(astronomy.getString("sunrise"));
                weatherDay.setSunset(astronomy.getString("sunset"));
                weatherDay.setHighC(day.getString("maxtempC"));
                weatherDay.setLowC(day.getString("mintempC"));
                weatherDay.setHighF(day.getString("maxtempF"));
                weatherDay.setLowF(day.getString("mintempF"));
                
                weatherInfo.setCloudCover(hourly.getString("cloudcover"));
                weatherInfo.setHumidity(hourly.getString("humidity"));
                weatherInfo.setPrecipMM(hourly.getString("precipMM"));
                weatherInfo.setPressure(hourly.getString("pressure"));
                weatherInfo.setTempC(hourly.getString("tempC"));
                weatherInfo.setTempF(hourly.getString("tempF"));
                weatherInfo.setTime(hourly.getString("time"));
                weatherInfo.setVisibility(hourly.getString("visibility"));
                weatherInfo.setWeatherCode(hourly.getString("weatherCode"));
                weatherInfo.setWeatherDesc(WeatherIcons.describe(weatherInfo.getWeatherCode()));
                weatherInfo.setWindDir16Point(hourly.getString("winddir16Point"));
                weatherInfo.setWindSpeedMiles(hourly.getString("windspeedMiles"));
                
                weatherDay.setWeatherInfo(weatherInfo);
                
                weatherModel.setDay0(weatherDay);
                
                
			}
            // i must advance between blocks so that block N reads weather[N]; weather[0] goes to
            // day0, whose date is later combined with the observation time.
            i++;
            {
            	ForecastDay weatherDay=new ForecastDay();
            	WeatherInfo weatherInfo=new WeatherInfo();
            	
            	JSONObject day=weatherArr.getJSONObject(i);
            	JSONObject astronomy=day.getJSONArray("astronomy").getJSONObject(0);
                JSONObject hourly=day.getJSONArray("hourly").getJSONObject(0);
                
                weatherDay.setDate(day.getString("date"));
                weatherDay.setMoonrise(astronomy.getString("moonrise"));
                weatherDay.setMoonset(astronomy.getString("moonset"));
                weatherDay.setSunrise(astronomy.getString("sunrise"));
                weatherDay.setSunset(astronomy.getString("sunset"));
                weatherDay.setHighC(day.getString("maxtempC"));
                weatherDay.setLowC(day.getString("mintempC"));
                weatherDay.setHighF(day.getString("maxtempF"));
                weatherDay.setLowF(day.getString("mintempF"));
                
                weatherInfo.setCloudCover(hourly.getString("cloudcover"));
                weatherInfo.setHumidity(hourly.getString("humidity"));
                weatherInfo.setPrecipMM(hourly.getString("precipMM"));
                weatherInfo.setPressure(hourly.getString("pressure"));
                weatherInfo.setTempC(hourly.getString("tempC"));
                weatherInfo.setTempF(hourly.getString("tempF"));
                weatherInfo.setTime(hourly.getString("time"));
                weatherInfo.setVisibility(hourly.getString("visibility"));
                weatherInfo.setWeatherCode(hourly.getString("weatherCode"));
                weatherInfo.setWeatherDesc(WeatherIcons.describe(weatherInfo.getWeatherCode()));
                weatherInfo.setWindDir16Point(hourly.getString("winddir16Point"));
                weatherInfo.setWindSpeedMiles(hourly.getString("windspeedMiles"));
                
                weatherDay.setWeatherInfo(weatherInfo);
                
                weatherModel.setDay1(weatherDay);
			}
            i++;
            {
            	ForecastDay weatherDay=new ForecastDay();
            	WeatherInfo weatherInfo=new WeatherInfo();
            	
            	JSONObject day=weatherArr.getJSONObject(i);
            	JSONObject astronomy=day.getJSONArray("astronomy").getJSONObject(0);
                JSONObject hourly=day.getJSONArray("hourly").getJSONObject(0);
                
                weatherDay.setDate(day.getString("date"));
                weatherDay.setMoonrise(astronomy.getString("moonrise"));
                weatherDay.setMoonset(astronomy.getString("moonset"));
                weatherDay.setSunrise(astronomy.getString("sunrise"));
                weatherDay.setSunset(astronomy.getString("sunset"));
                weatherDay.setHighC(day.getString("maxtempC"));
                weatherDay.setLowC(day.getString("mintempC"));
                weatherDay.setHighF(day.getString("maxtempF"));
                weatherDay.setLowF(day.getString("mintempF"));
                
                weatherInfo.setCloudCover(hourly.getString("cloudcover"));
                weatherInfo.setHumidity(hourly.getString("humidity"));
                weatherInfo.setPrecipMM(hourly.getString("precipMM"));
                weatherInfo.setPressure(hourly.getString("pressure"));
                weatherInfo.setTempC(hourly.getString("tempC"));
                weatherInfo.setTempF(hourly.getString("tempF"));
                weatherInfo.setTime(hourly.getString("time"));
                weatherInfo.setVisibility(hourly.getString("visibility"));
                weatherInfo.setWeatherCode(hourly.getString("weatherCode"));
                weatherInfo.setWeatherDesc(WeatherIcons.describe(weatherInfo.getWeatherCode()));
                weatherInfo.setWindDir16Point(hourly.getString("winddir16Point"));
                weatherInfo.setWindSpeedMiles(hourly.getString("windspeedMiles"));
                
                weatherDay.setWeatherInfo(weatherInfo);
                
                weatherModel.setDay2(weatherDay);
			}
            i++;
            {
            	ForecastDay weatherDay=new ForecastDay();
            	WeatherInfo weatherInfo=new WeatherInfo();
            	
            	JSONObject day=weatherArr.getJSONObject(i);
            	JSONObject astronomy=day.getJSONArray("astronomy").getJSONObject(0);
                JSONObject hourly=day.getJSONArray("hourly").getJSONObject(0);
                
                weatherDay.setDate(day.getString("date"));
                weatherDay.setMoonrise(astronomy.getString("moonrise"));
                weatherDay.setMoonset(astronomy.getString("moonset"));
                weatherDay.setSunrise(astronomy.getString("sunrise"));
                weatherDay.setSunset(astronomy.getString("sunset"));
                weatherDay.setHighC(day.getString("maxtempC"));
                weatherDay.setLowC(day.getString("mintempC"));
                weatherDay.setHighF(day.getString("maxtempF"));
                weatherDay.setLowF(day.getString("mintempF"));
                
                weatherInfo.setCloudCover(hourly.getString("cloudcover"));
                weatherInfo.setHumidity(hourly.getString("humidity"));
                weatherInfo.setPrecipMM(hourly.getString("precipMM"));
                weatherInfo.setPressure(hourly.getString("pressure"));
                weatherInfo.setTempC(hourly.getString("tempC"));
                weatherInfo.setTempF(hourly.getString("tempF"));
                weatherInfo.setTime(hourly.getString("time"));
                weatherInfo.setVisibility(hourly.getString("visibility"));
                weatherInfo.setWeatherCode(hourly.getString("weatherCode"));
                weatherInfo.setWeatherDesc(WeatherIcons.describe(weatherInfo.getWeatherCode()));
                weatherInfo.setWindDir16Point(hourly.getString("winddir16Point"));
                weatherInfo.setWindSpeedMiles(hourly.getString("windspeedMiles"));
                
                weatherDay.setWeatherInfo(weatherInfo);
                
                weatherModel.setDay3(weatherDay);
			}
            i++;
            {
            	ForecastDay weatherDay=new ForecastDay();
            	WeatherInfo weatherInfo=new WeatherInfo();
            	
            	JSONObject day=weatherArr.getJSONObject(i);
            	JSONObject astronomy=day.getJSONArray("astronomy").getJSONObject(0);
                JSONObject hourly=day.getJSONArray("hourly").getJSONObject(0);
                
                weatherDay.setDate(day.getString("date"));
                weatherDay.setMoonrise(astronomy.getString("moonrise"));
                weatherDay.setMoonset(astronomy.getString("moonset"));
                weatherDay.setSunrise(astronomy.getString("sunrise"));
                weatherDay.setSunset(astronomy.getString("sunset"));
                weatherDay.setHighC(day.getString("maxtempC"));
                weatherDay.setLowC(day.getString("mintempC"));
                weatherDay.setHighF(day.getString("maxtempF"));
                weatherDay.setLowF(day.getString("mintempF"));
                
                weatherInfo.setCloudCover(hourly.getString("cloudcover"));
                weatherInfo.setHumidity(hourly.getString("humidity"));
                weatherInfo.setPrecipMM(hourly.getString("precipMM"));
                weatherInfo.setPressure(hourly.getString("pressure"));
                weatherInfo.setTempC(hourly.getString("tempC"));
                weatherInfo.setTempF(hourly.getString("tempF"));
                weatherInfo.setTime(hourly.getString("time"));
                weatherInfo.setVisibility(hourly.getString("visibility"));
                weatherInfo.setWeatherCode(hourly.getString("weatherCode"));
                weatherInfo.setWeatherDesc(WeatherIcons.describe(weatherInfo.getWeatherCode()));
                weatherInfo.setWindDir16Point(hourly.getString("winddir16Point"));
                weatherInfo.setWindSpeedMiles(hourly.getString("windspeedMiles"));
                
                weatherDay.setWeatherInfo(weatherInfo);
                
                weatherModel.setDay4(weatherDay);
			}
           
        	// Locale.US keeps the AM/PM marker parseable whatever the device language; both
        	// formatters use the default time zone.
        	SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US);
        	SimpleDateFormat formatter2 = new SimpleDateFormat("hh:mm aa", Locale.US);
        	// Joins the first day's date with the current observation time, such as "10:00 AM", to
        	// match formatter1's pattern.
        	String tmp=weatherModel.getDay0().getDate()+" "+current.getString("observation_time");
        	
        	try {
        		Date currentDate=formatter1.parse(tmp);
        		// The parsed instant is shifted forward by the device's current zone and DST
        		// offsets: with a +8 hour offset, "10:00 AM" parses as 02:00 UTC, becomes 10:00
        		// UTC, and formatter2 shows "06:00 PM".
        		long time=Calendar.getInstance().get(Calendar.ZONE_OFFSET) //时区
        				 +Calendar.getInstance().get(Calendar.DST_OFFSET);//夏令时
        		currentDate=new Date(currentDate.getTime()+time);
				weatherModel.setObservationTime(formatter2.format(currentDate));
				// The stored update time is this shifted value, not the instant the text was
				// parsed as.
				weatherModel.setLastUpdateTime(currentDate.getTime());
				Log.e("updateTime",currentDate.toLocaleString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
        	
            return weatherModel;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return weatherModel;
    }
    
    /**
     * The file path is fixed from cityName as passed in, before any rewriting below, while the
     * throttle compares and stores the rewritten name; getWeather uses the same unrewritten path,
     * so both agree on the file.
     */
    public static void updateWeather(String cityName,String cityLat,String cityLon) {
    	String filePath = Environment.getExternalStorageDirectory() + "/weather_pro" ;
    	String url=null;
    	File file = new File(filePath + "/" + cityName + ".weather");
    	if (!file.exists()) {
			// mkdir creates only the last folder level and its result is not checked; a failure
			// surfaces later when FileWriter cannot open the file.
			new File(filePath).mkdir();
			file = new File(filePath + "/" + cityName + ".weather");
		}
    	
    	// Coordinates take priority when both are non-null; otherwise a null cityName falls back
    	// to a fixed New York query, and "NewYork" is rewritten to "new+york", which is also the
    	// name the throttle stores.
    	if ((cityLat!=null&&cityLon!=null)) {
    		url=String.format(WeatherSettings.getInstance().getApiBase() + "/premium/v1/weather.ashx?key=YOUR_API_KEY&format=json&q=%s,%s&tp=24",cityLat,cityLon);
		}else if(cityName==null){
			url=String.format(WeatherSettings.getInstance().getApiBase() + "/premium/v1/weather.ashx?key=YOUR_API_KEY&format=json&q=%s&tp=24", "New+York");
		}else if(cityName.equals("NewYork")){
			cityName="new+york";
			url=String.format(WeatherSettings.getInstance().getApiBase() + "/premium/v1/weather.ashx?key=YOUR_API_KEY&format=json&q=%s+%s&tp=24","new","york");
		}else {
			// Spaces become plus signs, so a name such as "Ab Cd" turns into "Ab+Cd" both in the
			// query and in the name stored for the throttle; the result then passes through
			// PinyinHelper.toPinyinSet and join before going into the URL.
			if (cityName.contains(" ")) {
				cityName=cityName.replace(" ", "+");
			}
			url=String.format(WeatherSettings.getInstance().getApiBase() + "/premium/v1/weather.ashx?key=YOUR_API_KEY&format=json&q=%s&tp=24",
					PinyinHelper.join(PinyinHelper.toPinyinSet(cityName)));
		}
    	
    	long currentTime=System.currentTimeMillis();
    	long lastUpdateCityTime=new WeatherSettings(ActivityTracker.getInstance().getApplication()).getLastUpdateTime();
    	String lastUpdateCityName=new WeatherSettings(ActivityTracker.getInstance().getApplication()).getLastUpdateCityName();
    	
    	Log.e("Inger",String.valueOf(currentTime-lastUpdateCityTime));
    	
    	// Skip the download if the same city was fetched less than 30 minutes ago
    	if ((currentTime-lastUpdateCityTime)<30*60*1000&&lastUpdateCityName.equals(cityName)) {
    		// The early return happens even when the city's file is missing, in which case
    		// getWeather gets a null entity.
    		return;
		}else {
			// Time and city are recorded before the download, so a download that returns null
			// still blocks another attempt for the same city for 30 minutes, that is 1,800,000 ms.
			new WeatherSettings(ActivityTracker.getInstance().getApplication()).setLastUpdateCityName(cityName);
			new WeatherSettings(ActivityTracker.getInstance().getApplication()).setLastUpdateTime(currentTime);
		}
    	
    	String httpWeather = "";
        // The response is written only when non-null; otherwise any existing file is left as it
        // was.
        httpWeather = new HttpFetcher().download(url);
        Log.e("download_weather","downLoad_weather_");
        if (httpWeather != null) {
            try {
                // FileWriter without append truncates the file, so the response replaces the
                // previous one in full.
                BufferedWriter bfw = new BufferedWriter(new FileWriter(file));
                try {
                    bfw.write(httpWeather);
                    bfw.flush();
                } finally {
                    bfw.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
    
}
