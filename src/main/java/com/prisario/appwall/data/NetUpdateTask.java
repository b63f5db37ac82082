/*
 * Runs on the main thread to put a freshly downloaded gift list in place. It replaces the data
 * source's entities, preloads icons not yet cached, notifies load listeners, marks the featured
 * gift's package as installed, and finally posts NotifyLoadFinished to end the load.
 */
package com.prisario.appwall.data;

import android.util.Log;

import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.FeaturedGift;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.ImageLoader;
import com.prisario.appwall.util.AppwallUtils;

import java.util.List;

final class NetUpdateTask
  implements Runnable
{
  final NetLoadTask task;
  final List list;

  NetUpdateTask(NetLoadTask netLoadTask, List list)
  {
    this.task = netLoadTask;
    this.list = list;
  }

  @Override
  public final void run()
  {
    GiftDataSource dataSource = this.task.dataSource;
    if (AppwallUtils.DEBUG)
      Log.i("DataSource", "updateQueue:" + (this.list == null ? "NULL" : Integer.valueOf(this.list.size())));
    dataSource.giftEntities.clear();
    if (this.list != null)
      dataSource.giftEntities.addAll(this.list);
    for (GiftEntity entity : (List<GiftEntity>) dataSource.giftEntities)
      if (!entity.isIconCached())
        ImageLoader.preload(entity.getIconUrl());

    dataSource.notifyListeners();
    // Applied after notifyListeners, so when the featured package is in the list, setInstalled
    // notifies listeners a second time.
    FeaturedGift featuredGift = AppWallManager.getInstance().getFeaturedGift();
    if (featuredGift != null)
      dataSource.setInstalled(featuredGift.getPackageName(), true);
    if (AppwallUtils.DEBUG)
      Log.i("DataSource", "notifyLoadFinished");
    dataSource.handler.post(new NotifyLoadFinished(dataSource));
  }
}
