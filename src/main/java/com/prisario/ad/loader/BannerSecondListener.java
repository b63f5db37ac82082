/*
 * Listens to the fallback banner agent: both outcomes go to the wrapped listener, and on success
 * the container held by the first listener, hidden before the first load, is made visible.
 */
package com.prisario.ad.loader;

import android.view.View;

import com.prisario.adv.Logger;
import com.prisario.ads.core.AdEventListener;

final class BannerSecondListener extends AdEventListener {
    final BannerFirstListener firstListener;

    BannerSecondListener(BannerFirstListener firstListener, AdEventListener listener) {
        super(listener);
        this.firstListener = firstListener;
    }

    @Override
    public final void onFailed(String error) {
        super.onFailed(error);
        Logger.d("DefaultBannerLoader loadBannerAD second failed :" + error);
    }

    @Override
    public final void onLoaded() {
        super.onLoaded();
        Logger.d("DefaultBannerLoader loadBannerAD second succeed");
        firstListener.container.setVisibility(View.VISIBLE);
    }
}
