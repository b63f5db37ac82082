/*
 * Singleton entry point that shows interstitial, banner, rect, rate and exit ads and the app wall.
 * A caller first stores a one-shot AdSlot with withRequest and then calls a show method. The
 * method asks the slot for a loader from loaderPool by kind (3 is cast to InterstitialLoader, 2 to
 * BannerLoader, 1 to RectLoader) and sets the slot back to null. init must run once first, because
 * it creates the main-looper handler and the native loader that later calls use. Delayed steps run
 * as task objects on that handler and share state through the package-private fields.
 */
package com.prisario.adv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.formats.NativeAdView;
import com.prisario.ads.admob.AdmobAdProvider;
import com.prisario.ads.core.AdListener;
import com.prisario.ads.core.agent.BannerAdAgent;
import com.prisario.ads.core.agent.InterstitialAdAgent;
import com.prisario.ads.appwall.GiftAdLauncher;
import com.prisario.ad.loader.AdLoader;
import com.prisario.ad.loader.AdLoaderManager;
import com.prisario.ad.loader.BannerLoader;
import com.prisario.ad.loader.InterstitialLoader;
import com.prisario.ad.loader.RectLoader;
import com.prisario.ads.core.slot.AdSlot;
import com.prisario.appwall.AppWallManager;
import com.lb.library.ActivityTracker;

import java.util.Random;

public class AdvManager {
	/**
	 * Created lazily by getInstance; outside code reaches it only through withRequest.
	 */
	private static AdvManager instance = null;
	/**
	 * One-shot slot: each show method that reads it also nulls it, so every show call needs its
	 * own withRequest call first.
	 */
	private AdSlot pendingRequest;
	
	private NativeAdLoader adLoader;
    private volatile boolean initialized;
    Handler handler ;
    /**
     * Set when an enter interstitial or gift ad is handed to EnterAdListener.
     */
    boolean interstitialShowing;
    
    AdvConfig config;
    final AdLoaderManager loaderPool =  new AdLoaderManager();
	
	/**
	 * Cleared by cleanupAds and set again by markReadyToShow, or by AfterAdTask when notifyOnClose
	 * is on. DelayedRectAdTask shows nothing while it is false.
	 */
	boolean canShow = true;
	private boolean firstLaunch = false;
    /**
     * Set by DelayedRectAdTask after it shows its ad. While it is true, showRectAd does nothing;
     * clearExitAdShown, showEnterInterstitialAd or AfterAdTask reset it.
     */
    boolean exitAdShown = false;
    private AdvUnit adUnit;
	
	private AdvManager() {
		config = new AdvConfig();
	}
	
	/**
	 * sets the request used by the next show call
	 */
	public static AdvManager withRequest(AdSlot request) {
		// Passing null clears any pending slot, which is how RateDialog reaches the config.
		getInstance().pendingRequest = request;
		return getInstance();
	}
	
	/**
	 * check the gift data is ready or not
	 */
    public static boolean isGiftReady() {
		return AppWallManager.getInstance().isDataReady();
	}
	
