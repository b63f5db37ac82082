/*
 * Shows the saved weather cities in a grid, with a toolbar that toggles edit mode and refreshes
 * the list. loadCities fills the cities list that the adapter is built on, so it runs before the
 * adapter is created. editMode true means the adapter is not editing: the edit item flips it, and
 * back first leaves editing before closing. Leaving with no cities starts the app's launch
 * activity instead of just going back.
 */
package yong.desk.weather;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lb.library.AndroidUtil;
import com.weather.WeatherCityManager;
import com.weather.WeatherSettings;

import java.util.ArrayList;

import yong.desk.weather.citylist.CityListAdapter;
import secure.explorer.web.browser.R;
public class CityListActivity extends BaseActivity
    implements Toolbar.OnMenuItemClickListener
{

  private WeatherSettings settings;
  
  private WeatherCityManager cityStore;
  
  ArrayList cities = new ArrayList();
  
  int cityCount;
  
  private Toolbar toolbar;
  
  private GridView gridView;
  
  CityListAdapter adapter;
  
  private int cityColumns;
  
  private LoadCityListTask loadTask;
  
  boolean editMode = true;
  
  final void loadCities()
  {
    this.settings = new WeatherSettings(this);

    // Stores -1 as the city id every time the list is loaded.
    this.settings.setCityId(-1);
    this.cityStore = WeatherCityManager.getInstance(this);
    this.cityCount = WeatherCityManager.getCityCount();
    this.cities.clear();
    // Fills the same list object the adapter holds, copying cities for indexes 0 to count - 1.
    for (int i = 0; i < this.cityCount; i++) {
      this.cities.add(WeatherCityManager.getCity(i));
    }
  }
  
  public final void onCitySelected(int index)
  {
    this.settings.setDefaultMode(index);
    WeatherCityManager.getInstance(this).showNotification();
  }
  
  @Override
  public final boolean onMenuItemClick(MenuItem item)
  {
    int i = item.getItemId();
    if (i == R.id.menu_edit)
    {
      // The first tap turns adapter editing on and shows the done icon; the next tap turns it off
      // again.
      if (this.editMode)
      {
        this.editMode = false;
        item.setIcon(R.drawable.edit_done_icon);
        this.adapter.setEditMode(true);
        this.adapter.notifyDataSetChanged();
      }
      else
      {
        this.editMode = true;
        item.setIcon(R.drawable.edit_icon);
        this.adapter.setEditMode(false);
        this.adapter.notifyDataSetChanged();
      }
    }
    else if (i == R.id.menu_refresh)
    {
      this.cityCount = WeatherCityManager.getCityCount();
      // A refresh task starts only when at least one city exists; the task is kept so onDestroy
      // can close its dialog.
      if (this.cityCount != 0)
      {
        this.loadTask = new LoadCityListTask(this);
        this.loadTask.execute(new Void[0]);
      }
    }
    // Returning false reports the click as not consumed.
    return false;
  }
  
  @Override
  public void onBackPressed()
  {
    if (!this.editMode)
    {
      this.editMode = true;
      this.toolbar.getMenu().findItem(R.id.menu_edit).setIcon(R.drawable.edit_icon);
      this.adapter.setEditMode(false);
      this.adapter.notifyDataSetChanged();
    }
    else
    {
      WeatherCityManager.getInstance(this);
      // With no cities left, the app's launch activity is started before this one ends.
      if (WeatherCityManager.getCityCount() == 0)
      {
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        AndroidUtil.end(this);
      }
      else
      {
        if (this.adapter.isDataChanged()) {
          // Result code 255 tells the caller that the adapter reported changed data.
          setResult(255);
        }
        AndroidUtil.end(this);
        super.onBackPressed();
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    Log.e("CityListActivity", "onCreate");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_city_list);
    AdHelper.loadBannerAd((ViewGroup)findViewById(R.id.banner_layout));
    loadCities();
    this.toolbar = ((Toolbar)findViewById(R.id.city_list_toolbar));
    this.toolbar.setNavigationOnClickListener(new CityListBackListener(this));
    this.toolbar.inflateMenu(R.menu.city_list_menu);
    this.toolbar.setOnMenuItemClickListener(this);

    this.cityColumns = WeatherSettings.getDefaultMode();
    this.gridView = ((GridView)findViewById(R.id.city_grid));
    this.adapter = new CityListAdapter(this, this.cities, this.cityColumns);
    this.gridView.setAdapter(this.adapter);
    this.gridView.setOnItemClickListener(new CityListItemClickListener(this));
    applyTopInset();
  }
  
  @Override
  protected void onDestroy()
  {
    // The loading dialog is dismissed only while a started task is not done and its dialog is
    // still showing.
    if ((this.loadTask != null) && (!this.loadTask.done) && (this.loadTask.loadingDialog != null) && 
      (this.loadTask.loadingDialog.isShowing())) {
      this.loadTask.loadingDialog.dismiss();
    }
    super.onDestroy();
  }
}
