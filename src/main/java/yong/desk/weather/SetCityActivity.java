/*
 * Lets the user choose a weather city by typing a search, tapping the hot-city or history grids,
 * or using the device location, then moves on to MainActivity. A tap on the locate row runs
 * LocateRunnable on a new thread. onLocationFound reverse-geocodes the coordinates and posts
 * message 1, carrying the name and coordinates, or message 2 to uiHandler. selectCity reuses a
 * city the city manager already stores, recording it in history and saving its index as the
 * current city id; otherwise it starts SaveCityTask to add the city. When the screen is opened for
 * a widget and a city is already selected, onCreate refreshes the widget and returns the widget id
 * without building the views.
 */
package yong.desk.weather;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lb.library.AndroidUtil;
import com.weather.WeatherCityManager;
import com.weather.WeatherSettings;
import com.weather.model.LocationInfo;
import com.weather.model.WeatherEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;
import yong.desk.weather.citylist.CommonCityAdapter;
import yong.desk.weather.citylist.PresetCityAdapter;
import yong.desk.weather.data.WeatherCityDao;
import yong.desk.weather.location.LocationTracker;
import yong.desk.weather.view.CityTipDialog;
import yong.desk.weather.view.NoScrollGridView;
import yong.desk.weather.widget.WeatherWidget4x1;

@SuppressLint({ "HandlerLeak", "UseValueOf" })
public class SetCityActivity extends BaseActivity implements View.OnClickListener {

    // LocationTracker singleton, started in onCreate and stopped in onDestroy.
    LocationTracker cityDataLoader;
    TextView currentCityLabel;
    EditText searchInput;
    LinearLayout searchResultLayout;
    ListView searchResultList;
    boolean searching = false;
    boolean locating = false;
    // When true and the result list is visible, back hides the results instead of leaving the
    // screen.
    boolean searchDone = false;
    private LinearLayout locateLayout;
    android.support.v7.app.AlertDialog alertDialog;
    // Latest save task; selectCity does nothing while it is RUNNING, so only one save runs at a
    // time.
    AsyncTask searchTask;
    // Same task as searchTask once started; onDestroy checks its done flag and its loading dialog.
    SaveCityTask locateTask;
    CityTipDialog loadingDialog;
    TextView currentCityView;
    PresetCityAdapter hotCityAdapter;
    CommonCityAdapter historyAdapter;
    // When either this or finishOnBack is set, back ends the activity through AndroidUtil.end
    // instead of the default handling.
    public boolean startedFromWidget = false;
    boolean finishOnBack = false;
    // 0 means the screen was not opened to configure a widget; onCreate reads the real id from the
    // "appWidgetId" extra.
    int appWidgetId = 0;
    private NoScrollGridView hotCityGrid;
    private NoScrollGridView historyGrid;
    private ImageView clearHistoryButton;
    private TextView emptyHistoryView;
    private AdapterView.OnItemClickListener hotCityClickListener = new HotCityClickListener(this);
    private AdapterView.OnItemClickListener historyClickListener = new CityItemClickListener(this);
    private TextWatcher searchTextWatcher = new CityTextWatcher(this);
    public Handler uiHandler = new CityHandler(this);

    // Asks Geocoder for at most one address and returns its locality, which can be null. It
    // returns "" when no address comes back or when an IOException is thrown, after printing the
    // stack trace. onLocationFound treats null and empty alike.
    private String reverseGeocode(double latitude, double longitude) {
        String resultText = "";
        Geocoder geocoder = new Geocoder(this);
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                // 获取国家名称
                String countryName = address.getCountryName();
                String adminAreaName = address.getAdminArea();
                // 得到城市名称
                String cityName = address.getLocality();
                // 得到区名
                String subLocalityName = address.getSubLocality();
                // 得到街道名称
                String thoroughfareName = address.getThoroughfare();
                resultText = cityName;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultText;
    }

