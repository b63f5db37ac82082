package com.prisario.adv;

/**
 * Hides the loading dialog left up by DelayedRectAdTask.
 */
final class ClearAdsTask implements Runnable
{
	final AdvManager manager;
	
	ClearAdsTask(AdvManager advManager) {
		manager = advManager;
	}
	
	@Override
	public final void run() {
		LoadingDialog.hideLoading();
	}
}
