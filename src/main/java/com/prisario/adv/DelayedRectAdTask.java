/*
 * Posted by showRectAd 2000 ms after the loading dialog opens. It shows the interstitial if
 * canShow is set and the loader is ready, and sets exitAdShown so showRectAd does not repeat it.
 */
package com.prisario.adv;

import com.prisario.ad.loader.InterstitialLoader;

final class DelayedRectAdTask implements Runnable 
{
	final InterstitialLoader loader;
	final AdvManager manager;
	
	DelayedRectAdTask(AdvManager adv, InterstitialLoader adLoader) {
		manager = adv;
		loader = adLoader;
	}
	
	@Override
	public final void run() {
		if (manager.canShow && loader.isReady()) {
		    loader.getInterstitialAd().show();
		    manager.exitAdShown = true;
		}
		// Runs whether or not an ad was shown, so the loading dialog always closes after
		// refreshDelay, which is 500 ms by default.
		manager.handler.postDelayed(new HideLoadingTask(manager), manager.config.getRefreshDelay());
	}
}
