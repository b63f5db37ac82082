/*
 * Runnable posted by AdHelper.preloadInterstitials that asks AdvManager to preload the five
 * interstitial keys other than the main one.
 */
package yong.desk.weather;

import com.prisario.adv.AdvManager;

final class InterstitialPreloadTask implements Runnable {
    public final void run() {
        AdvManager.withRequest(null).preloadInterstitials("ADMOB_INTERSTITIAL_MAINEXTRA", "ADMOB_INTERSTITIAL_EXIT", "ADMOB_INTERSTITIAL_EXITEXTRA", "ADMOB_INTERSTITIAL_OTHER", "ADMOB_INTERSTITIAL_OTHEREXTRA");
    }
}
