/*
 * Gift filter for the rate dialog that excludes gifts with priority 5 or higher, and gifts already
 * installed or downloaded.
 */
package com.prisario.adv;

import com.prisario.appwall.GiftEntity;

final class RateGiftFilter implements com.prisario.appwall.data.GiftFilter 
{
	final RateDialog owner;
	
	RateGiftFilter(RateDialog dialog) {
		owner = dialog;
	}
	
	@Override
	public final boolean isExcluded(GiftEntity entity) {
		return entity.getPriority() >= 5 || entity.isInstalled() || entity.isDownloaded();
	}

}
