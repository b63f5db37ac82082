/*
 * Wraps a caller's callback so that it first runs cleanupAds, clears exitAdShown and restores
 * canShow when notifyOnClose is on, and disables every loader when the app wall is off.
 */
package com.prisario.adv;

final class AfterAdTask implements Runnable 
{
	final Runnable onClosed;
	final AdvManager manager;
	
	AfterAdTask(AdvManager advManager, Runnable run) {
		manager = advManager;
		onClosed = run;
	}
	
	@Override
	public final void run() {
		manager.cleanupAds();
        if (manager.config.isNotifyOnClose()) {
            manager.exitAdShown = false;
            manager.canShow = true;
        }
        if (!manager.config.isAppWallEnabled()) {
            manager.loaderPool.disableAll();
        }
        onClosed.run();
	}
}