    // Requests are dropped while a save task is running or when the name is null. A name that
    // matches a stored city, ignoring case, is added to the history table and its list index
    // becomes the current city id. Example: stored cities Paris and Oslo with the name "oslo" give
    // setCityId(1) and a switch to MainActivity. Any other name goes to SaveCityTask together with
    // the coordinate strings.
    void selectCity(String cityName, String latitude, String longitude) {
        if ((this.searchTask == null || this.searchTask.getStatus() != AsyncTask.Status.RUNNING) && cityName != null) {
            // Replace these two localized names with fixed lookup names
            if (cityName.equals(getString(R.string.harbin_name))) {
                cityName = "harbin";
            }
            if (cityName.equals(getString(R.string.hefei_name))) {
                cityName = "hefei";
            }
            ArrayList cities = WeatherCityManager.getInstance(this).getCityList();
            for (int i = 0; i < cities.size(); i++) {
                if (cityName.equalsIgnoreCase(((WeatherEntity) cities.get(i)).getCityName())) {
                    new WeatherCityDao(getApplicationContext()).insertCommonCity(cityName);
                    WeatherSettings.getInstance().setCityId(i);
                    AndroidUtil.start(this, MainActivity.class);
                    AndroidUtil.end(this);
                    return;
                }
            }
            this.locateTask = new SaveCityTask(this);
            // AsyncTask.execute returns the task itself, so both fields refer to the same
            // SaveCityTask.
            this.searchTask = this.locateTask.execute(new String[]{cityName, latitude, longitude});
        }
    }

