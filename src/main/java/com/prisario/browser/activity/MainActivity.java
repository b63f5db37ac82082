/*
 * Hosts the browser's main screen: a collapsible top app bar, a bottom toolbar, a home page, web
 * tabs, a vertical scroll seek bar and a screenshot preview layer. initView builds the views and
 * wires the shared TabManager singleton to a WebViewHost, a HomePageController and a
 * TabEventHandler. Launch intents, activity results, permission results and event-bus events
 * (received through @Observe methods after interceptCreate registers the activity) are all routed
 * into TabManager, the home page adapter or skin and theme updates. Toolbar and status-bar colours
 * are recomputed whenever the tab, private mode, skin or night mode changes. A weak-reference
 * Handler drives timed work: hiding the seek bar and refreshing the notification.
 */
package com.prisario.browser.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.webviewlib.BridgeFullLayout;
import com.android.webviewlib.CustomWebView;
import com.android.webviewlib.CustomWebViewClient;
import com.android.webviewlib.FullscreenHelper;
import com.android.webviewlib.WebViewHost;
import com.android.webviewlib.entity.DownloadFile;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.prisario.appwall.GiftEntity;
import com.prisario.browser.activity.base.WebBaseActivity;
import com.prisario.browser.entity.SearchHistoryItem;
import com.prisario.browser.view.VerticalSeekBar;

import event.DownloadingEvent;
import event.Event;
import event.FolderEvent;
import event.HistoryListEvent;
import event.HomeShortcutEvent;
import event.ItemRemovedEvent;
import event.ListUpdateEvent;
import event.NightModeEvent;
import event.ShareEvent;
import event.ToolbarRefreshEvent;
import event.ToolbarStyleEvent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import dialog.NightModeTipDialog;
import dialog.ResourceSnifferDialog;
import dialog.ShareDialog;
import dialog.StartupDialog;

import util.AppConfig;
import util.DensityUtil;
import util.LogUtils;
import util.ScreenUtil;
import util.StorageUtil;
import util.TaskExecutor;
import util.ThemeStates;
import util.ToastUtil;
import util.WindowStyleUtil;

import skin.SkinManager;

import controller.FindPanel;
import controller.HomePageController;
import controller.NotificationController;
import controller.TabManager;
import controller.ToolbarColorizer;
import controller.WebViewCallbacks;

import browse.PrivateModeManager;
import browse.QuickFlipController;

import helper.BrowserUtils;
import helper.GestureHandler;
import helper.ImagePicker;
import helper.IntentRouter;
import helper.PermissionHelper;
import helper.PreferenceHelper;
import helper.ThemeHelper;
import helper.ThemeUtil;

import config.DefaultSettings;
import ui.DialogBuilder;
import settings.DarkModeManager;
import support.StatusBarUtil;
import bus.EventCenter;
import annotation.Observe;
import system.BrightnessUtil;
import system.LockScreenHelper;
import system.SessionTracker;
import system.ThreadUtil;
import data.HomeItemManager;
import home.HomePageAdapter;
import home.MenuHelper;
import gift.GiftRepository;
import source.DataRepository;
import mapper.ListMapper;
import ads.AdCallback;
import ads.AdManager;
import notice.NightModeNotice;
import task.DelayedTasks;
import executor.ExecutorProvider;
import extension.ExtensionManager;
import web.TabEventHandler;

import secure.explorer.web.browser.R;

