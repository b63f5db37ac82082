/*
 * Restores the gift list saved by an earlier network load. On a background thread it parses the
 * cached XML, marks each entity with its install, click and icon-cache state, posts the list to
 * the main thread, and then asks the data source to check for a network update.
 */
package com.prisario.appwall.data;

import android.text.TextUtils;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.AppwallUtils;
import com.prisario.appwall.util.GiftParser;
import com.prisario.appwall.util.PackageUtils;
import com.lb.library.FileUtils;

import java.util.List;

final class LocalLoadTask
  implements Runnable
{
  final GiftDataSource dataSource;

  LocalLoadTask(GiftDataSource dataSource)
  {
    this.dataSource = dataSource;
  }

  @Override
  public final void run()
  {
    String xml = this.dataSource.preferences.getString("preference_appwall_data", null);
    List list = null;
    // With no cached XML or no config, the list stays null, and QueueUpdateTask then empties the
    // data source.
    if ((!TextUtils.isEmpty(xml)) && (this.dataSource.appwallConfig != null))
    {
      list = GiftParser.parse(xml, this.dataSource.preferences.getString("preference_image_base_url", this.dataSource.appwallConfig.getBaseUrl()), dataSource.appwallConfig.getParserOption());
      int i = 0;
      for (GiftEntity giftEntity : (List<GiftEntity>) list)
      {
        giftEntity.setInstalled(PackageUtils.isInstalled(this.dataSource.context, giftEntity.getPackageName()));
        giftEntity.setClicked(this.dataSource.clickModel.isClicked(giftEntity.getPackageName()));
        giftEntity.setIconCached(FileUtils.fileExists(AppwallUtils.getLocalPath(giftEntity.getIconUrl())));
        if ((giftEntity.isInstalled()) && (giftEntity.isClicked()))
          this.dataSource.updateRecord.recordInstalled(this.dataSource.context, giftEntity);
        // The index is the entity's position in the parsed list, counted from 0; UpdateRecord
        // reports it plus one.
        giftEntity.setIndex(i);
        i += 1;
      }
    }
    this.dataSource.handler.post(new QueueUpdateTask(this, list));
    // Runs after the post and on this background thread, so any network load it starts runs inline
    // here.
    this.dataSource.checkUpdate();
  }
}