    // Non-cancelable confirmation dialog: confirm passes the same name and coordinates to
    // CitySelectListener, and cancel goes to ManualInputListener.
    void showAddCityDialog(String cityName, String latitude, String longitude) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_add_city, null);
        ((TextView) view.findViewById(R.id.message_text)).setText(getString(R.string.add_city_prompt, cityName));
        view.findViewById(R.id.cancel_button).setOnClickListener(new ManualInputListener(this));
        view.findViewById(R.id.confirm_button).setOnClickListener(new CitySelectListener(this, cityName, latitude, longitude));
        // When this activity is embedded in a parent activity, the dialog is built on the parent's
        // context.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getParent() == null ? this : getParent());
        builder.setView(view);
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void locate() {
        // Results come back through onLocationFound and uiHandler, not through this call.
        new Thread(new LocateRunnable(this)).start();
    }

    void startMainActivity() {
        // The result thread and the MainActivity start run concurrently; nothing here waits for
        // the thread.
        new SetCityResultThread(this).start();
        AndroidUtil.start(this, MainActivity.class);
    }

    void showLoadingDialog() {
        // A new dialog is created only when none is showing, so repeated calls never stack
        // dialogs.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new CityTipDialog(this);
            loadingDialog.show();
        }
    }

    // The coordinates travel as decimal strings in LocationInfo's timezone and country fields, and
    // leave under the bundle keys "latitude" and "longitude". A non-empty geocoded name posts
    // message 1 with "cityname"; otherwise an empty message 2 is sent. Both are handled on the
    // thread that created uiHandler.
    public final void onLocationFound(Location loc) {
        double latitude = loc.getLatitude();
        double longitude = loc.getLongitude();
        LocationInfo location = new LocationInfo();
        location.setRegion(reverseGeocode(latitude, longitude));
        location.setTimezone(String.valueOf(latitude));
        location.setCountry(String.valueOf(longitude));
        if (!TextUtils.isEmpty(location.getRegion())) {
            Message locationMsg = new Message();
            locationMsg.what = 1;
            Bundle msgParams = new Bundle();
            msgParams.putString("cityname", location.getRegion());
            msgParams.putString("latitude", location.getTimezone());
            msgParams.putString("longitude", location.getCountry());
            locationMsg.setData(msgParams);
            this.uiHandler.sendMessage(locationMsg);
        } else {
            this.uiHandler.sendEmptyMessage(2);
        }
    }

    public final void showLocationDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_location, null);
        TextView textview = (TextView) view.findViewById(R.id.message_text);
        String text = getString(R.string.location_prompt);
        textview.setText(text);
        view.findViewById(R.id.cancel_button).setOnClickListener(new DismissClickListener(this));
        view.findViewById(R.id.confirm_button).setOnClickListener(new ConfirmDismissListener(this));
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setView(view);
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        // show() is skipped while the activity is finishing, because a dialog cannot attach to a
        // closing window.
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press on a visible result list only returns to the search layout.
        if (this.searchDone && this.searchResultList.getVisibility() == View.VISIBLE) {
            this.searchResultList.setVisibility(View.GONE);
            this.searchResultLayout.setVisibility(View.VISIBLE);
        } else {
            if (this.startedFromWidget || this.finishOnBack) {
                AndroidUtil.end(this);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.locate_layout) {
            locate();
        } else if (v.getId() == R.id.clear_history_button) {
            WeatherCityDao dao = new WeatherCityDao(this);
            // An empty history does nothing. Otherwise each entry is deleted from the table by the
            // city name the adapter reports at that index.
            if (this.historyAdapter.getCount() > 0) {
                for (int i = 0; i < this.historyAdapter.getCount(); i++) {
                    dao.deleteCommonCity(historyAdapter.getCity(i));
                }
                this.historyAdapter.notifyDataSetChanged();
                emptyHistoryView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.set_city_toolbar);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));

        currentCityLabel = (TextView) findViewById(R.id.current_city_label);
        clearHistoryButton = (ImageView) findViewById(R.id.clear_history_button);
        clearHistoryButton.setOnClickListener(this);
        currentCityView = (TextView) findViewById(R.id.current_city_view);
        emptyHistoryView = (TextView) findViewById(R.id.empty_history_view);
        searchResultLayout = (LinearLayout) findViewById(R.id.search_result_layout);
        locateLayout = (LinearLayout) findViewById(R.id.locate_layout);
        locateLayout.setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));

        WeatherCityManager manager = WeatherCityManager.getInstance(this);
        // The label is shown when any stored city has both a name and a latitude. With several
        // such cities, the last one's name remains in the view.
        if (manager.getCityList() != null && manager.getCityCount() != 0) {
            for (int i = 0; i < manager.getCityCount(); i++) {
                WeatherCityManager cityManager = WeatherCityManager.getInstance(this);
                String cityName = ((WeatherEntity) cityManager.getCityList().get(i)).getCityName();
                cityManager = WeatherCityManager.getInstance(this);
                String latitude = ((WeatherEntity) cityManager.getCityList().get(i)).getLocLat();
                if (cityName != null && latitude != null) {
                    this.currentCityLabel.setVisibility(View.VISIBLE);
                    this.currentCityView.setText(cityName);
                }
            }
        }
        searchResultList = (ListView) findViewById(R.id.search_result_list);
        hotCityGrid = (NoScrollGridView) findViewById(R.id.hot_city_grid);
        historyGrid = (NoScrollGridView) findViewById(R.id.history_grid);
        hotCityAdapter = new PresetCityAdapter(this);
        historyAdapter = new CommonCityAdapter(this);
        hotCityGrid.setAdapter(hotCityAdapter);
        historyGrid.setAdapter(historyAdapter);
        historyGrid.setOnItemClickListener(historyClickListener);
        hotCityGrid.setOnItemClickListener(hotCityClickListener);

        WeatherCityDao dao = new WeatherCityDao(this);
        List<WeatherEntity> historyCities = dao.loadCommonCities();
        // The empty-history text starts visible when the table holds no common cities.
        if (historyCities.size() == 0) {
            emptyHistoryView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_city);
        Bundle extras = getIntent().getExtras();
        // The tracker is started before any early return, so onDestroy can always stop it.
        this.cityDataLoader = LocationTracker.getInstance();
        this.cityDataLoader.start(getApplicationContext());
        if (extras != null) {
            finishOnBack = extras.getBoolean("isNone");
            boolean fromFirst = extras.getBoolean("isFirst");
            // "isFirst" starts locating at once; otherwise a non-zero widget id with a selected
            // city takes the widget path below.
            if (fromFirst) {
                locate();
            } else {
                appWidgetId = extras.getInt("appWidgetId", 0);
                if (appWidgetId != 0) {
                    String cityName = WeatherCityManager.getInstance(this).getSelectedCityName();
                    if (cityName != null) {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
                        // The widget is redrawn only for a non-blank name, but the result is
                        // returned even for a blank one.
                        if (cityName.trim().length() > 0) {
                            WeatherWidget4x1.updateWidget(this, appWidgetManager);
                        }
                        Intent resultValue = new Intent();
                        resultValue.putExtra("appWidgetId", appWidgetId);
                        // -1 is Activity.RESULT_OK; the returned intent carries the same widget
                        // id, and initViews is skipped.
                        setResult(-1, resultValue);
                        AndroidUtil.end(this);
                        return;
                    }
                }
            }
        }
        initViews();
        applyTopInset();
    }

    @Override
    protected void onDestroy() {
        // An unfinished save task's loading dialog is dismissed so it does not outlive this
        // window.
        if (locateTask != null && !locateTask.done) {
            if (locateTask.loadingDialog != null && locateTask.loadingDialog.isShowing()) {
                locateTask.loadingDialog.dismiss();
            }
        }
        this.cityDataLoader.stop();
        super.onDestroy();
    }
}
