/*
 * Runs on the main thread to put the locally restored gift list in place: it clears the entities,
 * adds the parsed ones if there are any, preloads uncached icons and notifies load listeners.
 * Unlike NetUpdateTask, it posts no load-finished notice.
 */
package com.prisario.appwall.data;

import android.util.Log;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.ImageLoader;
import com.prisario.appwall.util.AppwallUtils;

import java.util.List;

final class QueueUpdateTask
  implements Runnable
{
  final LocalLoadTask task;
  final List list;

  QueueUpdateTask(LocalLoadTask localLoadTask, List list)
  {
    this.task = localLoadTask;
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
  }
}
