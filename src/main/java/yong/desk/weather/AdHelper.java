/*
 * Wraps the ad library's AdvManager calls the app needs, with every ad requested by a string key.
 * initAds registers the app wall and the banner, interstitial, rect and native unit keys, then
 * preloads the main interstitial; the show methods later ask for ads by those keys through slot
 * builders. showOpenAd picks either the app wall or an interstitial from a launch counter kept in
 * default shared preferences, and schedules OpenAdCheckTask. preloadInterstitials defers loading
 * the other interstitial keys through InterstitialPreloadTask. The static adCounter is shared by
 * all showOtherAd calls in the process.
 */
package yong.desk.weather;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.prisario.adv.AdvConfig;
import com.prisario.adv.AdvManager;
import com.prisario.ads.admob.AdmobAdProvider;
import com.prisario.ads.core.slot.AdSlot;
import com.prisario.ads.core.slot.ExitSlotBuilder;
import com.prisario.ads.core.slot.SlotBuilder;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.FeaturedGift;
import com.lb.library.MainHandler;

import java.util.Random;

public final class AdHelper {
    public static void preloadInterstitials() {
        // The other interstitial keys are loaded 3.5 s after this call, on the main handler, by
        // InterstitialPreloadTask.
        MainHandler.getInstance().postDelayed(new InterstitialPreloadTask(), 3500L);
    }
    
    public static void showOpenAd(Activity activity) {
        // openCount is the number of earlier calls, read before it is increased below; it is 0 on
        // the first launch.
        int openCount = PreferenceManager.getDefaultSharedPreferences(activity).getInt("preference_open_count", 0);
        boolean showGift = false;
        // Every third launch shows the app wall instead, if it is ready
        if ((openCount - 1) % 3 == 0) {
            // The test holds for openCount 1, 4, 7 and so on; on the first launch Java's (0 - 1) %
            // 3 is -1, so that launch never enters here. The withRequest(null) result is
            // discarded, and isGiftReady is called statically.
            AdvManager.withRequest(null);
            if (AdvManager.isGiftReady()) {
                showGift = true;
            }
        }
        if (!showGift) {
            // The interstitial path clears the exit-ad flag, marks the main slot ready, shows it
            // through showRectAd, then after 2 s OpenAdCheckTask may show the app wall.
            AdSlot adSlot = new SlotBuilder().withKey("ADMOB_INTERSTITIAL_MAIN");
            AdvManager.withRequest(adSlot).clearExitAdShown();
            AdvManager.withRequest(adSlot).markReadyToShow();
            AdvManager.withRequest(adSlot).showRectAd(activity);
            MainHandler.getInstance().postDelayed(new OpenAdCheckTask(activity), 2000L);
        } else {
            AdvManager.withRequest(null).showAppWall(activity, true);
        }
        
        // The counter is written after either branch, so the next launch moves one step in the
        // modulo cycle; apply() stores it asynchronously.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("preference_open_count", openCount + 1).apply();
    }
    
    public static void showExitAd(Activity activity, Runnable callback) {
        ExitSlotBuilder slotBuilder = new ExitSlotBuilder();
        // The exit slot pairs the EXIT key with the EXITEXTRA key and extra value 1; callback is
        // passed on to showRateOrAd.
        AdvManager.withRequest(slotBuilder.withKey("ADMOB_INTERSTITIAL_EXIT").withExtra("ADMOB_INTERSTITIAL_EXITEXTRA", 1)).showRateOrAd(activity, callback);
    }
    
