/*
 * Exercises the ad helper under Robolectric: interstitial preloading, banner containers, the open
 * ad with its loading dialog and app wall, the gift screen fallback, the exit rate dialog, exit
 * and random ads, release, and the gift list's download, backup server, caching and install marks.
 * setUp clears the ad, app wall and rating singletons, the activity tracker's list, the launcher's
 * gift state and the helper's counter by reflection, then starts a GiftServer that serves the gift
 * list and counts hits per path. AdRequest.testFill decides whether a requested ad loads, and
 * tests flip it to choose a branch. Every run of callback adds one to calls.
 */
package yong.desk.weather;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.lb.library.ActivityTracker;
import com.prisario.ads.appwall.GiftAdLauncher;
import com.prisario.ads.core.slot.SlotBuilder;
import com.prisario.adv.AdvManager;
import com.prisario.adv.RatePreferences;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftDisplayActivity;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.GiftServer;
import com.prisario.appwall.data.GiftDataSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import secure.explorer.web.browser.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {
    private Application app;
    private GiftServer server;
    private final AtomicInteger calls = new AtomicInteger();
    private final Runnable callback = calls::incrementAndGet;

    @Before
    public void setUp() throws Exception {
        // These singletons are private statics, so they are reset by reflection to make the next
        // getInstance start over.
        for (Class<?> c : new Class<?>[]{AdvManager.class, AppWallManager.class, RatePreferences.class}) {
            set(c, "instance", null);
        }
        // Activities of earlier tests are never destroyed; the tracker is to count this test's only.
        Field activities = ActivityTracker.class.getDeclaredField("activities");
        // The list is private; clearing it keeps activities built by earlier tests from being
        // counted.
        activities.setAccessible(true);
        ((List<?>) activities.get(ActivityTracker.getInstance())).clear();
        set(GiftAdLauncher.class, "currentGift", null);
        set(GiftAdLauncher.class, "lastShownId", 0);
        set(AdHelper.class, "adCounter", -1);
        // Ads fail to load unless a test turns this on.
        AdRequest.testFill = false;
        app = RuntimeEnvironment.getApplication();
        server = new GiftServer();
        server.pointAt(app);
    }

    @After
    public void tearDown() {
        // Releasing first closes loading dialogs and pending ad posts before the server they may
        // talk to stops.
        AdHelper.releaseAds();
        server.stop();
        AdRequest.testFill = false;
    }

    private static void set(Class<?> c, String name, Object value) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private Activity activity() {
        // Each call builds and resumes a new activity.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock, so tasks posted with a delay up to millis run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private boolean interstitialShown(Activity activity, String key) {
        return AdvManager.withRequest(new SlotBuilder().withKey(key)).showExitInterstitialAd(activity, callback);
    }

    private void initWithGifts() throws Exception {
        AdHelper.initAds(app);
        // Waits until a gift is ready and the gift list has finished loading, so gift branches can
        // be chosen.
        GiftServer.waitFor(() -> AdvManager.isGiftReady() && !AppWallManager.getInstance().getDataSource().isLoading());
    }

    /**
     * With fill on, init preloads the main interstitial at once; the other key's ad is ready only
     * after preloadInterstitials and 3.5 s of looper time.
     */
    @Test
    public void initPreloadsTheMainInterstitialAndLaterTheOthers() {
        AdRequest.testFill = true;
        AdHelper.initAds(app);
        idle(0);
        Activity activity = activity();
        assertTrue(interstitialShown(activity, "ADMOB_INTERSTITIAL_MAIN"));
        AdHelper.preloadInterstitials();
        idle(3500);
        assertTrue(interstitialShown(activity, "ADMOB_INTERSTITIAL_OTHER"));
    }

    /**
     * A failed load collapses the container to height 0 and hides it; a load that fills restores
     * wrap_content and shows it.
     */
    @Test
    public void bannerContainerStaysCollapsedUntilAnAdLoads() {
        AdHelper.initAds(app);
        FrameLayout container = new FrameLayout(activity());
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        AdHelper.loadBannerAd(container);
        idle(0);
        assertEquals(0, container.getLayoutParams().height);
        assertEquals(View.GONE, container.getVisibility());

        AdRequest.testFill = true;
        AdHelper.loadBannerAd(container);
        idle(0);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, container.getLayoutParams().height);
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    /**
     * Relies on setUp putting adCounter back to -1: the first open ad shows a loading dialog, then
     * after 2.6 s the interstitial and closes the dialog without opening another; the second shows
     * the app wall with the two served gifts.
     */
    @Test
    public void openAdShowsTheInterstitialAndTheAppWallOnTheSecondOfEveryThreeLaunches() throws Exception {
        AdRequest.testFill = true;
        initWithGifts();
        Activity activity = activity();
        AdHelper.showOpenAd(activity);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof ProgressDialog);
        idle(2600);
        assertTrue(AdvManager.withRequest(null).isExitAdShown());
        assertFalse(loading.isShowing());
        assertEquals(loading, ShadowDialog.getLatestDialog());

        AdHelper.showOpenAd(activity);
        idle(2600);
        Dialog wall = ShadowDialog.getLatestDialog();
        assertTrue(wall.isShowing());
        assertEquals(2, ((android.widget.ListView) wall.findViewById(R.id.appwall_list)).getAdapter().getCount());
    }

    /**
     * With no ad filled, the other ad starts the gift screen; that screen built from the started
     * intent shows the first gift, and shows it again after a recreate.
     */
    @Test
    public void otherAdFallsBackToTheGiftScreen() throws Exception {
        initWithGifts();
        Activity activity = activity();
        AdHelper.showOtherAd(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GiftDisplayActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<GiftDisplayActivity> gift = Robolectric.buildActivity(GiftDisplayActivity.class, started).setup();
        assertEquals("Notes", ((TextView) gift.get().findViewById(R.id.gift_name)).getText().toString());
        // A rotation recreates the screen, which shows the same gift again.
        gift.recreate();
        assertEquals("Notes", ((TextView) gift.get().findViewById(R.id.gift_name)).getText().toString());
    }

    /**
     * A tap on the second star opens the feedback panel, keeps the dialog and holds the task; a
     * tap on the fifth opens this app's store page, closes the dialog and runs the task once.
     */
    @Test
    public void exitRateDialogAsksFeedbackForLowStarsAndOpensTheStoreForHighOnes() {
        AdHelper.initAds(app);
        Activity activity = activity();
        AdHelper.showExitAd(activity, callback);
        Dialog rate = ShadowDialog.getLatestDialog();
        ViewGroup stars = rate.findViewById(R.id.rate_stars);
        stars.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, rate.findViewById(R.id.rating_panel).getVisibility());
        assertTrue(rate.isShowing());
        assertEquals(0, calls.get());

        stars.getChildAt(4).performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()),
                shadowOf(activity).getNextStartedActivity().getData());
        assertFalse(rate.isShowing());
        assertEquals(1, calls.get());
    }

    /**
     * A show count of 2 makes this showing the third, which adds the first gift; clicking it opens
     * that package's store page and records the click.
     */
    @Test
    public void rateDialogPromotesAGiftFromItsThirdShowing() throws Exception {
        initWithGifts();
        RatePreferences.getInstance().setShowCount(2);
        Activity activity = activity();
        AdHelper.showExitAd(activity, callback);
        View gift = ShadowDialog.getLatestDialog().findViewById(R.id.gift_layout);
        assertEquals("Notes", ((TextView) gift.findViewById(R.id.gift_name)).getText().toString());
        gift.performClick();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.example.notes"),
                shadowOf(activity).getNextStartedActivity().getData());
        assertTrue(AppWallManager.getInstance().getDataSource().getClickModel().isClicked("com.example.notes"));
    }

    /**
     * Marking the app rated skips the rate dialog. With fill the interstitial shows and the task
     * runs at once; without fill the next two calls run it straight away. The fourth call shows
     * the rect dialog and holds the task until its close button is clicked, taking the count from
     * 3 to 4.
     */
    @Test
    public void exitShowsTheInterstitialElseTheRectAdThenRunsTheCallback() {
        AdHelper.initAds(app);
        RatePreferences.getInstance().markRated();
        Activity activity = activity();
        AdRequest.testFill = true;
        AdHelper.showExitAd(activity, callback);
        assertEquals(1, calls.get());
        idle(0);
        AdRequest.testFill = false;
        AdHelper.showExitAd(activity, callback);
        AdHelper.showExitAd(activity, callback);
        assertEquals(3, calls.get());
        idle(0);

        AdHelper.showExitAd(activity, callback);
        Dialog rect = ShadowDialog.getLatestDialog();
        assertTrue(rect.isShowing());
        assertEquals(3, calls.get());
        rect.findViewById(R.id.rect_ad_close).performClick();
        idle(0);
        assertEquals(4, calls.get());
    }

    /**
     * With no ad filled, each of the 20 calls runs the task exactly once.
     */
    @Test
    public void randomAdAlwaysRunsTheTaskWhenNoAdShows() {
        AdHelper.initAds(app);
        Activity activity = activity();
        for (int i = 0; i < 20; i++) {
            AdHelper.showRandomAd(activity, callback);
        }
        assertEquals(20, calls.get());
    }

    /**
     * Releasing while the open ad's loading dialog shows closes the dialog, and the interstitial
     * that was due after 2.6 s never shows.
     */
    @Test
    public void releaseClosesTheLoadingDialogAndCancelsThePendingOpenAd() {
        AdRequest.testFill = true;
        AdHelper.initAds(app);
        idle(0);
        AdHelper.showOpenAd(activity());
        Dialog loading = ShadowDialog.getLatestDialog();
        AdHelper.releaseAds();
        assertFalse(loading.isShowing());
        idle(2600);
        assertFalse(AdvManager.withRequest(null).isExitAdShown());
    }

    @Test
    public void giftListComesFromTheBackupServerWhileThePrimaryIsDown() throws Exception {
        // Swapping the /giftwall/ path for /down/ gives both gift preferences an address on the
        // same server that does not serve the list.
        String down = server.url("").replace("/giftwall/", "/down/");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("appwall_version_url", down + "appgiftconfig.xml")
                .putString("appwall_base_url", down).commit();
        initWithGifts();
        GiftEntity notes = (GiftEntity) AppWallManager.getInstance().getDataSource().getEntities().get(0);
        // The list loaded anyway, with icon addresses under the working /giftwall/ path.
        assertEquals(server.url("notes.png"), notes.getIconUrl());

        server.version = "2";
        set(AppWallManager.class, "instance", null);
        AdHelper.initAds(app);
        // After a version change, waits for two counted list fetches and checks the down path got
        // exactly one of them.
        GiftServer.waitFor(() -> server.hits("appgift.xml") == 2);
        assertEquals(1, (int) server.hits.get("/down/appgift.xml"));
    }

    /**
     * The first init fetches the list once; a re-init with version 1 only checks the config, while
     * version 2 fetches the list again, for two fetches in all. Install and removal broadcasts
     * then set and clear the second gift's installed mark.
     */
    @Test
    public void giftListIsCachedRefreshedOnNewVersionsAndMarkedOnInstalls() throws Exception {
        initWithGifts();
        assertEquals(1, server.hits("appgift.xml"));
        for (String version : new String[]{"1", "2"}) {
            server.version = version;
            // Taken before the re-init so the wait only ends on a config check made after it.
            int checks = server.hits("appgiftconfig.xml");
            set(AppWallManager.class, "instance", null);
            AdHelper.initAds(app);
            GiftDataSource data = AppWallManager.getInstance().getDataSource();
            GiftServer.waitFor(() -> server.hits("appgiftconfig.xml") > checks && !data.isLoading() && !data.isEmpty());
        }
        assertEquals(2, server.hits("appgift.xml"));

        activity();
        List<GiftEntity> gifts = AppWallManager.getInstance().getDataSource().getEntities();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.clock")));
        idle(0);
        assertTrue(gifts.get(1).isInstalled());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.clock")));
        idle(0);
        assertFalse(gifts.get(1).isInstalled());
    }
}
