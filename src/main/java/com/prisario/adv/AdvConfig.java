/*
 * Holds the ad settings that AdvManager.init reads: feature flags, delays in milliseconds, retry
 * and refresh values, a theme color and ad-unit initializers keyed by their type. A field can only
 * differ from its default where a setter exists. Every setter returns this, so calls can be
 * chained before the object is passed to init. The dialogs then read it back through
 * AdvManager.getConfig.
 */
package com.prisario.adv;

import com.prisario.ads.core.init.AdInitializer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * General ad settings.
 */
public final class AdvConfig {
	private boolean exitAdEnabled = true;
	private boolean nativeAdEnabled = true;
	private boolean bannerAdEnabled = true;
	private boolean interstitialAdEnabled = true;
	private boolean splashAdEnabled = true;
	private boolean appWallEnabled = true;
	private boolean openAdEnabled = true;
	private boolean rateAdEnabled = true;
	
	/**
	 * ARGB value with alpha 0xff, so it is fully opaque. RateDialog fills the gift download button
	 * with it and tints the rating toggle with it. For the pressed state RateDialog masks it with
	 * 0x80FFFFFF, which turns the default 0xff1470f7 into 0x801470f7, a half-transparent shade.
	 */
	private int primaryColor = 0xff1470f7;
	
	/**
	 * Measured in milliseconds and passed to Handler.postDelayed by AdvManager.showAppWall; the
	 * loading dialog stays up for this time.
	 */
	private int interstitialDelay = 2000;  //delay before the app wall is shown
	
	private int rectAdDelay = 2000;
	private boolean rectAdEnabled;	
	
	private boolean loadOnLaunch;
	
	private boolean backPressAd;
	private boolean showOnResume;
	
	private boolean debugEnabled;
	private boolean showLogo = true;
	/**
	 * Compared in AdvManager.showRateOrAd against nextInt(100) times 100: 1.0 passes every roll, 0
	 * passes none.
	 */
	private float showRate = 1f;   //probability of showing the rate dialog
	
	/**
	 * When true, AfterAdTask clears exitAdShown and sets canShow again after an ad flow ends, so
	 * later delayed ads can appear.
	 */
	private boolean notifyOnClose;
	
	/**
	 * Passed unchanged to the native ad loader in AdvManager.init.
	 */
	private int retryCount = 1;
	private boolean autoRefresh = true;
	/**
	 * Milliseconds DelayedRectAdTask waits before hiding the loading dialog, after it has tried to
	 * show its interstitial.
	 */
	private int refreshDelay = 500; 
	
	/**
	 * Keyed by AdInitializer.getType(), so adding a second unit of the same type replaces the
	 * first. AdvManager.init expects an AdmobAdProvider under the key "ADMOB".
	 */
	private Map adUnits;
	public AdvConfig() {
		this.adUnits = new HashMap();
	}
	
	public final boolean isInterstitialAdEnabled() {
		return interstitialAdEnabled;
	}
	
	public final int getRetryCount() {
		return retryCount;
	}
	
	public final boolean isAutoRefresh() {
		return autoRefresh;
	}
	
	public final AdvConfig enableAutoRefresh() {
		this.autoRefresh = true;
		return this;
	}
	
	public final int getRefreshDelay() {
		return refreshDelay;
	}
	
	public final Collection<AdInitializer> getAdUnits() {
		// HashMap.values() is a view backed by the map, and its iteration order is unspecified.
		return adUnits.values();
	}
	
	public final AdvConfig addAdUnit(AdInitializer unit) {
		adUnits.put(unit.getType(), unit);
		return this;
	}
	
	public final AdInitializer getAdUnit(String type) {
		// Returns null when no unit of that type was added.
		return (AdInitializer)adUnits.get(type);
	}
	
	public final boolean isExitAdEnabled() {
		return exitAdEnabled;
	}
	
	public final AdvConfig enableExitAd() {
		this.exitAdEnabled = true;
		return this;
	}
	
	public final boolean isNativeAdEnabled() {
		return nativeAdEnabled;
	}
	
	public final boolean isSplashAdEnabled() {
		return splashAdEnabled;
	}
	
	public final boolean isAppWallEnabled() {
		return appWallEnabled;
	}
	
	public final AdvConfig enableAppWall() {
		this.appWallEnabled = true;
		return this;
	}
	
	public final boolean isRateAdEnabled() {
		return rateAdEnabled;
	}
	
	public final AdvConfig disableRateAd() {
		this.rateAdEnabled = false;
		return this;
	}
	
	public final int getPrimaryColor() {
		return primaryColor;
	}
	
	public final int getInterstitialDelay() {
		return interstitialDelay;
	}
	
	public final int getRectAdDelay() {
		return rectAdDelay;
	}
	
	public final boolean isRectAdEnabled() {
		return this.rectAdEnabled;
	}
	
	public final AdvConfig disableRectAd() {
		this.rectAdEnabled = false;
		return this;
	}
	
	public final boolean isLoadOnLaunch() {
		return loadOnLaunch;
	}
	
	public final AdvConfig enableLoadOnLaunch() {
		this.loadOnLaunch = true;
		return this;
	}
	
	public final float getShowRate() {
		return showRate;
	}
	
	public final boolean isBackPressAd() {
		return backPressAd;
	}
	
	public final AdvConfig enableBackPressAd() {
		this.backPressAd = true;
		return this;
	}
	
	public final boolean isShowOnResume() {
		return showOnResume;
	}
	
	public final boolean isNotifyOnClose() {
		return notifyOnClose;
	}
	
	public final AdvConfig enableNotifyOnClose() {
		this.notifyOnClose = true;
		return this;
	}
	
	public final boolean isOpenAdEnabled() {
		return openAdEnabled;
	}
	
	public final AdvConfig enableOpenAd() {
		this.openAdEnabled = true;
		return this;
	}
	
	public final boolean isShowLogo() {
		return showLogo;
	}
	
	public final boolean isBannerAdEnabled() {
		return bannerAdEnabled;
	}
	
	public final AdvConfig enableBannerAd() {
		this.bannerAdEnabled = true;
		return this;
	}
	
}