    public static void initAds(Context context) {
        AppWallManager.getInstance().init(context, new FeaturedGift().withDefaults().build());
        
        // Every key used by the show methods in this class has to be registered here. Rate ads and
        // rect ads are disabled in the same config chain.
        AdvManager.withRequest(null).init(context,
                new AdvConfig().enableExitAd().enableLoadOnLaunch().enableBackPressAd().enableAppWall().enableOpenAd()
                        .enableNotifyOnClose().disableRateAd().enableAutoRefresh().enableBannerAd()
                        .addAdUnit(new AdmobAdProvider()
                                .addBannerUnit("ADMOB_BANNER_MAIN", "YOUR_ADMOB_BANNER_MAIN_UNIT_ID")
                                .addBannerUnit("ADMOB_BANNER_EXTRA", "YOUR_ADMOB_BANNER_EXTRA_UNIT_ID")
                                .addInterstitialUnit("ADMOB_INTERSTITIAL_MAIN", "YOUR_ADMOB_INTERSTITIAL_MAIN_UNIT_ID")
                                .addInterstitialUnit("ADMOB_INTERSTITIAL_MAINEXTRA", "YOUR_ADMOB_INTERSTITIAL_MAINEXTRA_UNIT_ID")
                                .addInterstitialUnit("ADMOB_INTERSTITIAL_EXIT", "YOUR_ADMOB_INTERSTITIAL_EXIT_UNIT_ID")
                                .addInterstitialUnit("ADMOB_INTERSTITIAL_EXITEXTRA", "YOUR_ADMOB_INTERSTITIAL_EXITEXTRA_UNIT_ID")
                                .addInterstitialUnit("ADMOB_INTERSTITIAL_OTHER", "YOUR_ADMOB_INTERSTITIAL_OTHER_UNIT_ID")
                                .addInterstitialUnit("ADMOB_INTERSTITIAL_OTHEREXTRA", "YOUR_ADMOB_INTERSTITIAL_OTHEREXTRA_UNIT_ID")
                                .addRectUnit("ADMOB_RECT_MAIN", "YOUR_ADMOB_RECT_MAIN_UNIT_ID")
                                .addNativeUnit("ADMOB_NATIVE_MAIN", "YOUR_ADMOB_NATIVE_MAIN_UNIT_ID"))
                        .disableRectAd());
        // Only the main interstitial loads now; the other keys wait for preloadInterstitials.
        AdvManager.withRequest(null).preloadInterstitials("ADMOB_INTERSTITIAL_MAIN");
    }
    
    /**
     * -1 means not yet seeded; showOtherAd sets it on its first call.
     */
    private static int adCounter = -1;
    
    public static void loadBannerAd(ViewGroup container) {
        ViewGroup.LayoutParams params = container.getLayoutParams();
        // Height 0 hides the container until BannerLayoutListener.onAdLoaded sets it back to
        // WRAP_CONTENT.
        params.height = 0;
        container.setLayoutParams(params);
        
        SlotBuilder slotBuilder = new SlotBuilder();
        // The main banner key is paired with the extra banner key and value 70.
        AdvManager.withRequest(slotBuilder.withKey("ADMOB_BANNER_MAIN").withExtra("ADMOB_BANNER_EXTRA", 70)).showBannerAd(container, new BannerLayoutListener(container));
    }
    
    public static void showOtherAd(Activity activity) {
        // First call seeding: if an exit ad was shown, 1 becomes 2 after the increment, so two
        // more calls are needed before reaching 4. Otherwise 4 becomes 5, and an ad shows at once
        // if ready.
        if (adCounter == -1) {
            if (AdvManager.withRequest(null).isExitAdShown()) {
                adCounter = 1;
            } else {
                adCounter = 4;
            }
        }
        
        adCounter++;
        // After an ad is shown the counter is 0, so calls 1, 2 and 3 skip and the fourth may show.
        // While no ad is ready the counter keeps rising, and each later call tries again.
        if (adCounter >= 4) {
            AdSlot adSlot = new SlotBuilder().withKey("ADMOB_INTERSTITIAL_OTHER").withExtra("ADMOB_INTERSTITIAL_OTHEREXTRA", 50);
            if (AdvManager.withRequest(adSlot).isAdReady()) {
                adCounter = 0;
                AdvManager.withRequest(adSlot).showInterstitialAd(activity);
            }
        }
    }
    
    public static void releaseAds() {
        AdvManager.withRequest(null).cleanupAds();
    }
    
    public static void showRandomAd(Activity activity, Runnable callback) {
        // nextInt(2) is 0 or 1, giving even odds of trying an ad.
        boolean showAd = new Random().nextInt(2) == 0;
        if (showAd) {
            SlotBuilder slotBuilder = new SlotBuilder();
            // With no ad shown the callback is still the caller's to run.
            if (!AdvManager.withRequest(slotBuilder.withKey("ADMOB_INTERSTITIAL_OTHER").withExtra("ADMOB_INTERSTITIAL_OTHEREXTRA", 50)).showExitInterstitialAd(activity, callback)) {
                callback.run();
            }
        } else {
            callback.run();
        }
    }
}
