/*
 * Holds the in-memory list of gift entities and coordinates loading it. start restores click and
 * install records, attaches this object to BroadcastModel as its listener, and runs LocalLoadTask
 * on a background thread to parse the cached XML. That task posts its list to the main thread and
 * then calls checkUpdate, which runs NetLoadTask when no data is cached or the stored interval has
 * passed. Results replace giftEntities on the main-thread handler, and notifyListeners rebuilds
 * GiftCache before calling load listeners. The loading flag is changed only through synchronized
 * methods and keeps two network loads from running at once.
 */
package com.prisario.appwall.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prisario.appwall.AppwallConfig;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.cache.GiftCache;
import com.prisario.appwall.image.ImageLoader;
import com.prisario.appwall.util.AppwallUtils;

import java.util.ArrayList;
import java.util.List;

public final class GiftDataSource
  implements GiftListener
{
  final ClickModel clickModel;
  private final BroadcastModel broadcastModel;

  Context context;

  /**
   * Replaced as a whole by QueueUpdateTask and NetUpdateTask, which run on the handler's main
   * thread.
   */
  final List giftEntities = new ArrayList();
  private boolean loading = false;
  /**
   * Fallback intervals, used only while preferences hold no value stored from the server.
   */
  private long updateInterval;
  private long updateSubInterval;
  Handler handler;
  SharedPreferences preferences;
  AppwallConfig appwallConfig;
  final UpdateRecord updateRecord;
  private final Runnable localLoadTask;
  private final Runnable netLoadTask;
  private final List loadListeners = new ArrayList();
  final List updateListeners = new ArrayList();
  private final GiftCache giftCache;

  public GiftDataSource(Context context)
  {
    localLoadTask = new LocalLoadTask(this);
    netLoadTask = new NetLoadTask(this);

    this.context = context;
    this.preferences = context.getSharedPreferences("music_preference", Context.MODE_PRIVATE);
    // Main-looper handler; load results and begin/finish notifications are posted here so that
    // listeners and giftEntities are touched on the UI thread.
    this.handler = new Handler(Looper.getMainLooper());
    this.appwallConfig = AppwallUtils.loadConfig(context);

    this.clickModel = new ClickModel();
    this.updateRecord = new UpdateRecord();

    broadcastModel = new BroadcastModel(this.context);
    this.giftCache = new GiftCache();
  }

  private void notifyLoadBegin()
  {
    if (AppwallUtils.DEBUG)
      Log.i("DataSource", "notifyLoadBegined");
    this.handler.post(new NotifyLoadBegin(this));
  }

  public final void addLoadListener(LoadListener loadListener)
  {
    if (!this.loadListeners.contains(loadListener))
      this.loadListeners.add(loadListener);
  }

  public final void addUpdateListener(UpdateListener updateListener)
  {
    if (!this.updateListeners.contains(updateListener))
      this.updateListeners.add(updateListener);
  }

  /**
   * Works like checkUpdate but compares against the sub-interval. With a last update at T and a
   * sub-interval of 3600000 ms, a call at T+3600001 starts a load, but one at exactly T+3600000
   * does not, because the test is strictly greater.
   */
  public final void checkSubUpdate()
  {
    if (AppwallUtils.DEBUG)
      Log.i("DataSource", "checkSubUpdate");
    long elapsed = System.currentTimeMillis() - this.preferences.getLong("preference_last_appwall_update", 0L);
    long subInterval = this.preferences.getLong("preference_update_subinterval", this.updateSubInterval);
    // This check is not synchronized; beginLoading repeats it under the lock, so two callers that
    // both pass here still start only one load.
    if (!this.loading)
      if ((!this.preferences.contains("preference_appwall_data"))
              || (elapsed > subInterval))
      {
        if (!beginLoading())
          return;
        notifyLoadBegin();
        // On the main thread the network task gets its own thread. A background caller such as
        // LocalLoadTask runs it inline.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
          new Thread(this.netLoadTask).start();
        else
          this.netLoadTask.run();
      }
      else
      {
        return;
      }
  }

  public final void checkUpdate()
  {
    if (AppwallUtils.DEBUG)
      Log.i("DataSource", "checkUpdate");
    long elapsed = System.currentTimeMillis() - this.preferences.getLong("preference_last_appwall_update", 0L);
    long interval = this.preferences.getLong("preference_update_interval", this.updateInterval);
    if (!this.loading)
      if ((!this.preferences.contains("preference_appwall_data")) || (elapsed > interval))
      {
        if (!beginLoading())
          return;
        notifyLoadBegin();
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
          new Thread(this.netLoadTask).start();
        else
          this.netLoadTask.run();
      }
      else
      {
        return;
      }
  }

  public final int countDisplayable()
  {
    // With nothing loaded yet this reports 5 rather than 0. Otherwise it counts the entities that
    // AppwallUtils.isDisplayable accepts.
    int displayableCount = 5;
    if (giftEntities.isEmpty())
      return displayableCount;
    displayableCount = 0;
    for (GiftEntity entity : (List<GiftEntity>) giftEntities)
      if (AppwallUtils.isDisplayable(entity))
        displayableCount += 1;

    return displayableCount;
  }

  /**
   * Builds a new list, so callers can change the result without touching giftEntities.
   */
  public final List filterEntities(GiftFilter giftFilter)
  {
    ArrayList result = new ArrayList();
    for (GiftEntity entity : (List<GiftEntity>) giftEntities)
      if (!giftFilter.isExcluded(entity))
        result.add(entity);

    return result;
  }

  public final ClickModel getClickModel()
  {
    return clickModel;
  }

  /**
   * Returns the live list itself, not a copy.
   */
  public final List getEntities()
  {
    return giftEntities;
  }

  public final GiftCache getGiftCache()
  {
    return this.giftCache;
  }

  public final SharedPreferences getPreferences()
  {
    return this.preferences;
  }

  public final boolean isEmpty()
  {
    return this.giftEntities.isEmpty();
  }

  public final synchronized boolean isLoading()
  {
    return this.loading;
  }

  public final void notifyListeners()
  {
    // The cache is rebuilt through ClickedFilter before any listener runs, so onDataLoaded sees
    // current cache contents.
    this.giftCache.setGifts(filterEntities(new ClickedFilter(this)));
    for (LoadListener loadListener : (List<LoadListener>) loadListeners)
      if (loadListener != null)
        loadListener.onDataLoaded();
  }

  /**
   * Picks the first displayable entity whose stored display count is below maxDisplayCount,
   * looking no further than the next such entity. With a maximum of 3 and counts A=3, B=1, C=2, A
   * is skipped and B is selected; C is at max - 1, so its poster is preloaded before B is
   * returned. Display counts are only read here.
   */
  public final GiftEntity pickGiftToShow(int maxDisplayCount, boolean preload)
  {
    GiftEntity selected = null;
    for (GiftEntity candidate : (List<GiftEntity>) filterEntities(new DisplayableFilter(this)))
    {
      int count = this.preferences.getInt("preference_display_count_" + candidate.getPackageName(), 0);
      if (count >= maxDisplayCount)
        continue;
      if (selected == null)
      {
        selected = candidate;
        if ((preload) && (candidate.getPosterUrl() != null))
          ImageLoader.preload(candidate.getPosterUrl());
      }
      else
      {
        // the next candidate is preloaded when it is about to take over
        if ((preload) && (candidate.getPosterUrl() != null) && (count == maxDisplayCount - 1))
          ImageLoader.preload(candidate.getPosterUrl());
        return selected;
      }
    }
    return selected;
  }

  @Override
  public final void refresh()
  {
    // Skipped while a load is running, because that load will replace the list. The thread gets a
    // snapshot copy, while giftEntities itself may change.
    if (!isLoading())
      new QueueUpdateThread(this, new ArrayList(this.giftEntities)).start();
  }

  public final void removeLoadListener(LoadListener loadListener)
  {
    this.loadListeners.remove(loadListener);
  }

  public final void removeUpdateListener(UpdateListener updateListener)
  {
    this.updateListeners.remove(updateListener);
  }

  @Override
  public final void setInstalled(String appPkg, boolean installed)
  {
    // Only the first entity with a matching package name is changed. A null or unknown package
    // changes nothing and notifies no one.
    GiftEntity toChangedEntity = null;
    if (appPkg != null)
      for (GiftEntity entity : (List<GiftEntity>) giftEntities)
        if (appPkg.equals(entity.getPackageName()))
        {
          toChangedEntity = entity;
          break;
        }
    if (toChangedEntity != null)
    {
      toChangedEntity.setInstalled(installed);
      notifyListeners();
    }
  }

  public final void setUpdateInterval(long interval)
  {
    this.updateInterval = interval;
  }

  public final void setUpdateSubInterval(long interval)
  {
    this.updateSubInterval = interval;
  }

  /**
   * Click and install records must be loaded before the local task runs, because that task reads
   * them for each parsed entity.
   */
  public final void start()
  {
    this.clickModel.loadPreferences(this.preferences);
    this.updateRecord.load(this.preferences);

    this.broadcastModel.setListener(this);

    new Thread(this.localLoadTask).start();
  }

  synchronized void setLoading(boolean loading)
  {
    this.loading = loading;
  }

  /**
   * Test-and-set under the lock: it returns false if a load is already running, and otherwise
   * claims the load.
   */
  private synchronized boolean beginLoading()
  {
    if (this.loading)
      return false;
    this.loading = true;
    return true;
  }
}
