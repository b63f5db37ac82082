package com.prisario.ads.appwall;

import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.GiftFilter;

final class GiftInvalidFilter implements GiftFilter {

    @Override
    public final boolean isExcluded(GiftEntity giftEntity) {
        // Excludes an entity when it is hidden or installed. Either flag alone is enough.
        return giftEntity.isHidden() || giftEntity.isInstalled();
    }
}
