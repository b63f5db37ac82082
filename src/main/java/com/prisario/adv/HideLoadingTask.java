/*
 * Runnable that closes the loading dialog when the handler runs it.
 */
package com.prisario.adv;

final class HideLoadingTask implements Runnable
{
	final AdvManager manager;
	
	HideLoadingTask(AdvManager advManager) {
		manager = advManager;
	}
	
	@Override
	public final void run() {
		LoadingDialog.hideLoading();
	}
}
