/*
 * Shows one weather card page per stored city in a swipeable pager, with a row of page dots and a
 * toolbar that opens the city list and settings. onCreate binds the views, gives the ad container
 * and title view to the WeatherViewManager singleton, and starts a background fetch thread.
 * onStart picks the page to show, either from settings or from a picker result, and rebuilds the
 * pages through setupPages. needRefresh, restorePosition and currentPosition are shared by
 * onStart, onActivityResult, onNewIntent, onPause and shareCity, so the order of these lifecycle
 * calls decides which page appears. onPageSelected keeps the dots and the city name in step with
 * the pager.
 */
package yong.desk.weather;

import secure.explorer.web.browser.R;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.weather.WeatherCityManager;
import com.weather.WeatherSettings;

import java.util.ArrayList;

import yong.desk.weather.view.InsideViewPager;
import yong.desk.weather.view.WeatherCard;
import yong.desk.weather.view.WeatherViewManager;

public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    public LinearLayout rootLayout;
    /**
     * Holds one WeatherCard per stored city and is rebuilt by setupPages; its size is the page
     * count that onPageSelected wraps indices by.
     */
    ArrayList cityList;
    /**
     * Page index chosen in onStart from settings, or in onActivityResult from the picker;
     * setupPages jumps to it only when called with fromFirstPage true.
     */
    int currentPosition;
    /**
     * Cleared by onPause and shareCity, and set by onNewIntent, by picker results and at the end
     * of onStart. When it is true at onStart, the pages are rebuilt at currentPosition; when
     * false, the pager stays on its current page.
     */
    boolean needRefresh = true;
    private InsideViewPager viewPager;
    private WeatherPagerAdapter pagerAdapter;
    private ImageView[] dotViews;
    private boolean restorePosition = true;
    private TextView titleView;
    LinearLayout cityListLayout;
    private FrameLayout adContainer;
    private ViewGroup dotContainer;
    /**
     * Re-armed by onStart after a refreshing rebuild; cleared by the first global layout that
     * finds the root layout visible.
     */
    private boolean pendingLayoutCheck = true;
    LinearLayout loadingLayout;

    public Handler uiHandler = new MainHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weather_activity_main);
        // The banner ad is attached to the root layout before the rest of the views are looked up.
        AdHelper.loadBannerAd((ViewGroup) findViewById(R.id.root_layout));
        Toolbar toolbar = (Toolbar) findViewById(R.id.main_toolbar);
        toolbar.setNavigationOnClickListener(new CityListClickListener(this));
        toolbar.inflateMenu(R.menu.menu_main);
        toolbar.setOnMenuItemClickListener(new SettingsMenuListener(this));

        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        // Registers this activity for every global layout pass of the root, which drives
        // onGlobalLayout.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        cityListLayout = (LinearLayout) findViewById(R.id.city_list_layout);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_layout);
        adContainer = (FrameLayout) findViewById(R.id.ad_container);
        titleView = (TextView) findViewById(R.id.title);
        viewPager = (InsideViewPager) findViewById(R.id.view_pager);
        dotContainer = (ViewGroup) findViewById(R.id.dot_container);
        cityList = new ArrayList();
        // The singleton now holds the ad container and title view; onStart and onPageSelected call
        // its showCityName.
        WeatherViewManager.getInstance().setFrameLayout(adContainer);
        WeatherViewManager.getInstance().setCityTextView(titleView);

        new WeatherFetchThread(this).start();
        // WeatherSettings is constructed with this context before its static getters and
        // getInstance are read below and in onStart.
        new WeatherSettings(this);

        // The notification is shown on each create while the notify setting is on; SettingActivity
        // turns that setting on and off.
        if (WeatherSettings.isHaveNotifyWeather()) {
            WeatherCityManager.getInstance(this).showNotification();
        }

        applyTopInset();
    }

    /**
     * Rebuilds the dots, the cards and the adapter for the current city count. The previous page
     * is read before the adapter is replaced. With fromFirstPage false the pager returns to that
     * page; with true it jumps to currentPosition. Example: 3 cities, pager on page 2,
     * setupPages(false) gives 3 dots with dot 0 lit, then the pager is set back to 2.
     */
    void setupPages(boolean fromFirstPage) {
        int lastPosition = this.viewPager.getCurrentItem();
        int total = WeatherCityManager.getInstance(this).getCityCount();
        // The city count sizes the dot array, and the dot array length then also sets how many
        // cards are built below.
        this.dotViews = new ImageView[total];
        this.dotContainer.removeAllViews();
        for (int i = 0; i < this.dotViews.length; i++) {
            ImageView dot = new ImageView(this);
            // These 10x10 params are replaced by the LinearLayout params passed to addView below.
            dot.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            this.dotViews[i] = dot;
            // The first dot is lit regardless of the target page; onPageSelected relights the dots
            // when a selection is reported.
            if (i == 0) {
                this.dotViews[i].setBackgroundResource(R.drawable.dot_on);
            } else {
                this.dotViews[i].setBackgroundResource(R.drawable.dot_off);
            }
            // Each dot is 3dp square, with margins of 5 raw pixels on each side (not dp).
            ViewGroup.LayoutParams dotParams = new ViewGroup.LayoutParams(DensityUtil.dpToPx(this, 3.0F), DensityUtil.dpToPx(this, 3.0F));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dotParams);
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            this.dotContainer.addView(dot, layoutParams);
        }

        this.cityList.clear();
        for (int i = 0; i < this.dotViews.length; i++) {
            WeatherCard card = new WeatherCard(this, i);
            this.cityList.add(card);
        }

        this.pagerAdapter = new WeatherPagerAdapter(this);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(this);
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.viewPager.setCurrentItem(fromFirstPage ? currentPosition : lastPosition);
        // Even a zero delay defers the runnable to a later pass of the main looper, after this
        // rebuild has returned.
        this.dotContainer.postDelayed(new UpdateViewsRunnable(this, fromFirstPage), 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // -1 is the value onStart reads as "no saved city", so the next start falls back to
        // getDefaultMode.
        WeatherSettings.getInstance().setCityId(-1);
        AdHelper.releaseAds();
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public final void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public final void onPageSelected(int arg0) {
        // Wraps the selected index onto a dot, e.g. with 3 cities index 4 lights dot 1.
        int page = arg0 % this.cityList.size();
        for (int i = 0; i < dotViews.length; i++) {
            if (i == page) {
                dotViews[i].setBackgroundResource(R.drawable.dot_on);
            } else {
                dotViews[i].setBackgroundResource(R.drawable.dot_off);
            }
        }
        // The city name is only updated for indices 0 to size-1, which getCity can resolve
        // directly.
        if (arg0 <= this.cityList.size() - 1) {
            WeatherCityManager cityManager = WeatherCityManager.getInstance(this);
            WeatherViewManager.getInstance().showCityName(cityManager.getCity(arg0).getCityName());
        }
    }

    @Override
    public void onGlobalLayout() {
        if (rootLayout.getVisibility() == View.VISIBLE && pendingLayoutCheck) {
            for (int i = 0; i < cityList.size(); i++) {
                cityList.get(i);
                rootLayout.getHeight();
            }
            pendingLayoutCheck = false;
        }
    }

    /**
     * Builds a plain-text summary for the city at cityPosition and offers it through a share
     * chooser, or shows a toast when the summary is null. Clearing needRefresh makes the next
     * onStart keep the pager's page instead of jumping to currentPosition.
     */
    public final void shareCity(int cityPosition) {
        needRefresh = false;
        WeatherCityManager manager = WeatherCityManager.getInstance(this);
        String info = manager.buildWeatherSummary(cityPosition);
        if (info == null) {
            Toast.makeText(this, R.string.no_city_to_share, Toast.LENGTH_LONG).show();
        } else {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
            shareIntent.putExtra(Intent.EXTRA_TEXT, info);
            startActivity(Intent.createChooser(shareIntent, getTitle()));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forces the next onStart to rebuild from currentPosition.
        needRefresh = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 1 is the city picker. RESULT_OK carries the chosen page in "position",
        // defaulting to 0. When onStart has already built the pages, the pager moves to that page
        // here and later starts read settings as usual; otherwise restorePosition is cleared so
        // the next onStart keeps this value instead of reading settings. Result 255 only forces a
        // refresh on the next start.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                currentPosition = intent.getIntExtra("position", 0);
                needRefresh = true;
                if (pagerAdapter != null) {
                    viewPager.setCurrentItem(currentPosition);
                } else {
                    restorePosition = false;
                }
            } else if (resultCode == 255) {
                needRefresh = true;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen clears the flag, so a plain return keeps the current page unless
        // onNewIntent or a picker result sets it again.
        needRefresh = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        String selectedCity = WeatherCityManager.getInstance(this).getSelectedCityName();
        // A null or blank selected city name ends the activity through AndroidUtil.end.
        if (selectedCity == null || selectedCity.trim().length() == 0) {
            AndroidUtil.end(this);
        }
        // restorePosition is false only on the first start after a picker result that arrived
        // before the pages were built. It is reset just below, so only one start is skipped.
        if (this.restorePosition) {
            int cityId = WeatherSettings.getInstance().getCityId();
            // Example: a saved id of 2 opens page 2; a saved id of -1 uses the default mode value
            // as the page index.
            if (cityId == -1) {
                this.currentPosition = WeatherSettings.getInstance().getDefaultMode();
            } else {
                this.currentPosition = WeatherSettings.getInstance().getCityId();
            }
        }
        this.restorePosition = true;
        // With no cities the title is blanked and no pages are built.
        if (WeatherCityManager.getInstance(this).getCityCount() == 0) {
            WeatherViewManager.getInstance().showCityName("");
            return;
        }
        // When the current city has no current temperature yet, WidgetUpdateTask runs instead and
        // no pages are built on this start.
        if (WeatherCityManager.getInstance(this).getCity(this.currentPosition).getCurrentTemp() == null) {
            new WidgetUpdateTask(this).execute();
            return;
        }

        // SettingActivity sets this flag when the temperature unit is toggled; the pages are
        // rebuilt here at the pager's page, and the branch below rebuilds them once more.
        if (WeatherSettings.getInstance().isChange()) {
            setupPages(false);
        }
        // The title is set to the first city before the rebuild, and the layout check is re-armed
        // for the next visible layout.
        if (needRefresh) {
            WeatherViewManager.getInstance().showCityName(WeatherCityManager.getInstance(this).getCity(0).getCityName());
            setupPages(true);
            pendingLayoutCheck = true;
        } else {
            setupPages(false);
        }
        // Set for the next start, but onPause runs before any later onStart and clears it again.
        needRefresh = true;
    }
}
