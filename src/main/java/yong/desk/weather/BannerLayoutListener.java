/*
 * Ad listener paired with AdHelper.loadBannerAd, which collapses the banner container to height 0;
 * once an ad loads, onAdLoaded restores WRAP_CONTENT so the banner takes its own height.
 */
package yong.desk.weather;

import android.view.ViewGroup;

import com.prisario.ads.core.AdListener;

final class BannerLayoutListener extends AdListener {
    final ViewGroup container;
    
    BannerLayoutListener(ViewGroup container) {
        this.container = container;
    }
    
    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(params);
    }
}
