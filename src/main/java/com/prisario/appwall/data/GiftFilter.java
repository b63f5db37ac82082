package com.prisario.appwall.data;

import com.prisario.appwall.GiftEntity;

/**
 * Used by GiftDataSource.filterEntities: true drops the gift from the result.
 */
public interface GiftFilter {
    boolean isExcluded(GiftEntity entity);
}
