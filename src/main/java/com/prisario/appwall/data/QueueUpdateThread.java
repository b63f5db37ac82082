package com.prisario.appwall.data;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.PackageUtils;

import java.util.List;

/**
 * Re-checks the installed and clicked state of every gift off the main thread, then swaps the list
 * in on the main thread as a local load does.
 */
final class QueueUpdateThread extends Thread {
    final GiftDataSource dataSource;
    final List list;

    QueueUpdateThread(GiftDataSource dataSource, List list) {
        this.dataSource = dataSource;
        this.list = list;
    }

    @Override
    public final void run() {
        for (GiftEntity entity : (List<GiftEntity>) list) {
            entity.setInstalled(PackageUtils.isInstalled(dataSource.context, entity.getPackageName()));
            entity.setClicked(dataSource.clickModel.isClicked(entity.getPackageName()));
        }
        dataSource.handler.post(new QueueUpdateTask(new LocalLoadTask(dataSource), list));
    }
}
