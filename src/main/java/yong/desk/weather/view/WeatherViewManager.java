/*
 * Lazily created singleton that writes a city name into a stored label, swapping the inputs harbin
 * and hefei for localized string resources and passing any other name through unchanged.
 */
package yong.desk.weather.view;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.lb.library.ActivityTracker;

import secure.explorer.web.browser.R;
public final class WeatherViewManager
{
    private FrameLayout frameLayout;
    private TextView cityTextView;
    static WeatherViewManager instance;
    
    /**
     * Not synchronized; the first caller creates the instance and later callers share it.
     */
    public static WeatherViewManager getInstance()
    {
        if (WeatherViewManager.instance == null)
        {
            WeatherViewManager.instance = new WeatherViewManager();
        }
        return WeatherViewManager.instance;
    }
    
    public final void setFrameLayout(final FrameLayout frameLayout)
    {
        this.frameLayout = frameLayout;
    }
    
    public final void setCityTextView(final TextView cityTextView)
    {
        this.cityTextView = cityTextView;
    }
    
    /**
     * Requires setCityTextView to have been called first and s to be non-null, since both are
     * dereferenced without checks.
     */
    public final void showCityName(final String s)
    {
        String string;
        if (s.equals("harbin"))
        {
            string = ActivityTracker.getInstance().getApplication().getResources().getString(R.string.city_harbin);
        }
        else
        {
            string = s;
        }
        // Runs on the result of the harbin step, so plain input hefei reaches here unchanged and
        // gets localized, while harbin input is compared only after substitution.
        if (string.equals("hefei"))
        {
            string = ActivityTracker.getInstance().getApplication().getResources().getString(R.string.city_hefei);
        }
        this.cityTextView.setText(string);
    }
}