public class MainActivity extends WebBaseActivity implements View.OnClickListener, WebViewHost.Callback,
    QuickFlipController.OnQuickFlipListener, CustomWebView.OnScrollListener,
    VerticalSeekBar.OnSeekBarChangeExtraListener, SessionTracker.Listener,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Handler that owns the delayed messages. Message 102 hides the seek bar and the flip-to-top
     * icon, and message 100 refreshes the notification. It holds the activity only weakly, so
     * pending messages do not keep a destroyed activity alive.
     */
    public final Handler messageHandler = new ActivityHandler(this);
    public AppBarLayout appBar;
    public AppCompatImageView searchIcon;
    public ProgressBar progressBar;
    public AppCompatImageView titleCancelIcon;
    public AppCompatImageView titleRefreshIcon;
    public AppCompatImageView homeIcon;
    public AppCompatImageView tabCountIcon;
    public FrameLayout webSeekBarLayout;
    public View bottomBar;
    public View screenshotLayout;
    public AppCompatImageView screenshotImage;
    /**
     * Shared between the UI thread and worker threads; every read or recycle in this class is
     * wrapped in synchronized(MainActivity.this) so that saving or sharing never touches a
     * recycled bitmap.
     */
    public Bitmap screenshotBitmap;
    public MenuHelper menuHelper;
    public List<GiftEntity> giftList;
    /**
     * Starts true and is toggled by onResume and onPause. It gates the first-time night-mode tip
     * and decides whether a toolbar colour refresh runs now or waits for the next resume.
     */
    private boolean resumed = true;
    /**
     * Initialised from the "prisario_is_full_sceen" preference and reapplied by applyFullScreen
     * each time navigation state changes.
     */
    private boolean fullScreen;
    private View wallpaperForeground;
    private AppCompatImageView wallpaperView;
    private ResourceSnifferDialog resourceSnifferDialog;
    private HomePageController homePageManager;
    private FindPanel findPanel;
    private QuickFlipController quickFlipController;
    private ValueCallback<Uri[]> filePathCallback;
    private VerticalSeekBar webSeekBar;
    /**
     * Pixel height of one bar, read from R.dimen.bar_height. It is the baseline for the seek bar
     * margin, the bottom bar height and the pull-to-refresh spinner offset.
     */
    private int toolbarHeight;
    private boolean gestureEnabled = true;
    private View titleSearchLayout;
    private NotificationController notificationController;
    private ToolbarColorizer toolbarColorizer;
    private AppCompatImageView flipTopIcon;
    private AppCompatImageView recoverMenuIcon;
    private GestureDetector gestureDetector;
    /**
     * When true, updateNightModeByTime switches night mode on and off from the two minute-of-day
     * bounds below.
     */
    private boolean autoNightEnabled;
    /**
     * Minute of the day when night mode starts. The default 1140 is 19 × 60, that is 19:00.
     */
    private long nightStartMinutes;
    /**
     * Minute of the day when day mode starts. The default 420 is 7 × 60, that is 07:00.
     */
    private long dayStartMinutes;
    private StartupDialog imageSourceDialog;
    private TextView tabCountText;
    /**
     * Set to false once the user picks an image in the startup dialog. The dismiss listener then
     * skips onStartupDismissed, because the crop flow (results 206 and 207) calls it when cropping
     * finishes or fails.
     */
    private boolean resetOnDismiss = true;
    private WebViewCallbacks webCallbacks;
    /**
     * Posted with a one-second delay by refreshToolbarColors when toolbar colours are
     * auto-adjusted, so the colour is taken from the current web view after it has had time to
     * render.
     */
    private final Runnable colorUpdater = new Runnable() {
        @Override
        public void run() {
            if (webCallbacks != null) {
                webCallbacks.updateToolbarColor(TabManager.getInstance().getCurrentWebView(), true);
            }
        }
    };
    /**
     * Records that a colour refresh event (code 111) arrived while the activity was paused;
     * onResume performs the refresh and clears the flag.
     */
    private boolean colorRefreshPending = false;
    /**
     * Single-URI upload callback. Request 201 uses it only when no multi-URI filePathCallback is
     * pending, and clears it after one delivery.
     */
    private ValueCallback<Uri> uploadCallback;
    private ActivityResultLauncher<String> imagePickerLauncher;
    /**
     * Destination of the wallpaper crop. It is written by startCropImage or by result 206 and read
     * by result 207, so it must survive between launching CropImageActivity and receiving its
     * result.
     */
    private String cropImagePath;
    private ActivityResultLauncher<String> homeIconPickerLauncher;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last colour applied to the bars. applyStatusBarColor skips work when the same colour is
     * requested again, and applyToolbarColors resets it to transparent so that the next real
     * colour is always applied.
     */
    private int currentBarColor;
    /**
     * Receives the download pause and restore actions and forwards them to IntentRouter. It is
     * registered in initView and unregistered in onDestroy.
     */
    private BroadcastReceiver downloadReceiver;

    /**
     * Static so the interstitial callback in onClick can send the current tab home without
     * capturing extra state.
     */
    private static void resetHomeTab() {
        TabManager.getInstance().goHome();
    }

    private void openTabManager() {
        TabManagerActivity.start(this);
    }

    public void doNothing() {

    }

    public void showFindPanel() {
        if (findPanel != null) findPanel.show();
    }

    public void hideFindPanel() {
        if (findPanel != null) findPanel.hide();
    }

    /**
     * Counts the tabs the user can see in the current mode: traceless tabs in private mode, the
     * other tabs otherwise. With 3 tabs of which 1 is traceless, normal mode gives 3 − 1 = 2. If
     * the count is 0, a normal-mode call adds a normal tab, and a private-mode call leaves private
     * mode. The method then recurses so the returned count matches the new state. Example: private
     * mode with no traceless tabs switches to normal mode and returns the normal tab count.
     */
    public int countVisibleTabs() {
        boolean isPrivateMode = PrivateModeManager.getInstance().isPrivateMode();
        int invisible = 0;
        for (int i = 0; i < TabManager.getInstance().getTabCount(); i++) {
            CustomWebView webView = TabManager.getInstance().getWebView(i);
            if (webView != null && webView.isTraceless()) {
                invisible++;
            }
        }
        int count = isPrivateMode ? invisible : TabManager.getInstance().getTabCount() - invisible;
        if (count == 0) {
            if (!PrivateModeManager.getInstance().isPrivateMode()) {
                TabManager.getInstance().addTab(false);
            } else {
                PrivateModeManager.getInstance().setPrivateMode(false);
            }

            return countVisibleTabs();
        }
        return count;
    }

    public HomePageController getHomePageManager() {
        return this.homePageManager;
    }

    /**
     * Uses the activity-result launcher when it was registered (target and device SDK 33 or
     * higher). Otherwise it falls back to ImagePicker.pickIcon.
     */
    public void pickHomeIcon() {
        if (homeIconPickerLauncher != null) {
            homeIconPickerLauncher.launch("image/*");
        } else {
            ImagePicker.pickIcon(this);
        }
    }

    @Override
    public void onTabCountChanged(int tabCount) {
        if (tabCountText != null) {
            tabCountText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int count = countVisibleTabs();
                    tabCountText.setText(String.valueOf(count));
                    getHomePageManager().getAdapter().setTabCount(count);
                }
            }, 100);
        }
    }

    /**
     * Loads into the current tab rather than a new one.
     */
    public void loadUrl2(String url) {
        loadUrlInTab(url, false);
    }

    public void loadUrlInTab(String url, boolean newTab) {
        TabManager.getInstance().loadUrl(url, newTab);
    }

    /**
     * switchToBackgroundTab is passed straight to TabManager, which decides whether the new tab
     * becomes current.
     */
    public void loadUrlInBackground(String url, boolean switchToBackgroundTab) {
        TabManager.getInstance().loadUrlInBackground(url, switchToBackgroundTab);
    }

    @Override
    public void onFlipDown() {
        TabManager.getInstance().pageDown();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureEnabled && gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress) {
        CustomWebView webView = TabManager.getInstance().getCurrentWebView();
        if (webView == null) {
            return;
        }
        webView.scrollTo(0, (int) (webView.getContentHeight() * webView.getScale() * progress / seekBar.getMax()));
        messageHandler.removeMessages(102);
        messageHandler.sendEmptyMessageDelayed(102, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onStateChanged() {
        super.onStateChanged();
        if (webCallbacks != null) webCallbacks.onStateChanged();
    }

    @Override
    public void onInitCompleted() {
        super.onInitCompleted();
        onTabCountChanged(TabManager.getInstance().getTabCount());
        onNavigationStateChanged(TabManager.getInstance().canGoBack(), TabManager.getInstance().canGoForward());
        findPanel.init();
        messageHandler.sendEmptyMessageDelayed(100, 5000);
        refreshSystemBars();
        setAppBarScrollEnabled(false);
        setRecoverMenuVisibility(View.GONE);
        updateNightModeByTime();
        // Passes the night bits of the current configuration's uiMode so the theme follows the
        // system setting when it is configured to.
        ThemeUtil.applyNightMode(this, getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK, false);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Runs Glide.d(this).b() on a separate short-lived thread so that call stays off the UI
        // thread.
        new Thread(() -> Glide.d(MainActivity.this).b()).start();
        reloadGiftList();
        toolbarHeight = getResources().getDimensionPixelSize(R.dimen.bar_height);
        autoNightEnabled = PreferenceHelper.getInstance().getBoolean("prisario_auto_night_on_off", false);
        // Night start and day start are stored as minutes of the day; see updateNightModeByTime
        // for how they are compared.
        nightStartMinutes = PreferenceHelper.getInstance().getLong("prisario_night_on_time", 1140);
        dayStartMinutes = PreferenceHelper.getInstance().getLong("prisario_day_on_time", 420);
        fullScreen = PreferenceHelper.getInstance().getBoolean("prisario_is_full_sceen", false);
        wallpaperForeground = findViewById(R.id.wallpaper_foreground);
        wallpaperView = (AppCompatImageView) findViewById(R.id.wallpaper);
        appBar = (AppBarLayout) findViewById(R.id.main_app_bar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>() {
            // Keeps the seek bar just below the visible part of the collapsing app bar. With
            // toolbarHeight 56 px and verticalOffset -20, dxY is 36, so the seek bar's top margin
            // becomes 36. In hide mode 1 the bottom bar shrinks to the same 36 px, and mode 2
            // leaves both untouched.
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int mode = PreferenceHelper.getInstance().getInt("prisario_hide_tool_bar_mode", 0);
                if (mode != 2) {
                    int dxY = toolbarHeight - Math.abs(verticalOffset);
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) webSeekBar.getLayoutParams();
                    params.topMargin = dxY;
                    webSeekBar.setLayoutParams(params);
                    if (mode == 1 && bottomBar.getLayoutParams().height != dxY) {
                        setBottomBarHeight(dxY);
                    }
                }
            }
        });
        // Both the app's target SDK and the device SDK must be at least 33. Otherwise the two
        // launchers stay null, and tryPickImage and pickHomeIcon fall back to their older gallery
        // paths.
        if (AppConfig.getInstance().getContext().getApplicationInfo().targetSdkVersion >= 33 && Build.VERSION.SDK_INT >= 33) {
            imagePickerLauncher = registerForActivityResult(new d.b_2(), uri -> startCropImage(uri));
            homeIconPickerLauncher = registerForActivityResult(new d.b_2(), uri -> startHomeIconCrop(uri));

        }
        titleSearchLayout = findViewById(R.id.main_title_search_layout);
        searchIcon = (AppCompatImageView) findViewById(R.id.main_icon_search);
        titleCancelIcon = (AppCompatImageView) findViewById(R.id.main_title_cancel);
        titleCancelIcon.setOnClickListener(this);
        titleRefreshIcon = (AppCompatImageView) findViewById(R.id.main_title_refresh);
        titleRefreshIcon.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.main_progress_bar);
        flipTopIcon = (AppCompatImageView) findViewById(R.id.flip_top);
        flipTopIcon.setOnClickListener(this);
        recoverMenuIcon = (AppCompatImageView) findViewById(R.id.recover_menu);
        recoverMenuIcon.setOnClickListener(this);
        webSeekBarLayout = (FrameLayout) findViewById(R.id.layout_web_seek_bar);
        webSeekBar = (VerticalSeekBar) findViewById(R.id.web_seek_bar);
        webSeekBar.setOnSeekBarChangeExtraListener(this);
        updateScrollBarPosition();
        bottomBar = findViewById(R.id.main_bottom);
        homeIcon = (AppCompatImageView) findViewById(com.google.android.material.R.id.home);
        homeIcon.setOnClickListener(this);
        findViewById(R.id.main_tab_count_layout).setOnClickListener(this);
        tabCountIcon = (AppCompatImageView) findViewById(R.id.main_tab_count_icon);
        tabCountText = (TextView) findViewById(R.id.main_tab_count);
        findViewById(R.id.screenshot_close).setOnClickListener(this);
        TextView screenshare = (TextView) findViewById(R.id.screenshot_share);
        screenshare.setOnClickListener(this);
        TextView saveScreen = (TextView) findViewById(R.id.screenshot_save);
        saveScreen.setOnClickListener(this);
        // Recolours the outlines of the share and save buttons with a 1 dp stroke in the accent
        // colour. If a background is not a GradientDrawable, the cast exception is swallowed and
        // the default outline remains.
        try {
            int width = DensityUtil.dp2px(this, 1.0F);
            ((GradientDrawable) screenshare.getBackground()).setStroke(width, SkinManager.getInstance().getAccentColor());
            ((GradientDrawable) saveScreen.getBackground()).setStroke(width, SkinManager.getInstance().getAccentColor());

        } catch (Exception ignore) {
        }

        screenshotLayout = findViewById(R.id.screenshot_layout);
        screenshotImage = (AppCompatImageView) findViewById(R.id.screenshot_image);
        menuHelper = new MenuHelper(this);
        homePageManager = new HomePageController(this, (ViewGroup) findViewById(R.id.main_home_parent));
        webCallbacks = new WebViewCallbacks(this);
        // The WebViewHost receives webCallbacks in two callback roles, along with the home
        // controller, this activity and the saved state, so tab restoration happens inside its
        // construction.
        WebViewHost webViewManager = new WebViewHost(this, (ViewGroup) findViewById(R.id.main_web_parent),
            webCallbacks, webCallbacks, homePageManager, this, savedInstanceState);
        TabManager.getInstance().setWebViewHost(webViewManager);
        TabManager.getInstance().setHomePageController(homePageManager);
        TabManager.getInstance().setActivity(this);
        TabManager.getInstance().setTabEventHandler(new TabEventHandler(this));
        // Quick-flip buttons report back through onFlipUp and onFlipDown, which page the current
        // tab.
        quickFlipController = new QuickFlipController((ViewGroup) findViewById(R.id.quick_flip_parent));
        quickFlipController.setListener(this);
        toolbarColorizer = new ToolbarColorizer(this);
        findPanel = new FindPanel(this);
        notificationController = new NotificationController(this);
        gestureDetector = new GestureDetector(this, new GestureHandler(this));
        handleLaunchIntent(getIntent());
        // Shows the first-launch wallpaper dialog, or goes straight to onStartupDismissed when
        // this is not the first launch.
        showStartupDialog(this);

        //刷新相关界面
        GiftRepository.getInstance().addDataChangedListener(new DataRepository.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                // Refilters the gift list, then tells the home adapter to redraw both gifts and
                // items from the refreshed data.
                reloadGiftList();
                homePageManager.getAdapter().refreshGifts();
                homePageManager.getAdapter().refreshItems();
            }
        });

        AdManager.getInstance().setCallback(new AdCallback() {
            @Override
            public void onPermissionRequired() {
                // Permission request code 3 is issued whenever the ad manager reports that it
                // needs a permission.
                PermissionHelper.requestPermission(MainActivity.this, 3);
            }
        });

        SessionTracker.getInstance().addListener(this);
        //下拉刷新
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(SkinManager.getInstance().getAccentColor());
        // Places the refresh spinner just below the top bar: it starts at toolbarHeight and ends
        // 50 px lower.
        swipeRefreshLayout.setProgressViewOffset(false, toolbarHeight, toolbarHeight + 50);
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            // 判断是否下拉刷新
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                // Pull-to-refresh may start only when the current tab is scrolled exactly to the
                // top; any other scroll position counts as the child being able to scroll up.
                return TabManager.getInstance().getScrollY() != 0;
            }
        });
        BridgeFullLayout bridgeFullLayout = findViewById(R.id.web_view_video);
        bridgeFullLayout.setOnBrightnessCallback(new BridgeFullLayout.BrightnessProvider() {
            @Override
            public float getBrightness() {
                // Returns -1 to follow the system brightness. Otherwise the stored 0–255
                // brightness (defaulting to the system value) is converted to a percentage: 128
                // gives 128 / 255 × 100 ≈ 50.2.
                if (PreferenceHelper.getInstance().getBoolean("prisario_brightness_is_follow_system", true)) {
                    return -1.0F;
                } else {
                    int sysBrightness = BrightnessUtil.getSystemBrightness(MainActivity.this);
                    float brightness = PreferenceHelper.getInstance().getInt("prisario_brightness", sysBrightness) / 255F * 100F;
                    return brightness;
                }
            }
        });
        // Extensions
        ExtensionManager.getInstance().init(this, savedInstanceState);
        WindowStyleUtil.init(this);
        // Unregisters a receiver left from an earlier initView call, so the same activity never
        // has two receivers for the download actions.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                IntentRouter.handleIntent(MainActivity.this, intent);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.prisario.browser.download.pause");
        filter.addAction("com.prisario.browser.download.restore");
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it; older releases use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(this.downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(this.downloadReceiver, filter);
    }

    public void refreshHideToolbarState() {
        // The toolbar may hide on scroll only when the current tab is not private and the find
        // panel is closed. setAppBarScrollEnabled applies a further check on the hide-toolbar
        // mode.
        if (findPanel != null) {
            setAppBarScrollEnabled(!(isPrivateTab() || findPanel.isShowing()));
        } else {
            setAppBarScrollEnabled(!isPrivateTab());
        }
    }

    @Override
    protected boolean isMainPage() {
        return true;
    }

    /**
     * Applies enter-always scrolling to the app bar's first child only when enabled is true and
     * the hide mode is 0 or 1. Mode 2, or a disabled state, pins the bar with
     * SCROLL_FLAG_NO_SCROLL.
     */
    public void setAppBarScrollEnabled(boolean enabled) {
        View child = appBar.getChildAt(0);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) child.getLayoutParams();
        int mode = PreferenceHelper.getInstance().getInt("prisario_hide_tool_bar_mode", 0);
        params.setScrollFlags(enabled && mode <= 1 ? AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL : AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL);
        child.setLayoutParams(params);
    }

    @Override
    public void onTimeTick() {
        updateNightModeByTime();
    }

    public void setBannerVisibility(int visibility) {
        getHomePageManager().getAdapter().setBannerVisibility(visibility);
    }

    @Override
    public void onFlipUp() {
        TabManager.getInstance().pageUp();
    }

    @Override
    public boolean interceptCreate() {
        EventCenter.getDefault().register(this);
        Intent intent = getIntent();
        if (intent != null && "http://www.vendor.example".equals(intent.getDataString())
            && !TextUtils.isEmpty(intent.getStringExtra(getPackageName()))) {
            finish();
            return true;
        }
        StatusBarUtil.checkIntent(getIntent());
        return super.interceptCreate();
    }

    /**
     * Changes only the height in the bottom bar's existing layout params; the other params are
     * kept.
     */
    public void setBottomBarHeight(int height) {
        ViewGroup.LayoutParams params = bottomBar.getLayoutParams();
        params.height = height;
        bottomBar.setLayoutParams(params);
    }

    @Override
    public void onNavigationStateChanged(boolean canGoBack, boolean canGoForward) {
        if (toolbarColorizer != null) {
            toolbarColorizer.updateNavigation(canGoBack, canGoForward);
        }
        updateToolbarsFromSettings();
        refreshHideToolbarState();
        setRecoverMenuVisibility(-1);
        applyFullScreen();
    }

    /**
     * After 200 ms, cancels any pending "ShowBannerParentLayout" task queued by showBannerDelayed
     * before hiding the banner, so an earlier show request cannot reopen it.
     */
    public void hideBannerDelayed() {
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                DelayedTasks.cancel("ShowBannerParentLayout");
                setBannerVisibility(View.GONE);
            }
        }, 200);
    }

    /**
     * Volume-key paging is refused while music is playing. The user is told through a toast, and
     * true is returned so the caller leaves the key to its default handling.
     */
    public boolean isVolumeConflicting() {
        AudioManager manager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (manager != null && manager.isMusicActive()) {
            ToastUtil.showText(this, getString(R.string.valume_btn_conflict));
            return true;
        }
        return false;
    }

    public boolean isPrivateTab() {
        return TabManager.getInstance().isPrivateTab();
    }

    public void clearHomeTabs() {
        homePageManager.getAdapter().refresh();
    }

    /**
     * Resets the bars to transparent and sets icon and text colour by theme: 0xFF4C525C at night,
     * 0xFF333333 by day, or white for a private tab without an image skin. currentBarColor is set
     * to transparent so that a later applyStatusBarColor call with a real colour always takes
     * effect.
     */
    private void applyToolbarColors() {
        int color;
        currentBarColor = Color.TRANSPARENT;
        appBar.setBackgroundColor(Color.TRANSPARENT);
        if (SkinManager.getInstance().isNightMode()) {
            color = 0xFF4C525C;
        } else {
            color = 0xFF333333;
        }
        // Incognito switch button color
        if (isPrivateTab() && !SkinManager.getInstance().getCurrentSkin().isImageSkin()) {
            color = Color.WHITE;
        }
        homeIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        tabCountIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        tabCountText.setTextColor(color);
        bottomBar.setBackgroundColor(Color.TRANSPARENT);
        toolbarColorizer.setIconColor(color);
    }

    // Custom home icon
    private void startHomeIconCrop(Uri inputUri) {
        if (inputUri != null) {
            Bundle bundle = new Bundle();
            String path = StorageUtil.getRootDir() + "HomeIcon/" + System.currentTimeMillis() + ".png";
            ImagePicker.iconPath = path;
            File file = new File(StorageUtil.getRootDir() + "HomeIcon/");
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    ToastUtil.show(this, R.string.skin_result_null);
                    return;
                }
            }
            bundle.putParcelable("output", Uri.fromFile(new File(path)));
            Intent intent = new Intent(this, HomeIconCropActivity.class);
            intent.putExtras(bundle);
            intent.setData(inputUri);
            startActivityForResult(intent, 198);
        }
    }

    private void handleLaunchIntent(Intent intent) {
        // Dispatches a launch or new intent. One-time status bar setup runs the first time, and
        // IntentRouter gets the first chance to consume the intent. Custom actions then open
        // search, bookmarks or history, or add normal or private tabs. Finally, extras, the data
        // string or a "query" extra supply a URL to load.
        if (null == intent) {
            return;
        }
        // Guarded by the AppConfig initialised flag, so status bar initialisation and preparation
        // run only once per process even though this method also runs from onNewIntent.
        if (!AppConfig.getInstance().isInitialized()) {
            AppConfig.getInstance().setInitialized(true);
            StatusBarUtil.initialize(this.getApplicationContext());
            StatusBarUtil.prepare(this.getApplicationContext());
        }
        if (IntentRouter.handleIntent(this, intent))
            return;
        String action = intent.getAction();
        if ("com.prisario.music.ACTION_SEARCH".equals(action)) {
            SearchActivity.start(this);
            return;
        }
        if ("com.prisario.music.ACTION_BOOKMARK".equals(action) || "com.prisario.browser.ACTION_WIDGET_OPEN_BOOKMARK_ACTIVITY".equals(action)) {
            BookmarkActivity.start(this);
            return;
        }
        if ("com.prisario.music.ACTION_TAB_ADD".equals(action)) {
            PrivateModeManager.getInstance().setPrivateMode(false);
            TabManager.getInstance().addTab(false);
            return;
        }
        if ("com.prisario.music.ACTION_SECRET_TAB_ADD".equals(action) || "com.prisario.browserACTION_WIDGET_TRACELESS_NEW_TAB_AND_SEARCH".equals(action)) {
            PrivateModeManager.getInstance().setPrivateMode(true);
            TabManager.getInstance().addTab(false);
            return;
        }
        if ("com.prisario.browser.ACTION_WIDGET_OPEN_HISTORY_ACTIVITY".equals(action)) {
            HistoryActivity.start(this);
            return;
        }
        if ("com.prisario.browser.ACTION_WIDGET_NEW_TAB_AND_SEARCH".equals(action)) {
            // A new normal tab is added only when the current page is not blank, so an empty tab
            // is reused for the search instead of piling up blank tabs.
            if (TabManager.getInstance().getCurrentWebView() != null && !TabManager.getInstance().getCurrentWebView().isBlankPage()) {
                PrivateModeManager.getInstance().setPrivateMode(false);
                TabManager.getInstance().addTab(false);
            }
            SearchActivity.start(this);
            return;
        }
        if ("com.prisario.browser.ACTION_WIDGET_NEW_TAB_AND_MIC_SEARCH".equals(action)) {
            if (TabManager.getInstance().getCurrentWebView() != null && !TabManager.getInstance().getCurrentWebView().isBlankPage()) {
                PrivateModeManager.getInstance().setPrivateMode(false);
                TabManager.getInstance().addTab(false);
            }
            SearchActivity.startWithVoiceRecognition(this, true);
            return;
        }
        String url = null;
        BaseBundle baseBundle = intent.getExtras();
        if (baseBundle != null) {
            // An intent carrying a browser application id extra is treated as a search: the
            // "query" extra is used, or the data string when the query is empty, and "new_search"
            // decides whether the URL opens in a new tab.
            if (baseBundle.get("com.android.browser.application_id") != null) {
                url = baseBundle.getString("query");
                if (TextUtils.isEmpty(url))
                    url = intent.getDataString();
                TabManager.getInstance().loadUrl(url, baseBundle.getBoolean("new_search"));
                return;
            }
            if (baseBundle.containsKey("web_browser_shortcut") || baseBundle.containsKey("web_browser_from_widget_bookmark")) {
                url = (String) baseBundle.get("web_browser_shortcut");
                if (TextUtils.isEmpty(url))
                    url = (String) baseBundle.get("web_browser_from_widget_bookmark");
                if (url != null) {
                    // A shortcut or widget bookmark for the URL already shown does nothing.
                    // Otherwise it opens in a new tab, and the method continues to the data-string
                    // check below without returning.
                    if (url.equals(TabManager.getInstance().getCurrentUrl())) {
                        return;
                    }
                    TabManager.getInstance().loadUrl(url, true);
                }
            }
        }
        // The data string wins over the "query" extra. If both are empty, nothing is loaded.
        url = intent.getDataString();
        if (TextUtils.isEmpty(url))
            url = intent.getStringExtra("query");
        if (TextUtils.isEmpty(url))
            return;
        TabManager.getInstance().loadUrl(url, false);
    }

    /**
     * Returns false when the launcher was not registered, so callers can fall back to
     * ThemeUtil.openGallery with request code 206.
     */
    private boolean tryPickImage() {
        if (imagePickerLauncher != null) {
            imagePickerLauncher.launch("image/*");
            return true;
        }
        return false;
    }

    private void updateToolbarsFromSettings() {
        // Applies toolbar styling for the current tab. A private tab hides the stop and refresh
        // icons, the quick-flip buttons, the seek bar and the whole app bar, and gets the private
        // colour scheme. A normal tab shows quick-flip and resets the colouriser unless
        // auto-adjust is on. Pull-to-refresh is turned off here and re-enabled only by a large
        // clamped scroll in onScrolled.
        boolean autoAdjustToolbarsColor = DarkModeManager.getInstance().getBoolean(
            "key_auto_adjust_toolbars_color",
            DefaultSettings.getInstance().getDefaults().autoAdjustToolbarsColor
        );
        BrowserUtils.setToolbarAutoColor(this, autoAdjustToolbarsColor);
        if (isPrivateTab()) {
            titleCancelIcon.setVisibility(View.GONE);
            titleRefreshIcon.setVisibility(View.GONE);
            quickFlipController.hide();
            // In hide mode 1 a private tab would otherwise keep a shrunken bottom bar, because the
            // app bar offset listener no longer drives it; the bar is restored to full height.
            if (PreferenceHelper.getInstance().getInt("prisario_hide_tool_bar_mode", 0) == 1) {
                setBottomBarHeight(toolbarHeight);
            }
            webSeekBar.setVisibility(View.GONE);

            // Passing true with colour 0 makes applyStatusBarColor fall through to
            // applyToolbarColors whenever 0 differs from the last bar colour.
            applyStatusBarColor(true, 0);

        } else {
            quickFlipController.show();

            //自动修改工具栏主题色
            if (!autoAdjustToolbarsColor) {
                toolbarColorizer.reset();
            }

        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
            swipeRefreshLayout.setColorSchemeColors(SkinManager.getInstance().getAccentColor());
        }
        appBar.setVisibility(isPrivateTab() ? View.GONE : View.VISIBLE);

        updateWallpaperForeground();
    }

    //onActivityResult 中获取选择图片的方法
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 201 && filePathCallback != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK && intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
        }
    }

    // 刷新地址栏样式
    private void refreshToolbarColors() {
        // When auto-adjust is off, the fixed transparent scheme is applied at once. When it is on,
        // colorUpdater runs one second later to sample the current page.
        boolean autoAdjustToolbarsColor = DarkModeManager.getInstance().getBoolean(
            "key_auto_adjust_toolbars_color",
            DefaultSettings.getInstance().getDefaults().autoAdjustToolbarsColor
        );
        if (autoAdjustToolbarsColor == false) {
            applyToolbarColors();
        } else {
            TaskExecutor.getInstance().postDelayed(colorUpdater, 1000);
        }
    }

    /**
     * Does nothing if night mode already matches the requested state. Otherwise it shows a
     * two-second notice, flips the skin, has TabManager re-apply settings to the web views, and
     * confirms with a toast.
     */
    private void setNightMode(final boolean night) {
        int tipId = -1;
        if (night) {
            if (SkinManager.getInstance().isNightMode())
                return;
            NightModeNotice.show(this, 2000, true);
            SkinManager.getInstance().setNightMode(true);
            TabManager.getInstance().refreshSettings();
            tipId = R.string.night_on;
        } else {
            if (!SkinManager.getInstance().isNightMode())
                return;
            NightModeNotice.show(this, 2000, false);
            SkinManager.getInstance().setNightMode(false);
            TabManager.getInstance().refreshSettings();
            tipId = R.string.night_off;
        }
        ToastUtil.show(this, tipId);
    }

    private void updateNightModeByTime() {
        // The time-based schedule is skipped entirely while the skin follows the system theme.
        if (SkinManager.getInstance().isFollowingSystem()) {
            return;
        }
        if (autoNightEnabled) {
            Calendar calendar = Calendar.getInstance();
            // Minutes since midnight: 23:15 gives 60 × 23 + 15 = 1395.
            long nowSec = 60 * calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE);
            // Night start later than day start, as with the defaults 1140 and 420: from 420 up to
            // 1139 is day and the rest wraps to night, so 12:00 (720) is day and 23:15 (1395) is
            // night. With night before day, for example 60 and 480, only 60 to 479 is night. Equal
            // bounds change nothing.
            if (nightStartMinutes > dayStartMinutes) {
                if (nowSec >= dayStartMinutes && nowSec < nightStartMinutes) {
                    setNightMode(false);
                } else {
                    setNightMode(true);
                }
            } else if (nightStartMinutes < dayStartMinutes) {
                if (nowSec >= nightStartMinutes && nowSec < dayStartMinutes) {
                    setNightMode(true);
                } else {
                    setNightMode(false);
                }
            } else {
                return;
            }
        }
    }

    /**
     * Message 100 and event codes 102 and 106 call this. A null controller (before initView) is
     * ignored, and otherwise the notification follows the "prisario_notification_on_off"
     * preference.
     */
    private void updateNotificationState() {
        if (notificationController == null) {
            return;
        }
        if (PreferenceHelper.getInstance().getBoolean("prisario_notification_on_off", false)) {
            notificationController.show();
        } else {
            notificationController.cancel();
        }
    }

    /**
     * Loads the skin's wallpaper path into the wallpaper view, scaled to the screen size, with
     * prisario_wallpaper passed to k(). The current drawable is handed to the builder only when
     * its bitmap still exists and is not recycled, so a recycled bitmap is never drawn. A
     * destroyed activity returns before Glide is called.
     */
    private void loadWallpaper() {
        String wallpaperPath = SkinManager.getInstance().getWallpaperPath();
        int w = ScreenUtil.getScreenWidth(this), h = ScreenUtil.getScreenHeight(this);
        Drawable oldDrawable = wallpaperView.getDrawable();

        // Safety check
        if (oldDrawable != null && oldDrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) oldDrawable).getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                oldDrawable = null;
            }
        }

        if (isDestroyed()) {
            return;
        }

        RequestBuilder<Drawable> builder;

        if (oldDrawable != null) {
            builder = Glide.with(this)
                .load(wallpaperPath)
                .override(w, h)
                .X(oldDrawable);
        } else {
            builder = Glide.with(this)
                .load(wallpaperPath)
                .override(w, h);
        }

        builder.k(R.drawable.prisario_wallpaper)
            .priority(Priority.HIGH)
            .e()
            .i()
            .into(wallpaperView);
    }

    /**
     * Colours the layer over the wallpaper. Image skins leave it transparent so the picture shows
     * through. A private tab gets a half-transparent dark overlay at night and nothing by day. A
     * normal tab gets opaque dark (night) or white (day), which covers the wallpaper.
     */
    private void updateWallpaperForeground() {
        int color = Color.TRANSPARENT;
        if (!SkinManager.getInstance().getCurrentSkin().isImageSkin()) {
            if (isPrivateTab()) {
                if (SkinManager.getInstance().isNightMode()) {
                    color = 0x80171B21;
                }
            } else {
                color = SkinManager.getInstance().isNightMode() ? 0xFF171B21 : 0xFFFFFFFF;
            }
        }
        wallpaperForeground.setBackgroundColor(color);
    }

    /**
     * Reads "key_scroll_bar_mode": 0 puts the seek bar on the end edge, 1 on the start edge, and 2
     * hides it. Any other value leaves the current placement and visibility as they are and only
     * re-sets the same params.
     */
    private void updateScrollBarPosition() {
        if (webSeekBarLayout != null) {
            CoordinatorLayout.LayoutParams webSeekBarLayoutParams = (CoordinatorLayout.LayoutParams) webSeekBarLayout.getLayoutParams();
            int webScrollBarPosition = DarkModeManager.getInstance().getInt("key_scroll_bar_mode", 0);
            switch (webScrollBarPosition) {
                case 0:
                    webSeekBarLayoutParams.c = Gravity.END;
                    webSeekBarLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    webSeekBarLayoutParams.c = Gravity.START;
                    webSeekBarLayout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    webSeekBarLayout.setVisibility(View.GONE);
                    break;
            }
            webSeekBarLayout.setLayoutParams(webSeekBarLayoutParams);
        }
    }

    public void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
    }

    /**
     * Passing -1 re-evaluates instead of setting a value: in a private tab the flip-to-top icon is
     * forced hidden, and in a normal tab it is left alone. Any other value is applied directly,
     * and TabManager is told as well so its state stays in step.
     */
    public void setRecoverMenuVisibility(int visible) {
        if (flipTopIcon == null) {
            return;
        }
        if (visible != -1) {
            flipTopIcon.setVisibility(visible);
            TabManager.getInstance().setFlipTopVisibility(visible);
            return;
        }
        if (isPrivateTab() && flipTopIcon.getVisibility() == View.GONE)
            return;
        if (isPrivateTab()) {
            flipTopIcon.setVisibility(View.GONE);
            TabManager.getInstance().setFlipTopVisibility(View.GONE);
        }
    }

    /**
     * Static nested class so queued messages reference the activity only through a WeakReference;
     * a message arriving after the activity has been collected is dropped.
     */
    public static class ActivityHandler extends Handler {
        private final WeakReference<MainActivity> activityRef;

        ActivityHandler(MainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }
            // Exceptions from the UI updates are swallowed so a late message on a torn-down view
            // cannot crash the app.
            try {
                switch (msg.what) {
                    case 102:
                        activity.webSeekBar.setVisibility(View.GONE);
                        activity.setRecoverMenuVisibility(View.GONE);
                        break;
                    case 100:
                        activity.updateNotificationState();
                        break;
                    default:
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        super.setFullScreen(fullScreen);
        this.fullScreen = fullScreen;
        refreshSystemBars();
        bottomBar.setVisibility(!this.fullScreen || isPrivateTab() ? View.VISIBLE : View.GONE);
        recoverMenuIcon.setVisibility(this.fullScreen && !isPrivateTab() ? View.VISIBLE : View.GONE);
    }

    /**
     * 通知状态栏，刷新全屏状态
     */
    public void applyFullScreen() {
        // Re-applies the stored full-screen flag, so bar visibility is corrected after tab or
        // navigation changes without changing the preference.
        setFullScreen(fullScreen);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            ImagePicker.onActivityResult(this, requestCode, resultCode, intent);
            switch (requestCode) {
                case 200:
                    // The lock window style is re-applied whenever the settings screen returns,
                    // even when cancelled, before the result itself is checked.
                    LockScreenHelper.apply(this, PreferenceHelper.getInstance().getInt("LockWindowStyle", 0));
                    if (resultCode != RESULT_OK || intent == null) {
                        return;
                    }
                    // Settings are pushed to tabs and the home page only when the returned intent
                    // reports a change; quick-flip is reshown for normal tabs because
                    // updateToolbarsFromSettings may have hidden it.
                    if (intent.getBooleanExtra("PreferenceChanged", false)) {
                        TabManager.getInstance().refreshSettings();
                        getHomePageManager().getAdapter().applySettings();
                        if (!isPrivateTab())
                            quickFlipController.show();
                    }
                    break;
                case 205:
                    if (resultCode == RESULT_OK) {
                        homePageManager.getAdapter().refreshItems();
                    }
                    break;
                case 203:
                    homePageManager.getAdapter().reloadFolders();
                    break;
                case 201: {
                    // A chooser result with no pending callback is ignored. Otherwise the
                    // multi-URI callback is preferred, and the single-URI one receives the data
                    // URI, or null when the pick was cancelled.
                    if (uploadCallback == null && filePathCallback == null) {
                        return;
                    }
                    Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

                    if (filePathCallback != null) {
                        handleFileChooserResult(requestCode, resultCode, intent);
                    } else if (uploadCallback != null) {
                        uploadCallback.onReceiveValue(result);
                        uploadCallback = null;
                    }
                    break;
                }
                case 204:
                    // Voice search loads the first recognised phrase in the current tab. Outside
                    // private mode it is also stored as a type-1 search history item, written on a
                    // worker thread to keep the database insert off the UI thread.
                    if (resultCode == RESULT_OK) {
                        ArrayList<String> matches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                        if (matches.size() > 0) {
                            final String key = matches.get(0);
                            loadUrl2(key);
                            if (!PrivateModeManager.getInstance().isPrivateMode()) {
                                final SearchHistoryItem searchHistoryItem = new SearchHistoryItem();
                                searchHistoryItem.setTitle(key.trim());
                                searchHistoryItem.setTime(System.currentTimeMillis());
                                searchHistoryItem.setType(1);
                                ThreadUtil.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        HomeItemManager.getInstance().insertSearchHistory(searchHistoryItem);
                                    }
                                });
                            }
                        }
                    }
                    break;
                case 206:
                    // The gallery pick is turned into a file path. If there is no path or the skin
                    // folder cannot be created, the startup flow is finished at once. Otherwise
                    // the image goes to CropImageActivity with request 207, and the startup flow
                    // continues only when that result arrives.
                    if (intent != null) {
                        String path = ThemeUtil.getPath(this, intent.getData());
                        if (TextUtils.isEmpty(path)) {
                            ToastUtil.show(this, R.string.skin_result_null);
                            onStartupDismissed();
                            return;
                        }
                        Bundle bundle = new Bundle();
                        String skinDir = ThemeActivity.SKIN_DIR;
                        cropImagePath = skinDir + System.currentTimeMillis();
                        File file = new File(skinDir);
                        if (!file.exists()) {
                            if (!file.mkdirs()) {
                                onStartupDismissed();
                                return;
                            }
                        }
                        bundle.putParcelable("output", Uri.fromFile(new File(cropImagePath)));
                        Intent cropIntent = new Intent(this, CropImageActivity.class);
                        cropIntent.putExtras(bundle);
                        cropIntent.setData(intent.getData());
                        startActivityForResult(cropIntent, 207);
                        return;
                    }
                    onStartupDismissed();
                    break;
                case 207:
                    // A successful crop is recorded as a wallpaper, made the current wallpaper
                    // path and selected with skin index 999. onStartupDismissed runs whether or
                    // not the crop succeeded.
                    if (resultCode == RESULT_OK) {
                        HomeItemManager.getInstance().addWallpaper(cropImagePath);
                        SkinManager.getInstance().setWallpaperPath(cropImagePath);
                        SkinManager.getInstance().setSkinIndex(999);
                    }
                    onStartupDismissed();
                    break;
                case 3003:
                    // After the user returns from the permission settings screen, the gallery
                    // opens only if the image permission is now granted.
                    if (!tryPickImage()) {
                        if (PermissionHelper.hasPermission(this, "image")) {
                            ThemeUtil.openGallery(this, 206);
                        }
                    }
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        if (screenshotLayout.getVisibility() == View.VISIBLE) {
            screenshotLayout.setVisibility(View.GONE);
            synchronized (MainActivity.this) {
                if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
                    screenshotBitmap.recycle();
                }
            }
            return;
        }

        if (findPanel.isShowing()) {
            hideFindPanel();
            return;
        }
        if (homePageManager.onBackPressed()) {
            return;
        }
        CustomWebView webView = TabManager.getInstance().getCurrentWebView();
        if (webView != null) {
            FullscreenHelper fullscreenHelper = webView.getCustomChromeClient().getFullscreenHelper();
            if (fullscreenHelper != null && fullscreenHelper.isShowing()) {
                fullscreenHelper.exit();
                return;
            }
        }
        //webview点击返回
        if (TabManager.getInstance().canGoBack()) {
            TabManager.getInstance().goBack();
        } else {
            StatusBarUtil.showExitConfirm(this, new Runnable() {
                @Override
                public void run() {
                    SkinManager.getInstance().setActive(false);
                    TabManager.getInstance().saveState();
                    BrowserUtils.onExit(MainActivity.this);
                    App.exit();
                }
            });

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The home and tab-count buttons run their action through
        // StatusBarUtil.runWithInterstitial instead of directly.
        if (id == com.google.android.material.R.id.home) {
            StatusBarUtil.runWithInterstitial(this, true, new Runnable() {
                @Override
                public void run() {
                    MainActivity.resetHomeTab();
                }
            });
        } else if (id == R.id.main_tab_count_layout) {
            StatusBarUtil.runWithInterstitial(MainActivity.this, true, new Runnable() {
                @Override
                public void run() {
                    openTabManager();
                }
            });
        } else if (id == R.id.main_title_cancel) {
            // Stopping a load swaps the stop icon for the refresh icon and hides the progress bar
            // by hand, rather than waiting for a page callback.
            titleCancelIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.INVISIBLE);
            titleRefreshIcon.setVisibility(View.VISIBLE);
            TabManager.getInstance().stopLoading();
        } else if (id == R.id.main_title_refresh) {
            TabManager.getInstance().reload();
        } else if (id == R.id.flip_top) {
            //scroll to top
            TabManager.getInstance().pageUp();
            TabManager.getInstance().scrollTo(0, 0);
            webSeekBar.setProgress(0);
        } else if (id == R.id.recover_menu) {
            //退出全屏
            PreferenceHelper.getInstance().putBoolean("prisario_is_full_sceen", false);
            setFullScreen(false);
            ToastUtil.show(this, R.string.full_screen_off);
        } else if (id == R.id.screenshot_close) {
            screenshotLayout.setVisibility(View.GONE);
            synchronized (MainActivity.this) {
                if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
                    screenshotBitmap.recycle();
                }
            }
        } else if (id == R.id.screenshot_share) {
            // Writes the screenshot to a reusable temporary JPEG on a worker thread and shares
            // that file. The lock keeps a concurrent close or save from recycling the bitmap
            // during the write, and the bitmap is kept so it can be shared again.
            ExecutorProvider.get().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (MainActivity.this) {
                        if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
                            File file = BrowserUtils.saveBitmap(screenshotBitmap, "ScreenshotTemp.jpg", false);
                            if (file != null) {
                                BrowserUtils.shareImage(MainActivity.this, file.getPath());
                            }
                        }
                    }
                }
            });
        } else if (id == R.id.screenshot_save) {
            // The preview is hidden at once, while the save runs on a worker thread under the
            // lock: a timestamped JPEG is written, and the bitmap is then recycled because the
            // preview is gone.
            screenshotLayout.setVisibility(View.GONE);
            //保存截图
            ExecutorProvider.get().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (MainActivity.this) {
                        if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
                            String FileName = "Screenshot_" + System.currentTimeMillis() + ".jpg";
                            BrowserUtils.saveBitmap(screenshotBitmap, FileName, true);
                            screenshotBitmap.recycle();

                        }
                    }
                }
            });


        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (homePageManager != null) {
            homePageManager.onConfigurationChanged();
        }
        if (resourceSnifferDialog != null) {
            resourceSnifferDialog.onConfigurationChanged(newConfig);
        }
        if (toolbarColorizer != null) {
            toolbarColorizer.onConfigurationChanged(newConfig);
        }
        if (imageSourceDialog != null) {
            imageSourceDialog.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onDestroy() {
        SessionTracker.getInstance().removeListener(this);
        TabManager.getInstance().onDestroy();
        if (EventCenter.getDefault().isRegistered(this))
            EventCenter.getDefault().unregister(this);
        if (findPanel != null)
            findPanel.onDestroy();
        if (notificationController != null)
            notificationController.onDestroy();
        if (homePageManager != null)
            homePageManager.onDestroy();
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        super.onDestroy();
    }

    @Observe
    public void onEvent(NightModeEvent event) {
        // The night-mode tip is shown only once: only while resumed, only when night mode is
        // actually on, and the preference is cleared right after showing.
        if (resumed && SkinManager.getInstance().isNightMode() && PreferenceHelper.getInstance().getBoolean(
            "prisario_first_show_night_mode", true)) {
            new NightModeTipDialog(this).show();
            PreferenceHelper.getInstance().putBoolean("prisario_first_show_night_mode", false);
        }
    }

    @Observe
    public void onEvent(ShareEvent event) {
        ShareDialog.create(MainActivity.this, event.content, SkinManager.getInstance().isNightMode()).show();
    }

    @Observe
    public void onEvent(DownloadingEvent event) {
        ToastUtil.show(this, R.string.downloading2);
    }

    /**
     * Handles generic events by numeric code. Codes include toolbar colour refresh (111),
     * private-mode home refresh (300), creating a tab (100), loading a URL in the current tab
     * (101) or a new tab (1201), notification refresh (102), settings reload (103), toolbar hide
     * mode (105), full settings reset (106), night schedule reload (107), closing the tab (108),
     * weather (109), going back (1200) and flip-top visibility (1202). Unknown codes are ignored.
     */
    @Observe
    public void onEvent(Event event) {
        switch (event.getCode()) {
            case 111:
                // A colour refresh while paused is deferred with colorRefreshPending and performed
                // in onResume.
                if (resumed) {
                    refreshToolbarColors();
                } else {
                    colorRefreshPending = true;
                }
                break;
            case 300:
                getHomePageManager().getAdapter().refreshForPrivateMode();
                break;
            case 100:
                TabManager.getInstance().createTab();
                break;
            case 101:
                TabManager.getInstance().loadUrl((String) event.getData(), false);
                break;
            case 102:
                updateNotificationState();
                break;
            case 103:
                TabManager.getInstance().refreshSettings();
                TabManager.getInstance().reload();
                break;
            case 105: {
                // Modes 0 and 2 restore the full bottom bar height, because only mode 1 lets it
                // shrink. Mode 2 also pins the app bar, while the other modes re-evaluate whether
                // it may hide.
                int mode = PreferenceHelper.getInstance().getInt("prisario_hide_tool_bar_mode", 0);
                if (mode != 1) {
                    setBottomBarHeight(toolbarHeight);
                }
                if (mode == 2) {
                    setAppBarScrollEnabled(false);
                } else {
                    refreshHideToolbarState();
                }
                break;
            }
            case 106:
                // Settings were reset: tabs are reloaded, the bars restored, and auto night turned
                // off. The in-memory schedule returns to its defaults of 1140 and 420 minutes
                // without reading the preferences again.
                TabManager.getInstance().refreshSettings();
                TabManager.getInstance().reload();
                setBottomBarHeight(toolbarHeight);
                refreshHideToolbarState();
                updateNotificationState();
                autoNightEnabled = false;
                nightStartMinutes = 1140;
                dayStartMinutes = 420;
                updateNightModeByTime();
                break;
            case 107:
                autoNightEnabled = PreferenceHelper.getInstance().getBoolean("prisario_auto_night_on_off", false);
                nightStartMinutes = PreferenceHelper.getInstance().getLong("prisario_night_on_time", 1140);
                dayStartMinutes = PreferenceHelper.getInstance().getLong("prisario_day_on_time", 420);
                updateNightModeByTime();
                break;
            case 108:
                TabManager.getInstance().closeCurrentTab();
                break;
            case 109:
                homePageManager.getAdapter().updateWeather();
                break;
            case 1200:
                TabManager.getInstance().goBack();
                break;
            case 1201:
                TabManager.getInstance().loadUrl((String) event.getData(), true);
                break;
            case 1202:
                setRecoverMenuVisibility((Integer) event.getData());
                break;
            default:
                break;
        }
    }

    @Observe
    public void onEvent(FolderEvent event) {
        homePageManager.getAdapter().updateFolder(false, event.folder);
    }


    @Observe
    public void onEvent(HomeShortcutEvent event) {
        if (event.item != null) {
            homePageManager.getAdapter().updateShortcut(true, event.item);
        }
    }


    @Observe
    public void onEvent(ListUpdateEvent event) {
        // Replaces the adapter's item list in place with the event's items and then hands the same
        // list back to setItems with true.
        getHomePageManager().getAdapter().items.clear();
        getHomePageManager().getAdapter().items.addAll(event.getItems());
        HomePageAdapter adapter = getHomePageManager().getAdapter();
        adapter.setItems(adapter.items, true);
    }

    @Observe
    public void onEvent(ItemRemovedEvent event) {
        homePageManager.getAdapter().updateShortcut(false, event.item);
    }

    @Observe
    public void onEvent(HistoryListEvent event) {
        getHomePageManager().getAdapter().setItems(event.getItems(), false);
    }


    @Observe
    public void onEvent(ToolbarStyleEvent event) {
        updateScrollBarPosition();
    }


    @Observe
    public void onEvent(ToolbarRefreshEvent event) {
        applyTheme();
        initViewDefaults();
        int v = PrivateModeManager.getInstance().isPrivateMode() ? View.VISIBLE : View.GONE;
        searchIcon.setVisibility(v);
        homePageManager.getAdapter().applySkin();
    }

    //快翻
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (DarkModeManager.getInstance().getBoolean(
            "prisario_quick_page_flip_enable",
            DefaultSettings.getInstance().getDefaults().quickPageFlipEnabled
        ) && DarkModeManager.getInstance().getInt(
            "prisario_quick_page_flip_index",
            DefaultSettings.getInstance().getDefaults().quickPageFlipIndex
        ) == 1) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (isVolumeConflicting()) {
                        break;
                    }
                    if (TabManager.getInstance().pageDown()) {
                        return true;
                    }
                    // falls through
                case KeyEvent.KEYCODE_VOLUME_UP:
                    if (isVolumeConflicting()) {
                        break;
                    }
                    if (TabManager.getInstance().pageUp()) {
                        return true;
                    }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        TabManager.getInstance().onLowMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to the running activity follows the same dispatch as a launch intent.
        handleLaunchIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing resumed makes later colour-refresh events wait for onResume.
        resumed = false;
        TabManager.getInstance().onPause();
        if (homePageManager != null) {
            homePageManager.getAdapter().onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        TabManager.getInstance().onResume();
        if (homePageManager != null) {
            homePageManager.getAdapter().onResume();
        }
        // Passes -1 because onTabCountChanged ignores its argument and always recounts, picking up
        // tab changes made while another screen was open.
        onTabCountChanged(-1);
        if (colorRefreshPending) {
            refreshToolbarColors();
            colorRefreshPending = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TabManager.getInstance().onSaveInstanceState();
    }

    @Override
    protected void onStop() {
        // Tab state is saved when the activity is only stopped. When it is finishing, the save is
        // skipped here; the exit confirmation in onBackPressed saves before exiting.
        if (!isFinishing()) {
            TabManager.getInstance().saveState();
        }
        super.onStop();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 3002:
                if (!tryPickImage()) {
                    ThemeUtil.openGallery(this, 206);
                }
                break;
            case 3050:
                getHomePageManager().getAdapter().updateWeather();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 3006:
                DialogBuilder.showSettingsDialog(this, PermissionHelper.createSettingsRequest(this, 3));
                break;
            case 3050:
                getHomePageManager().getAdapter().updateWeather();
                startActivity(new Intent(this, AddCityActivity.class));
                break;
            case 3002:
                DialogBuilder.showSettingsDialog(this, PermissionHelper.createSettingsRequest(this, 1));
                break;
            default:
                break;
        }
    }

    public void updateSearchBarBackground() {
        // Rebuilds the search field background with the search input radius, so theme changes
        // reach its shape and colour.
        titleSearchLayout.setBackground(ThemeHelper.createSearchBackground(getResources().getDimensionPixelSize(R.dimen.search_input_radius)));
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Reloads the current tab and stops the spinner after a fixed second instead of waiting
        // for the page to finish loading.
        TabManager.getInstance().reload();
        TaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void initViewDefaults() {
        try {
            SkinManager.getInstance().applyTo(rootView);
            BrowserUtils.setToolbarAutoColor(MainActivity.this, DarkModeManager.getInstance().getBoolean("key_auto_adjust_toolbars_color", DefaultSettings.getInstance().getDefaults().autoAdjustToolbarsColor));
            if (isPrivateTab()) {
                applyToolbarColors();
            }
            updateWallpaperForeground();
            loadWallpaper();
            updateSearchBarBackground();
            findPanel.applySkin();
            homePageManager.applySkin();
            ImageViewCompat.setImageTintList(flipTopIcon, new ColorStateList(new int[][]{ThemeStates.DEFAULT_STATE}, new int[]{SkinManager.getInstance().isNightMode() ? 0xFF4C525C : 0xFF666666}));
            flipTopIcon.setBackgroundResource(SkinManager.getInstance().isNightMode() ? R.drawable.flip_top_bg_night : R.drawable.flip_top_bg_day);

            recoverMenuIcon.setColorFilter(new LightingColorFilter(SkinManager.getInstance().getAccentColor(), 1));
            recoverMenuIcon.setAlpha(0.72f);
            TabManager.getInstance().applySkin();
            toolbarColorizer.applySkin();
            // The seek bar thumb drawable is chosen by night mode between two resource ids.
            webSeekBar.setThumb(ResourcesCompat.b(getResources(), SkinManager.getInstance().isNightMode() ? 2131165536 : 2131165535, getTheme()));
        } catch (Resources.NotFoundException e) {
            LogUtils.error(e.getMessage());
        }
    }

    @Override
    public void onScrolled(WebView view, int l, int t, int oldl, int oldt,
                           boolean clampedY) {
        if (clampedY) {
            if (Math.abs(t - oldt) >= 40) {
                webSeekBar.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setEnabled(true);
            }
            float wh = view.getScrollY() / (view.getContentHeight() * view.getScale());
            webSeekBar.setProgress((int) (wh * webSeekBar.getMax()));
            if (webSeekBar.getVisibility() == View.VISIBLE) {
                messageHandler.removeMessages(102);
                messageHandler.sendEmptyMessageDelayed(102, 1000);
            }
        }
    }

    public void applyStatusBarColor(boolean privateTab, int color) {
        // A repeated colour is ignored. A private tab with a new colour gets the fixed scheme from
        // applyToolbarColors. Otherwise the colour fills the status bar, app bar, bottom bar and
        // navigation bar. For a light colour the icons become 0xFF333333 by day or 0xFF4C525C at
        // night. For a dark colour they become white by day or 0xFF4C525C at night.
        boolean dark = BrowserUtils.isLightColor(color);

        if (privateTab && color != currentBarColor) {
            applyToolbarColors();
        } else if (color != currentBarColor) {
            currentBarColor = color;
            WindowStyleUtil.setStatusBarColor(this, dark, color);
            appBar.setBackgroundColor(color);
            bottomBar.setBackgroundColor(color);
            int textColor = 0xFF4C525C;
            boolean night = SkinManager.getInstance().isNightMode();
            if (dark) {
                if (!night) {
                    textColor = 0xFF333333;
                }
            } else if (!night) {
                textColor = 0xFFFFFFFF;
            }
            homeIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            tabCountIcon.setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            tabCountText.setTextColor(textColor);
            toolbarColorizer.setIconColor(textColor);

            WindowStyleUtil.setNavigationBarColor(this, color, dark);
        }
    }

    /**
     * Queues the banner to appear after 500 ms under the key "ShowBannerParentLayout", which
     * hideBannerDelayed cancels.
     */
    public void showBannerDelayed() {
        //显示广告
        DelayedTasks.post("ShowBannerParentLayout", new Runnable() {
            @Override
            public void run() {
                setBannerVisibility(View.VISIBLE);
            }
        }, 500);
    }

    public void showResourceSniffer() {
        // Lists the files the current page's web client has collected. When there are any, the
        // sniffer dialog opens and the client's resource-found flag is cleared; when there are
        // none, a tip explains that nothing was found.
        CustomWebView webView = TabManager.getInstance().getCurrentWebView();
        if (webView == null) {
            return;
        }
        final CustomWebViewClient client = webView.getCustomWebViewClient();
        List<DownloadFile> list = client.getDownloadFiles();
        if (list != null && list.size() > 0) {
            resourceSnifferDialog = new ResourceSnifferDialog(this, list);
            resourceSnifferDialog.show();
            client.setResourceFound(false);
        } else {
            ToastUtil.showTip(this, R.string.resource_sniffer_no_resource);
        }
    }

    /**
     * Marks the first-launch flow as finished. It is called on every exit path of that flow: not a
     * first launch, dialog dismissed, a failed pick, or a finished crop.
     */
    private void onStartupDismissed() {
        StatusBarUtil.onStartupFinished(this);
    }


    public void reloadGiftList() {
        // Keeps only gifts that are not installed and whose package name contains "weather". A
        // gift with a null package name is dropped, and an empty source gives an empty list.
        giftList = GiftRepository.getInstance().getDataSource().getGifts(new ListMapper<List<GiftEntity>>() {

            @Override
            public List<GiftEntity> map(List<GiftEntity> source) {
                final List<GiftEntity> mapList = new ArrayList<>();
                for (GiftEntity giftEntity : source) {
                    if (giftEntity.isInstalled()) {
                        continue;
                    }
                    if (giftEntity.getPackageName() != null && giftEntity.getPackageName().contains("weather")) {
                        mapList.add(giftEntity);
                    }
                }
                return mapList;
            }
        });
    }

    private void showStartupDialog(final Context context) {
        // Runs only on the first launch: the dialog is created once, shown, and the firstLaunch
        // flag is cleared right away so it never reappears. Picking an image tries the launcher,
        // then the gallery if the permission is granted, and otherwise requests permission code 1.
        if (!SkinManager.getInstance().firstLaunch) {
            onStartupDismissed();
            return;
        }
        if (imageSourceDialog == null) {
            imageSourceDialog = new StartupDialog(context);
            imageSourceDialog.setOnPickListener(new StartupDialog.OnPickListener() {
                @Override
                public void onPick() {
                    resetOnDismiss = false;
                    if (!tryPickImage()) {
                        if (PermissionHelper.hasPermission(MainActivity.this, "image")) {
                            ThemeUtil.openGallery(MainActivity.this, 206);
                        } else {
                            PermissionHelper.requestPermission(MainActivity.this, 1);
                        }
                    }
                }

            });

            imageSourceDialog.setOnDismissListener(new StartupDialog.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (resetOnDismiss) {
                        onStartupDismissed();
                    }
                }
            });
        }
        imageSourceDialog.show();
        SkinManager.getInstance().firstLaunch = false;
    }

    // Custom wallpaper
    private void startCropImage(Uri inputUri) {
        // Receives the image picked through the launcher. The image is cropped into a timestamped
        // file in the skin folder, and result 207 then installs that file as the wallpaper. A null
        // URI, from a cancelled pick, does nothing. If the folder cannot be created, a toast is
        // shown and the crop does not start.
        if (inputUri != null) {
            Bundle bundle = new Bundle();
            String skinDir = ThemeActivity.SKIN_DIR;
            cropImagePath = skinDir + System.currentTimeMillis();
            File file = new File(skinDir);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    ToastUtil.show(this, R.string.skin_result_null);
                    return;
                }
            }
            bundle.putParcelable("output", Uri.fromFile(new File(cropImagePath)));
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtras(bundle);
            intent.setData(inputUri);
            startActivityForResult(intent, 207);
        }
    }
}
