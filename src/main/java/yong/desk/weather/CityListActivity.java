package yong.desk.weather;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.gw;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lb.library.AndroidUtil;
import com.weather.WeatherCityManager;
import com.weather.WeatherSettings;

import java.util.ArrayList;

import yong.desk.weather.citylist.CityListAdapter;
import yong.desk.weather.res.DrawableRes;
import yong.desk.weather.res.IdRes;
import yong.desk.weather.res.LayoutIds;
import yong.desk.weather.res.MenuRes;

/**
 * Grid of saved cities, with edit and refresh items in the toolbar menu.
 */
public class CityListActivity extends BaseActivity
    implements gw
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
  
  /**
   * Inverted sense: true means the adapter is not in edit mode. The edit item and the back key
   * both flip it.
   */
  boolean editMode = true;
  
  final void loadCities()
  {
    this.settings = new WeatherSettings(this);

    // The stored city id is reset to -1 every time the list is reloaded.
    this.settings.setCityId(-1);
    this.cityStore = WeatherCityManager.getInstance(this);
    this.cityCount = WeatherCityManager.getCityCount();
    // Rebuilt from the manager's count, so indices 0 to count-1 must all be valid.
    this.cities.clear();
    for (int i = 0; i < this.cityCount; i++) {
      this.cities.add(WeatherCityManager.getCity(i));
    }
  }
  
  public final void onCitySelected(int paramInt)
  {
    this.settings.setDefaultMode(paramInt);
    WeatherCityManager.getInstance(this).showNotification();
  }
  
  /**
   * Handles the edit and refresh menu items, and always returns false.
   */
  @Override
  public final boolean a(MenuItem paramMenuItem)
  {
    int i = paramMenuItem.getItemId();
    if (i == IdRes.menuEdit)
    {
      if (this.editMode)
      {
        this.editMode = false;
        paramMenuItem.setIcon(DrawableRes.editDoneIcon);
        this.adapter.setEditMode(true);
        this.adapter.notifyDataSetChanged();
      }
      else
      {
        this.editMode = true;
        paramMenuItem.setIcon(DrawableRes.editIcon);
        this.adapter.setEditMode(false);
        this.adapter.notifyDataSetChanged();
      }
    }
    else if (i == IdRes.menuRefresh)
    {
      this.cityCount = WeatherCityManager.getCityCount();
      // Nothing is refreshed when no cities are stored.
      if (this.cityCount != 0)
      {
        this.loadTask = new LoadCityListTask(this);
        this.loadTask.execute(new Void[0]);
      }
    }
    return false;
  }
  
  @Override
  public void onBackPressed()
  {
    // Back first leaves edit mode and stays on this screen.
    if (!this.editMode)
    {
      this.editMode = true;
      this.toolbar.q().findItem(IdRes.menuEdit).setIcon(DrawableRes.editIcon);
      this.adapter.setEditMode(false);
      this.adapter.notifyDataSetChanged();
    }
    else
    {
      WeatherCityManager.getInstance(this);
      // With no cities left, the launch activity is started again before this one ends.
      if (WeatherCityManager.getCityCount() == 0)
      {
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName()));
        AndroidUtil.end(this);
      }
      else
      {
        if (this.adapter.isDataChanged()) {
          // 255 tells the caller that the city list changed.
          setResult(255);
        }
        AndroidUtil.end(this);
        super.onBackPressed();
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle paramBundle)
  {
    Log.e("CityListActivity", "onCreate");
    super.onCreate(paramBundle);
    setContentView(LayoutIds.activityCityList);
    AdHelper.loadBannerAd((ViewGroup)findViewById(IdRes.bannerLayout));
    loadCities();
    this.toolbar = ((Toolbar)findViewById(IdRes.cityListToolbar));
    this.toolbar.a(new CityListBackListener(this));
    this.toolbar.f(MenuRes.cityListMenu);
    this.toolbar.a(this);

    this.cityColumns = WeatherSettings.getDefaultMode();
    this.gridView = ((GridView)findViewById(IdRes.cityGrid));
    this.adapter = new CityListAdapter(this, this.cities, this.cityColumns);
    this.gridView.setAdapter(this.adapter);
    this.gridView.setOnItemClickListener(new CityListItemClickListener(this));
    applyTopInset();
  }
  
  @Override
  protected void onDestroy()
  {
    // The loading dialog of a task that is still running is dismissed, so it does not outlive the
    // activity.
    if ((this.loadTask != null) && (!this.loadTask.done) && (this.loadTask.loadingDialog != null) && 
      (this.loadTask.loadingDialog.isShowing())) {
      this.loadTask.loadingDialog.dismiss();
    }
    super.onDestroy();
  }
}
