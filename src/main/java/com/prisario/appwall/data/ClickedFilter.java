/*
 * Excludes a gift when the data source's click model holds its package, so clicked gifts drop out
 * of a filtered list.
 */
package com.prisario.appwall.data;

import com.prisario.appwall.GiftEntity;

/**
 * Drops the gifts that were clicked.
 */
final class ClickedFilter implements GiftFilter {
    final GiftDataSource dataSource;

    ClickedFilter(GiftDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public final boolean isExcluded(GiftEntity entity) {
        return dataSource.clickModel.isClicked(entity.getPackageName());
    }
}
