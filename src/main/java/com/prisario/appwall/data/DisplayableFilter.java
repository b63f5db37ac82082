package com.prisario.appwall.data;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.util.AppwallUtils;

/**
 * Drops the gifts that are not to be shown: installed or hidden.
 */
public final class DisplayableFilter implements GiftFilter {
    final GiftDataSource dataSource;

    public DisplayableFilter(GiftDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public final boolean isExcluded(GiftEntity entity) {
        return !AppwallUtils.isDisplayable(entity);
    }
}
