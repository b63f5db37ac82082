/*
 * Holds an interstitial unit id and an enabled flag, which AdvManager.init sets.
 */
package com.prisario.adv;

public final class AdvUnit
{
	private String unitId;
	private boolean enabled = true;
	public AdvUnit(String unitId) {
		this.unitId = unitId;
	}
	
	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
