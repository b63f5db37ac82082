package com.prisario.appwall.data;

import java.util.ArrayList;
import java.util.List;

final class NotifyLoadFinished implements Runnable {
    final GiftDataSource dataSource;

    NotifyLoadFinished(GiftDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public final void run() {
        // A copy, so a listener may remove itself while being told.
        for (UpdateListener listener : (List<UpdateListener>) new ArrayList(dataSource.updateListeners))
            listener.onLoadFinished();
    }
}