	private static AdvManager getInstance() {
		// Checked outside and again inside the class lock, so concurrent first calls build only
		// one manager.
		if (instance == null) {
			synchronized (AdvManager.class) {
				if (instance == null) {
					instance = new AdvManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Consumes the slot: it is nulled before the loader is asked isReady. A caller that still
	 * needs the slot must save it and restore it.
	 */
	private boolean isInterstitialReady() {
		boolean ready = false;
		if (pendingRequest == null) {
			Logger.log("AdvManager", "you donot call with() before showRectAdvDialogAsync()");
		} else {
			InterstitialLoader loader = (InterstitialLoader) pendingRequest.getLoader(3, loaderPool);
			pendingRequest = null;
			ready = loader.isReady();
		}
		return ready;
	}
	
	/**
	 * get the native-ad 
	 */
	public final NativeAdView getNativeAd(int style, int color) {
		return adLoader.getNativeAdView(style, color);
	}
	
	/**
	 * get the ad-config, for config the ads
	 */
	public final AdvConfig getConfig() {
		return config;
	}
	
	
	/**
	 * Shows the slot's interstitial when its loader is ready. Otherwise it falls back to the gift
	 * launcher when that one is ready, and does nothing when neither is.
	 */
	public final void showInterstitialAd(final Activity activity) {
		// isInterstitialReady clears the request, so it is saved here and put back through withRequest
		// for the show below.
		AdSlot request = this.pendingRequest;
		boolean ready = this.isInterstitialReady();
		AdvManager manager = withRequest(request);
		if (ready) {
		    Logger.print("AdvManager --> showInterstitialAdv");
		    if (manager.pendingRequest == null) {
		        Logger.log("AdvManager", "you donot call with() before showRectAdvDialogAsync()");
		    } else {
		        InterstitialLoader loader = (InterstitialLoader) manager.pendingRequest.getLoader(3, manager.loaderPool);
		        manager.pendingRequest = null;
		        InterstitialAdAgent interstitialAd = loader.getInterstitialAd();
		        if (interstitialAd == null) {
		            Logger.print("AdvManager --> showInterstitialAdv failed");
		        } else {
		            interstitialAd.show();
		        }
		    }
		} else {
		    // Not ready, so the restored slot is dropped here and cannot leak into the next show
		    // call.
		    manager.pendingRequest = null;
		    if (GiftAdLauncher.isReady()) {
		        GiftAdLauncher.show(activity, null);
		    }
		}
	}

	/**
	 * Runs afterShow at once when nothing can be shown. When an interstitial or a gift is shown,
	 * afterShow goes to EnterAdListener, and EnterAdTimeoutTask is posted with the same callback
	 * 3000 ms later. handler is created in init, so init must have run before this path.
	 */
	public final void showEnterInterstitialAd(Activity activity, Runnable afterShow) {
		AdSlot request = this.pendingRequest;
		boolean ready = this.isInterstitialReady();
		AdvManager manager = withRequest(request);
		if (ready) {
		    if (manager.pendingRequest == null) {
		        Logger.log("AdvManager", "you donot call with() before showRectAdvDialogAsync()");
		        afterShow.run();
		    } else {
		        InterstitialLoader loader = (InterstitialLoader) manager.pendingRequest.getLoader(3, manager.loaderPool);
		        manager.pendingRequest = null;
		        manager.exitAdShown = false;
		        Logger.print("AdvManager --> showEnterInterstitialAdv");
		        InterstitialAdAgent interstitialAd = loader.getInterstitialAd();
		        if (interstitialAd == null) {
		            Logger.print("AdvManager --> showEnterInterstitialAdv failed");
		            afterShow.run();
		        } else {
		            manager.interstitialShowing = true;
		            interstitialAd.setListener(new EnterAdListener(manager, afterShow, activity));
		            interstitialAd.show();
		            manager.handler.postDelayed(new EnterAdTimeoutTask(manager, afterShow), 3000L);
		        }
		    }
		} else {
		    manager.pendingRequest = null;
		    if (!GiftAdLauncher.isReady()) {
		        afterShow.run();
		    } else {
		        manager.interstitialShowing = true;
		        GiftAdLauncher.show(activity, new EnterAdListener(manager, afterShow, activity));
		        manager.handler.postDelayed(new EnterAdTimeoutTask(manager, afterShow), 3000L);
		    }
		}
	}
	
	public final void showAppWall (final Activity activity, final boolean showInterstitial) {
		 // With showInterstitial false the wall opens at once. With true, the loading dialog shows
		 // and ShowGiftWallTask opens the wall after getInterstitialDelay() ms, which is 2000 by
		 // default.
		 if(!showInterstitial) {
	            AppWallManager.getInstance().showAppWall(activity, (Runnable) null);
	        } else {
	            LoadingDialog.showLoading(activity);
	            this.handler.postDelayed(new ShowGiftWallTask(this, activity), this.config.getInterstitialDelay());
	        }
	}
	
	public final void init(Context context, AdvConfig config) {
	    
	    // Any later call returns here, even with a different config, and the first config stays in
	    // use.
	    if (initialized) {
	        return;
	    }
	    
	    // The flag is set before setup, so a call that throws part-way leaves every later call
	    // returning early.
	    this.initialized = true;
	    this.config = config != null ? config : new AdvConfig();
        
        Context app = context.getApplicationContext();
        // ActivityTracker needs an Application, so the cast is guarded; for any other context,
        // tracking is skipped.
        if (app instanceof Application) {
            ActivityTracker.getInstance().initialize((Application) app);
        }
        
        this.handler = new Handler(Looper.getMainLooper());
        Logger.setLevel(this.config.isRectAdEnabled() ? 1 : 3);
        RatePreferences.getInstance().init(app);
        // Read before markLaunched is called; the field keeps that value for this run.
        firstLaunch = RatePreferences.getInstance().isFirstLaunch();
        if (firstLaunch) {
            RatePreferences.getInstance().markLaunched();
        }
        
        loaderPool.applyConfig(app, this.config, firstLaunch);
        
        // The config must hold an AdmobAdProvider under type "ADMOB". Otherwise getAdUnit returns
        // null and the next line throws, or the cast fails.
        AdmobAdProvider unit = (AdmobAdProvider) this.config.getAdUnit("ADMOB");
        this.adLoader = new NativeAdLoader(app, unit.getNativeUnitId());
        this.adUnit = new AdvUnit(unit.getInterstitialUnitId());
        // Exit ads gate both objects. The native loader also needs banner ads enabled, and AdvUnit
        // also needs interstitial ads enabled; the later conditional equals enabled &&
        // isInterstitialAdEnabled().
        boolean enabled = this.config.isExitAdEnabled();
        this.adLoader.setEnabled(enabled && this.config.isBannerAdEnabled());
        this.adLoader.setAutoRefresh(this.config.isAutoRefresh());
        this.adLoader.setRetryCount(this.config.getRetryCount());
        this.adLoader.load();
        this.adUnit.setEnabled(!enabled || !this.config.isInterstitialAdEnabled() ? false : true);
	}
	
	/**
	 * show the banner-ad in the container
	 */
	public final void showBannerAd(final ViewGroup container, AdListener listener) {
		// Returns before the slot is read, so a set slot stays pending for the next call.
		if (container == null) return;
		
		if (pendingRequest == null) {
			Logger.log("AdvManager", "you donot call with() before showBannerAdv()");
		} else {
		    BannerLoader loader = (BannerLoader) pendingRequest.getLoader(2, loaderPool);
		    pendingRequest = null;
            loader.loadBanner(container, listener);
		}
	}
	
	
	/**
	 * preload the interstitial loaders registered under these placement ids
	 */
	public final void preloadInterstitials(String... placementIds) {
		loaderPool.preload(placementIds);
	}
	
	public final void showRectAd(Activity activity) {
		showBannerAd(null, null);
		// Acts only while no exit ad has been shown and exit ads are enabled; when skipped, the
		// slot stays set. Otherwise it shows the loading dialog and posts DelayedRectAdTask for
		// 2000 ms, which shows the interstitial only if it is ready by then.
		if (!exitAdShown && config.isExitAdEnabled()) {
            if (this.pendingRequest == null) {
                Logger.log("AdvManager", "you donot call with() before showRectAdvDialogAsync()");
            } else {
                InterstitialLoader loader = (InterstitialLoader) this.pendingRequest.getLoader(3, loaderPool);
                pendingRequest = null;
                LoadingDialog.showLoading(activity);
                handler.postDelayed(new DelayedRectAdTask(this, loader), 2000L);
            }
        }
	}
	
	
	public final boolean isAdReady() {
		// Consumes the slot through isInterstitialReady even when that returns true. The gift
		// launcher is checked only when the interstitial is not ready.
		return this.isInterstitialReady() || GiftAdLauncher.isReady();
	}

	/**
	 * Returns true only when an interstitial agent was found and show() was called. afterClosed
	 * then goes to ExitAdListener instead of running here; on false, the caller must run its own
	 * follow-up. A set slot is consumed either way.
	 */
	public final boolean showExitInterstitialAd(final Activity activity, final Runnable afterClosed) {
		boolean shown = false;
        Logger.print("AdvManager --> showExitInterstitialAdv");
        if (this.pendingRequest == null) {
            Logger.log("AdvManager", "you do not call with() before showRectAdvDialogAsync()");
        } else {
        	AdLoader loader=this.pendingRequest.getLoader(3, loaderPool);
        	if(loader!=null){
				Logger.log("AdvManager", "showRateDialog:loader-->" + loader.getClass().getSimpleName());
			}
            // A loader of another kind, or no loader, leaves this null, so no ad is shown and
            // false is returned.
            final InterstitialLoader interstitialLoader = (loader!=null && loader instanceof InterstitialLoader) ? (InterstitialLoader) loader : null;
            pendingRequest = null;
            final InterstitialAdAgent interstitialAd = interstitialLoader!=null ? interstitialLoader.getInterstitialAd() : null;
            if (interstitialAd == null) {
                Logger.print("AdvManager --> showExitInterstitialAdv failed");
            } else {
                interstitialAd.setListener(new ExitAdListener(this, activity, afterClosed));
                interstitialAd.show();
                shown = true;
            }
        }
        return shown;
    }

	public final void showRateOrAd(final Activity activity, final Runnable afterClosed) {
	    // Wrapping afterClosed in AfterAdTask makes every path run cleanupAds before the caller's
	    // code.
	    Runnable run = new AfterAdTask(this, afterClosed);
        Random random = new Random();
        // Example roll: showRate 0.3 gives 30, so rolls 0 to 29 pass, about 30 calls in 100. On
        // first launch the roll is skipped.
        if (RatePreferences.getInstance().canShowRate()
                && (this.firstLaunch || random
                        .nextInt(100) < this.config.getShowRate() * 100.0F)) {
            if (this.pendingRequest == null) {
                Logger.log("AdvManager", "you donot call with() before showRectAdvDialogAsync()");
                // Without a slot the rate dialog still opens, with a null slot.
                RateDialog.showRateDialog(this.pendingRequest, activity, run);
            } else {
                RectLoader rectLoader = (RectLoader) pendingRequest.getLoader(1, loaderPool);
                if(rectLoader!=null){
    				Logger.log("AdvManager", "showRateDialog:loader-->" + rectLoader.getClass().getSimpleName());
    			}
                AdSlot adRequest = this.pendingRequest;
                pendingRequest = null;
                RateDialog.showRateDialog(adRequest, activity, run);
            }
        } else {
            // showExitInterstitialAd consumes the request; it is put back for the rect ad below.
            AdSlot request = this.pendingRequest;
            if(!this.showExitInterstitialAd(activity, run)) {
                // The exit ad was not shown, so the saved slot is restored for the rect ad below.
                this.pendingRequest = request;
                if (this.pendingRequest == null) {
                    Logger.log("AdvManager", "you donot call with() before showRectAdvDialogAsync()");
                    run.run();
                } else {
                   RectLoader rectLoader = (RectLoader) pendingRequest.getLoader(1, loaderPool);
                   pendingRequest = null;
                   // The rect ad appears only when showLogo is true and the loader yields a view.
                   // Otherwise run executes at once.
                   BannerAdAgent agent = this.config.isShowLogo()? rectLoader.getRectAd(): null;
                   View view = agent != null ? agent.getView() : null;
                   if (view == null) {
                       run.run();
                   } else {
                       RectAdDialog.showRectAd(activity, view, run);
                   }
                }
            }
        }       
	}
	
	public final boolean isExitAdShown() {
		return exitAdShown;
	}
	
	public final void markReadyToShow() {
		this.canShow = true;
	}
	
	public final void clearExitAdShown() {
		exitAdShown = false;
	}
	
	public final void cleanupAds() {
		// Clearing canShow makes a DelayedRectAdTask that is still pending show nothing. The
		// loading, prompt, rate and rect dialogs are closed as well.
		canShow = false;
		LoadingDialog.hideLoading();
		PromptDialog.dismissCurrent();
		RateDialog.dismissRateDialog();
		RectAdDialog.hideRectAd();
	}
}
