/*
 * Turns a WebView into a browser tab that tracks its own URL, title, progress and history in a
 * NavigationState, and passes page and chrome callbacks from CustomWebViewClient and
 * CustomChromeClient on to optional outside listeners. Load calls go through a LoadGate: while it
 * is closed they are queued, and a page finish, a load error or restoreState opens it.
 * setupPreferences copies WebPreferences into WebSettings, and after the first call it rewrites
 * most settings only when their value changed. Touch handling drives nested scrolling, pinch
 * detection and flip-to-top events, while JsBridge and the action-mode wrapper turn page script
 * messages and the selection search item into EventBus events.
 */
package com.android.webviewlib;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;

import com.android.webviewlib.entity.UserHistoryItem;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.regex.Pattern;

import c6.EventBus;

import h2.Event;

import j2.TextUtil;
import j2.ThreadUtil;

import r6.AppHolder;
import r6.EditTextStyler;
import r6.LogUtils;
import r6.ToastUtil;

import s2.SkinManager;

import v2.ChromeClientListener;
import v2.GlobalConfig;
import v2.LoadGate;
import v2.NavigationState;
import v2.ScriptPaths;
import v2.ToastMessages;
import v2.ViewClientListener;
import v2.WebPreferences;

import w2.ConfigManager;

import x2.DarkModeManager;
import x2.HistoryManager;

import e3.WebUtils;

import a3.DownloadHandler;

import a1.DarkModeHelper;
import a1.FeatureFlags;

public class CustomWebView extends WebView implements ChromeClientListener, ViewClientListener, NestedScrollingChild {

    /**
     * These script bodies are read once, when the class is initialised, through AppHolder's
     * context, so AppHolder must already hold a context before any CustomWebView is first touched.
     */
    public static final String SEARCH_SCRIPT = TextUtil.getString(AppHolder.get().getContext(), ScriptPaths.SEARCH_SCRIPT);
    public static final String ZOOM_SCRIPT = TextUtil.getString(AppHolder.get().getContext(), ScriptPaths.ZOOM_SCRIPT);
    public static final String CONTENT_SCRIPT = TextUtil.getString(AppHolder.get().getContext(), ScriptPaths.CONTENT_SCRIPT);

    /**
     * Single source for URL, progress, title and history; the load methods, callbacks and
     * navigation overrides below all write to it before notifying listeners.
     */
    public NavigationState navigationState;
    /**
     * Closed gate means load requests are queued instead of run; onPageFinished, onReceivedError
     * and restoreState open it.
     */
    private final LoadGate loadGate;
    /**
     * Kept so the WeakHandler can replay a menu click on this wrapper after the page script
     * answers.
     */
    private ActionMode.Callback actionModeCallback;
    private ActionMode activeActionMode;
    private MenuItem searchMenuItem;
    private CustomWebViewClient viewClient;
    private CustomChromeClient chromeClient;
    /**
     * Outside listeners are optional; every forward below checks for null, so a view with none set
     * still loads pages.
     */
    private ChromeClientListener chromeClientListener;
    private ViewClientListener viewClientListener;
    private OnScrollListener scrollListenerExtra;
    private OnLeftRightSlideListener slideListener;
    private final Handler handler;
    private FloatingHelper webViewHelper;
    /**
     * Set when JsBridge reports no selected text; the next search click then falls through to the
     * wrapped callback instead of running the search script again.
     */
    private boolean selectedTextPending = false;
    /**
     * When true, canGoBack always reports true and the single-argument loadUrl bypasses the load
     * gate.
     */
    private boolean notHomepage = false;

    private final Context context;
    private boolean createdByWebSet;
    private final NestedScrollingChildHelper nestedScrollHelper;

    private int lastTouchY;
    private final int[] scrollOffset = new int[2];
    private final int[] scrollConsumed = new int[2];
    private boolean loadError = false;

    public WebPreferences preferences;

    /**
     * Starts at -1, which matches neither View.GONE nor View.VISIBLE, so onTouchEvent posts no
     * flip-top event until setFlipTopVisibility is called.
     */
    private int flipTopVisibility = -1;
    /**
     * Finger distance when the second pointer went down; handlePinchZoom compares the distance at
     * lift-off against it.
     */
    private double pinchDistance;

    /**
     * Makes onProgressChanged post its UI event once per load instead of on every progress step.
     */
    private boolean progressReported = false;
    /**
     * URL of the last page that reached 100 percent; onPageStarted clears it so the next completed
     * load always resets progressReported.
     */
    private String lastUrl = "";

    /**
     * Rebuilds preferences from this view's own traceless flag, unlike applySettingsRunnable,
     * which reads the global flag.
     */
    private final Runnable applyPreferencesRunnable = new Runnable() {
        @Override
        public void run() {
            setupPreferences(WebPreferences.create(isTraceless()));
        }
    };

    /**
     * Percent strength of the dark-mode overlay in onDraw; setupPreferences replaces the default
     * of 100 with DarkModeManager's value.
     */
    private int overlayAlpha = 100;

    public CustomWebView(final Context context) {
        this(context, null);
    }

    /**
     * Order matters: setupPreferences must run before any callback, because isTraceless and
     * onCreateWindow read preferences, and initClients needs applyTheme and the settings already
     * in place. The WebView gets a wrapped context, but this.context keeps the one passed in, and
     * initClients casts it to Activity, so it must be an Activity.
     */
    public CustomWebView(Context context, AttributeSet attrs) {
        super(WebUtils.wrapContext(context), attrs);
        this.handler = new WeakHandler(this);
        this.context = context;
        loadGate = new LoadGate();
        navigationState = new NavigationState();
        initViewDefaults();
        setupPreferences(WebPreferences.create(GlobalConfig.get().isTraceless()));
        applySettings();
        initClients();

        nestedScrollHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
        // Third-party cookie setup is best effort; any exception is dropped so construction still
        // finishes.
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(this, true);
        } catch (Exception ignored) {
        }
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Holds the view weakly so a queued message never keeps a destroyed view alive; messages run
     * on the looper of the thread that built the view.
     */
    public static class WeakHandler extends Handler {

        private final WeakReference<CustomWebView> viewRef;

        WeakHandler(CustomWebView webView) {
            viewRef = new WeakReference<>(webView);
        }

        @Override
        public void handleMessage(Message msg) {
            CustomWebView webView = viewRef.get();
            if (webView == null) {
                return;
            }
            // Message 0 replays the stored search click on the current action mode; by then
            // selectedTextPending is true, so the wrapper lets the click through to the original
            // callback.
            if (msg.what == 0 && webView.actionModeCallback != null) {
                webView.actionModeCallback.onActionItemClicked(webView.activeActionMode,
                        webView.searchMenuItem);
            }
        }
    }

    /**
     * Warns when page content forbids user scaling. For example "width=device-width, user-scalable
     * = no" matches, since the pattern allows spaces or newlines around the equals sign and
     * leading and trailing text.
     */
    private void checkUserScalable(String content) {
        String regex = ".*(user-scalable)(|\\s|\\n)+(=)(|\\s|\\n)+(no).*";
        if (Pattern.matches(regex, content)) {
            ToastUtil.show(AppHolder.get().getContext(), ToastMessages.USER_SCALABLE_NOT_SUPPORTED);
        }
    }

    /**
     * Acts only when exactly two pointers are down. Example: pointers at (0,0) and (30,40) start
     * 50 px apart; lifting at (0,0) and (60,80) gives 100 px, a change of 50, which reaches the 36
     * px threshold, so the zoom script runs or, if zoom is off in config, a toast appears.
     */
    private void handlePinchZoom(MotionEvent event) {
        int actionIndex = event.getPointerCount();
        // Masking strips the pointer index from the action, so a second-finger down or up is
        // recognised whichever finger it is.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_POINTER_DOWN && actionIndex == 2) {
            int offsetX = Math.abs(((int) event.getX(0)) - ((int) event.getX(1)));
            int offsetY = Math.abs(((int) event.getY(0)) - ((int) event.getY(1)));
            pinchDistance = Math.sqrt((double) offsetX * offsetX + (double) offsetY * offsetY);
        } else if (action == MotionEvent.ACTION_POINTER_UP && actionIndex == 2) {
            int offsetX = Math.abs(((int) event.getX(0)) - ((int) event.getX(1)));
            int offsetY = Math.abs(((int) event.getY(0)) - ((int) event.getY(1)));
            double endDistance = Math.sqrt((double) offsetX * offsetX + (double) offsetY * offsetY);
            if (Math.abs(endDistance - pinchDistance) >= 36) {
                if (DarkModeManager.get().getBoolean(
                        "prisario_web_support_zoom", ConfigManager.get().getDefaults().zoomDefault)) {
                    runJavascript(ZOOM_SCRIPT);
                } else {
                    ToastUtil.show(AppHolder.get().getContext(), ToastMessages.ZOOM_NOT_SUPPORTED);
                }
            }
        }
    }

    /**
     * Wraps the code in an Event tagged 1202 and posts it on the default EventBus; callers pass 8
     * or 0.
     */
    private void postUiEvent(int code) {
        Event event = new Event();
        event.set(code, 1202);
        EventBus.getDefault().post(event);
    }

    /**
     * Requires context to be an Activity, since both clients and the download listener are built
     * with it; the cast throws otherwise.
     */
    private void initClients() {
        Activity activity = (Activity) context;
        applyTheme();
        this.chromeClient = new CustomChromeClient(activity, this);
        this.viewClient = new CustomWebViewClient(activity, this);
        setWebChromeClient(chromeClient);
        setWebViewClient(viewClient);
        setDownloadListener(new DownloadHandler(activity, this));
    }

    /**
     * Fixed WebSettings that never change after construction; settings that follow user
     * preferences are handled in setupPreferences instead.
     */
    private void applySettings() {
        WebSettings settings = getSettings();
        String dataDir = WebUtils.getDataDirectory(context);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(dataDir + "/databases");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);
        // Geolocation is enabled, and given the app data directory as its database path, only when
        // TextUtil reports it allowed.
        if (TextUtil.isGeolocationAllowed(context)) {
            settings.setGeolocationEnabled(true);
            settings.setGeolocationDatabasePath(dataDir);
        } else {
            settings.setGeolocationEnabled(false);
        }
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    private void initViewDefaults() {
        setDrawingCacheBackgroundColor(0x00000000);
        setFocusableInTouchMode(true);
        setFocusable(true);
        setAnimationCacheEnabled(false);
        setDrawingCacheEnabled(true);
        EditTextStyler.apply(getRootView(), null);
        setWillNotCacheDrawing(false);
        setAlwaysDrawnWithCacheEnabled(true);
        setScrollbarFadingEnabled(true);
        setSaveEnabled(true);
    }

    public boolean isLoadError() {
        return loadError;
    }

    /**
     * Calls super directly, so the home page skips the load gate and leaves navigationState
     * untouched.
     */
    public void loadHomePage() {
        super.loadUrl("file:///android_asset/home/home_page.html");
    }

    public void runJavascript(String script) {
        evaluateJavascript(script, null);
    }

    /**
     * Unlike applyPreferencesRunnable, takes the traceless flag from GlobalConfig rather than from
     * this view's current preferences.
     */
    private final Runnable applySettingsRunnable = new Runnable() {
        @Override
        public void run() {
            setupPreferences(WebPreferences.create(GlobalConfig.get().isTraceless()));
        }
    };

    /**
     * Removing first collapses repeated calls within one frame into a single setupPreferences run
     * on the UI thread.
     */
    public void schedulePreferences() {
        removeCallbacks(applyPreferencesRunnable);
        post(applyPreferencesRunnable);
    }

    public void scheduleSettings() {
        removeCallbacks(applySettingsRunnable);
        post(applySettingsRunnable);
    }

    /**
     * Replays the current URL, title and progress to the listeners, so they can refresh after a
     * load, a back step or a data load without a real page start.
     */
    public void notifyPageUpdate() {
        if (viewClientListener != null) {
            viewClientListener.onPageStarted(this, navigationState.getUrl(), null);
        }
        notifyTitleUpdate();
        notifyProgressUpdate();
    }

    public void notifyProgressUpdate() {
        if (chromeClientListener != null) {
            chromeClientListener.onProgressChanged(this, navigationState.getProgress());
        }
    }

    /**
     * Dark mode also drops view alpha to 0.9; onDraw adds its own overlay on top.
     */
    public void applyTheme() {
        setBackgroundColor(SkinManager.get().getBackgroundColor());
        setAlpha(SkinManager.get().isDarkMode() ? 0.9f : 1f);
    }

    public void notifyTitleUpdate() {
        if (chromeClientListener != null) {
            chromeClientListener.onReceivedTitle(this, navigationState.getTitle());
        }
    }

    /**
     * Detaching from the parent first keeps the layout from holding a destroyed WebView.
     */
    public void destroyView() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        // Clearing lastUrl ensures onProgressChanged resets progressReported when this load hits
        // 100, even if the URL equals the previous page.
        this.lastUrl = "";
        this.loadError = false;
        navigationState.setUrl(url);
        // Progress starts at 10 rather than 0 so a progress bar shows at once; the same value is
        // used by every load method below.
        navigationState.setProgress(10);
        postUiEvent(8);
        notifyPageUpdate();
        LogUtils.debug("CustomWebView", "onPageStarted->" + url);
    }

    @Override
    public void onIconReceived(WebView view, Bitmap icon) {
        LogUtils.debug("CustomWebView", "onIconLoaded");
        if (chromeClientListener != null) {
            chromeClientListener.onIconReceived(view, icon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // An error counts as finished: progress is forced to 100 and the gate opens so queued or
        // later loads are not stuck.
        this.loadError = true;
        navigationState.setProgress(100);
        notifyProgressUpdate();
        loadGate.open();
        if (viewClientListener != null) {
            viewClientListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public boolean canGoBack() {
        // When the native history says no, the view still allows back if the first history entry
        // differs from the current URL. Example: history starts at the home page and the view now
        // shows another page, so back is allowed.
        boolean canGoBack = super.canGoBack();
        LogUtils.debug("CustomWebView", "canGoBack()->" + canGoBack);
        if (!canGoBack) {
            WebBackForwardList list = copyBackForwardList();
            if (list != null && list.getSize() > 0) {
                WebHistoryItem webHistoryItem = list.getItemAtIndex(0);
                if (webHistoryItem != null) {
                    canGoBack = !getUrl().equals(webHistoryItem.getUrl());
                }
                LogUtils.debug("CustomWebView", "canGoBack--getCurrentIndex->" + list.getCurrentIndex());
            }
        }
        // notHomepage overrides the whole check and forces true.
        return canGoBack || notHomepage;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        LogUtils.debug("CustomWebView", "onProgressChanged->" + progress + " url->" + getUrl());
        this.navigationState.setProgress(progress);
        // The first progress report of a load posts event code 8; the flag then stays set until
        // progress reaches 100 on a new URL.
        if (!progressReported) {
            postUiEvent(8);
            progressReported = true;
        }
        notifyProgressUpdate();
        // Example: a load reaches 100 on page B while lastUrl is page A, so lastUrl becomes B and
        // the next load may post again; a second 100 on B changes nothing.
        if (this.navigationState.getProgress() == 100
                && !lastUrl.equals(getUrl())) {
            lastUrl = getUrl();
            progressReported = false;
        }
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return this.nestedScrollHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return this.nestedScrollHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return this.nestedScrollHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return this.nestedScrollHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> uriCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // With no chrome listener the chooser is declined by returning false.
        return this.chromeClientListener != null &&
                this.chromeClientListener.onShowFileChooser(uriCallback, fileChooserParams);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Finishing forces progress to 100 and opens the gate before the outside listener hears of
        // it, so a load it starts from that callback is not queued.
        navigationState.setProgress(100);
        notifyProgressUpdate();
        loadGate.open();
        if (viewClientListener != null) {
            viewClientListener.onPageFinished(webView, url);
        }
        LogUtils.debug("CustomWebView", "onPageFinished->" + url);
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        String url = getUrl();
        LogUtils.debug("CustomWebView", "onTitleLoaded->" + title + " url->" + url);
        // The local home page and traceless mode are kept out of history.
        if (!isTraceless() && !"file:///android_asset/home/home_page.html".equals(url)) {
            navigationState.addHistory(UserHistoryItem.create(title, url));
        }
        navigationState.setTitle(title);
        notifyTitleUpdate();
        // The current history item is saved off the UI thread, and only when the title is
        // non-empty and the tab is not traceless.
        if (!TextUtils.isEmpty(navigationState.getTitle()) && !isTraceless()) {
            ThreadUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    UserHistoryItem historyItem = navigationState.getCurrentItem();
                    if (historyItem != null) {
                        HistoryManager.get().addItem(historyItem);
                    }
                }
            });
        }
    }

    public CustomChromeClient getCustomChromeClient() {
        return this.chromeClient;
    }

    public CustomWebViewClient getCustomWebViewClient() {
        return this.viewClient;
    }

    @Override
    public int getProgress() {
        return navigationState.getProgress();
    }

    /**
     * Copies the drawing cache so the bitmap outlives destroyDrawingCache; returns null when no
     * usable cache exists. The drawing cache is left disabled afterwards.
     */
    public Bitmap getThumbnail() {
        setDrawingCacheEnabled(true);
        Bitmap drawingCache = getDrawingCache();
        Bitmap result = null;
        if (drawingCache != null && !drawingCache.isRecycled()) {
            result = Bitmap.createBitmap(drawingCache);
        }
        setDrawingCacheEnabled(false);
        destroyDrawingCache();
        return result;
    }

    @Override
    public String getTitle() {
        return navigationState.getTitle();
    }

    @Override
    public String getUrl() {
        return super.getUrl();
    }

    @Override
    public void goBack() {
        LogUtils.debug("CustomWebView", "goBack()");
        // Stopping first, then syncing navigationState from the back-forward list, keeps the
        // stored URL and title on the page that back moves to before listeners are told.
        stopLoading();
        super.goBack();
        WebBackForwardList list = copyBackForwardList();
        navigationState.syncFromList(list);
        notifyPageUpdate();
    }

    @Override
    public void goForward() {
        LogUtils.debug("CustomWebView", "goForward()");
        stopLoading();
        super.goForward();
    }

    @Override
    public WebView onCreateWindow(WebView webView) {
        WebView newView = null;
        // A new window is made only when a chrome listener exists and multi-window is on;
        // preferences must already be set.
        if (chromeClientListener != null && preferences.isMultiWindow()) {
            newView = this.chromeClientListener.onCreateWindow(webView);
        }
        LogUtils.debug("CustomWebView", "createNewWindow->" + (newView == null ? "Failed" : "Succeed"));
        // On failure, multiple windows are switched off in settings so later window requests go
        // through the current view.
        if (newView == null) {
            getSettings().setSupportMultipleWindows(false);
        }
        return newView;
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollHelper.hasNestedScrollingParent();
    }

    @Override
    public void onPageUrlChanged(WebView webView, String url) {
        // Passes both the view's own URL and the reported URL, so navigationState can adjust its
        // current entry before the listener is told.
        navigationState.updateUrlTitle(webView.getUrl(), url);
        if (this.chromeClientListener != null) {
            this.chromeClientListener.onPageUrlChanged(webView, url);
        }
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollHelper.isNestedScrollingEnabled();
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // While the gate is closed the request is handed to loadGate with this view, so it can be
        // run later; when open, the URL is recorded as about:blank.
        if (loadGate.isOpen()) {
            super.loadData(data, mimeType, encoding);
            navigationState.setUrl("about:blank");
            navigationState.setProgress(10);
            notifyPageUpdate();
        } else {
            loadGate.queueLoadData(this, data, mimeType, encoding);
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (loadGate.isOpen()) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            // The history URL, not the base URL, is what navigationState records as the page
            // address.
            navigationState.setUrl(historyUrl);
            navigationState.setProgress(10);
            notifyPageUpdate();
        } else {
            loadGate.queueLoadDataWithBaseUrl(this, baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    @Override
    public void loadUrl(String url) {
        // Only this single-argument form lets notHomepage bypass a closed gate; it also stops any
        // running load first, which syncs navigationState through stopLoading.
        if (loadGate.isOpen() || notHomepage) {
            stopLoading();
            super.loadUrl(url);
            navigationState.setUrl(url);
            navigationState.setProgress(10);
            notifyPageUpdate();
        } else {
            loadGate.queueLoadUrl(this, url);
        }
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        if (loadGate.isOpen()) {
            super.loadUrl(url, headers);
            navigationState.setUrl(url);
            navigationState.setProgress(10);
            notifyPageUpdate();
        } else {
            loadGate.queueLoadUrlWithHeaders(this, url, headers);
        }
    }

    /**
     * In dark mode a black layer is drawn over the page. Example: overlayAlpha 100 gives 255
     * shifted to 0xFF000000, masked to 0x99000000; overlayAlpha 50 gives 127, 0x7F000000, masked
     * to 0x19000000.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (SkinManager.get().isDarkMode()) {
            canvas.drawColor(0x00000000 |
                    ((overlayAlpha * 0xFF / 100) << 24) & 0x99000000);
        }
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if (scrollListenerExtra != null) {
            scrollListenerExtra.onScrolled(this, left, top, oldLeft, oldTop, scrollEnabled);
        }
    }

    /**
     * Passed as-is to the extra scroll listener on each scroll change.
     */
    public boolean scrollEnabled = true;// 默认允许滚动

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pinch detection sees every event first; the switch below compares unmasked actions, so
        // multi-pointer actions match none of its cases.
        handlePinchZoom(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Raw screen Y is used so the offset caused by nested scrolling does not distort
                // the next delta.
                this.lastTouchY = (int) event.getRawY();
                startNestedScroll(View.SCROLL_AXIS_VERTICAL);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int currentY = (int) event.getRawY();
                // Positive when the finger moves up. Example: last Y 500, now 460 gives 40, which
                // is offered to the nested scrolling parent before the WebView scrolls.
                int deltaY = this.lastTouchY - currentY;
                if (dispatchNestedPreScroll(0, deltaY, this.scrollOffset, this.scrollConsumed)) {
                    // When the parent consumed part of the move, the event is shifted by the
                    // reported vertical offset so the WebView does not scroll that part twice.
                    event.offsetLocation(0.0F, this.scrollOffset[1]);
                }

                this.lastTouchY = currentY;
                break;
            }

            case MotionEvent.ACTION_UP:
                performClick();
                // fall through
            case MotionEvent.ACTION_CANCEL: {
                stopNestedScroll();
                break;
            }
        }
        // Code 0 is posted once the view has scrolled at least one full height while the flip-top
        // state is GONE, and code 8 once back at the top while it is VISIBLE; the config flag
        // gates only the first case.
        if (DarkModeManager.get().getBoolean("prisario_flip_top_on_off",
                ConfigManager.get().getDefaults().flipTopDefault) && getScrollY() >= getHeight()
                && flipTopVisibility == View.GONE) {
            postUiEvent(0);
        } else if (getScrollY() == 0 && flipTopVisibility == View.VISIBLE) {
            postUiEvent(8);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Touch and activation follow window visibility, so a tab in a hidden window stops taking
        // input.
        setActivated(visibility == VISIBLE);
        setEnabled(visibility == VISIBLE);
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public WebBackForwardList restoreState(Bundle bundle) {
        // Opening the gate first keeps the restored page and any load made right after it from
        // being queued.
        loadGate.open();
        WebBackForwardList forwardList = super.restoreState(bundle);
        navigationState.syncFromList(forwardList);
        return forwardList;
    }

    @Override
    public WebBackForwardList saveState(Bundle bundle) {
        return super.saveState(bundle);
    }

    public void setCreateByWebSet(boolean isWebSet) {
        this.createdByWebSet = isWebSet;
    }

    public void setFlipTopVisibility(int visibility) {
        this.flipTopVisibility = visibility;
    }

    @Override
    public void setNestedScrollingEnabled(boolean isScroll) {
        this.nestedScrollHelper.setNestedScrollingEnabled(isScroll);
    }

    public void setNotHomepage(boolean isNotHomepage) {
        this.notHomepage = isNotHomepage;
    }

    public void setOnLeftRightSlideListener(OnLeftRightSlideListener listener) {
        this.slideListener = listener;
    }

    public void setOnScrollChangeListenerExtra(OnScrollListener listener) {
        this.scrollListenerExtra = listener;
    }

    public void setTracelessMode(boolean isTraceless) {
        this.preferences.setTraceless(isTraceless);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    public void setWebChromeClientInterface(ChromeClientListener clientListener) {
        this.chromeClientListener = clientListener;
    }

    public void setWebViewClientInterface(ViewClientListener clientListener) {
        this.viewClientListener = clientListener;
    }

    /**
     * The first call comes from the constructor while preferences is still null, so every setting
     * is written once; later calls compare old and new preferences and write only what differs.
     * The bridge is added on every call under the same name.
     */
    @SuppressLint("AddJavascriptInterface")
    public void setupPreferences(WebPreferences webPreferences) {
        boolean fromConstructor = (this.preferences == null);
        WebSettings settings = getSettings();

        if (fromConstructor || this.preferences.isJavaScriptEnabled() != webPreferences.isJavaScriptEnabled()) {
            settings.setJavaScriptEnabled(webPreferences.isJavaScriptEnabled());
            settings.setJavaScriptCanOpenWindowsAutomatically(webPreferences.isJavaScriptEnabled());
        }
        addJavascriptInterface(new JsBridge(), "JSWebViewInterface");
        if (fromConstructor || this.preferences.getTextZoom() != webPreferences.getTextZoom()) {
            settings.setTextZoom(webPreferences.getTextZoom());
        }

        // Both the outgoing and incoming preferences are applied on updates only, never on the
        // constructor call.
        if (!fromConstructor) {
            this.preferences.apply();
            webPreferences.apply();
        }

        // The global traceless flag wins over the preference and always turns off password and
        // form saving.
        if (GlobalConfig.get().isTraceless()) {
            settings.setSavePassword(false);
            settings.setSaveFormData(false);
        } else if (fromConstructor || this.preferences.isSavePassword() != webPreferences.isSavePassword()) {
            settings.setSavePassword(webPreferences.isSavePassword());
            settings.setSaveFormData(webPreferences.isSavePassword());
        }

        if (fromConstructor || this.preferences.isMultiWindow() != webPreferences.isMultiWindow()) {
            settings.setSupportMultipleWindows(webPreferences.isMultiWindow());
        }

        if (fromConstructor || this.preferences.isBlockImages() != webPreferences.isBlockImages()) {
            settings.setBlockNetworkImage(webPreferences.isBlockImages());
        }
        if (fromConstructor || this.preferences.getImageMode() != webPreferences.getImageMode()) {
            int imageMode = webPreferences.getImageMode();
            // Mode 0 always loads images; mode 1 loads them only when TextUtil reports a nonzero
            // network state; any other mode blocks automatic loading.
            boolean shouldLoadImages = (imageMode == 0)
                    || (imageMode == 1 && TextUtil.getNetworkState(context) != 0);
            settings.setLoadsImagesAutomatically(shouldLoadImages);
        }
        if (fromConstructor || this.preferences.getUserAgentMode() != webPreferences.getUserAgentMode()) {
            int userAgentMode = webPreferences.getUserAgentMode();
            // Modes other than 0 and 1 leave the user agent unchanged.
            if (userAgentMode == 0) {
                settings.setUserAgentString("");
            } else if (userAgentMode == 1) {
                settings.setUserAgentString("Windows NT 6.1");
            }
        }

        if (fromConstructor || this.preferences.isZoomSupported() != webPreferences.isZoomSupported()) {
            settings.setSupportZoom(webPreferences.isZoomSupported());
        }
        if (FeatureFlags.isEnabled("ALGORITHMIC_DARKENING")) {
            boolean darkenWeb = SkinManager.get().isDarkMode()
                    && DarkModeManager.get().isEnabled();
            DarkModeHelper.setAlgorithmicDarkening(settings, darkenWeb);
        }
        // Runs on every call, so the overlay strength follows DarkModeManager even when no
        // preference changed.
        overlayAlpha = DarkModeManager.get().getOverlayAlpha();
        // Stored last, because every comparison above needs the previous preferences.
        this.preferences = webPreferences;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // The callback must be an ActionMode.Callback2 or the cast throws; the wrapper and the
        // mode are kept so the WeakHandler can replay the search click.
        this.actionModeCallback = new ActionModeCallbackWrapper((ActionMode.Callback2) callback);
        this.activeActionMode = super.startActionMode(this.actionModeCallback);
        return this.activeActionMode;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        this.actionModeCallback = new ActionModeCallbackWrapper((ActionMode.Callback2) callback);
        this.activeActionMode = super.startActionMode(this.actionModeCallback, type);
        return this.activeActionMode;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollHelper.startNestedScroll(axes);
    }

    @Override
    public void stopLoading() {
        // Before stopping, navigationState takes the URL of the back-forward list's current item
        // if it is non-empty and differs, and title listeners are told.
        WebBackForwardList list = copyBackForwardList();
        WebHistoryItem currentItem = null;
        if (list != null) {
            currentItem = list.getCurrentItem();
        }
        if (currentItem != null) {
            String currentUrl = currentItem.getUrl();
            if (!TextUtils.isEmpty(currentUrl) && !currentUrl.equals(navigationState.getUrl())) {
                navigationState.setUrl(currentUrl);
                notifyTitleUpdate();
            }
        }
        super.stopLoading();
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollHelper.stopNestedScroll();
    }

    /**
     * Methods run on a WebView background thread, which is why selection handling goes through the
     * handler instead of touching the action mode directly.
     */
    public class JsBridge {

        @JavascriptInterface
        public void show(String event, String value) {
            // Empty values are ignored for every event.
            LogUtils.info("DebugLog", "SelectedText = " + value);
            if (TextUtils.isEmpty(value)) {
                return;
            }
            try {
                if ("GetContentImage".equals(event)) {
                    // Several image links arrive joined by dollar signs; "a.png$b.png" starts two
                    // downloads with an image MIME type.
                    String[] links = value.split("\\$");
                    for (String link : links) {
                        viewClient.download(viewClient.getActivity(), link, "image/*");
                    }
                } else if ("PrisaRio_WebView_Content".equals(event)) {
                    if ("PrisaRio_WebView_Content_Invalid".equals(value)) {
                        EventBus.getDefault().post(new Event(1200));
                    }
                } else if ("PrisaRio_Web_Support_Zoom".equals(event)) {
                    checkUserScalable(value);
                } else if ("PrisaRio_Ad_Block_Url".equals(event)) {
                    Event blockEvent = new Event(1203);
                    blockEvent.setUrl(value);
                    EventBus.getDefault().post(blockEvent);
                } else if ("Get_Selected_Text".equals(event)) {
                    // The invalid marker means no usable text came back; the flag plus message 0
                    // make the stored search click run again and pass through to the original menu
                    // handler.
                    if ("PrisaRio_Get_Selected_Text_Invalid".equals(value)) {
                        selectedTextPending = true;
                        handler.removeMessages(0);
                        handler.sendEmptyMessage(0);
                    } else {
                        // Valid selected text is posted on the EventBus tagged 1201.
                        Event selectedEvent = new Event();
                        selectedEvent.set(value, 1201);
                        EventBus.getDefault().post(selectedEvent);
                    }
                }
            } catch (Exception ignore) {
            }
        }
    }

    public void finishActionMode() {
        if (this.activeActionMode != null) {
            this.activeActionMode.finish();
        }
    }

    /**
     * Targets API 23 because ActionMode.Callback2 and its content-rect callback exist from that
     * level.
     */
    @TargetApi(23)
    private class ActionModeCallbackWrapper extends ActionMode.Callback2 {

        private ActionMode.Callback2 wrapped;

        ActionModeCallbackWrapper(ActionMode.Callback2 action) {
            wrapped = action;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            // A click counts as search when its upper-cased title contains SEARCH, the simplified
            // or traditional Chinese word for search, or the platform's localised search label.
            boolean isSearch = false;
            if (menuItem != null && !TextUtils.isEmpty(menuItem.getTitle())) {
                String upperTitle = menuItem.getTitle().toString().toUpperCase();
                String upperSearch = context.getString(android.R.string.search_go).toUpperCase();
                if (upperTitle.contains("SEARCH") || upperTitle.contains("搜索") ||
                        upperTitle.contains("搜尋") || upperTitle.contains(upperSearch)) {
                    isSearch = true;
                }
            }
            // The first search click is consumed: the item is remembered and the search script
            // runs. If the bridge then reports no text, the replayed click arrives with
            // selectedTextPending set, which is cleared and the click goes to the wrapped
            // callback.
            if (isSearch) {
                if (!selectedTextPending) {
                    searchMenuItem = menuItem;
                    CustomWebView.this.evaluateJavascript(SEARCH_SCRIPT, null);
                    return true;
                } else {
                    selectedTextPending = false;
                }
            }
            return wrapped.onActionItemClicked(actionMode, menuItem);
        }

        /**
         * The remaining callbacks pass straight to the wrapped callback, so only the search click
         * behaves differently.
         */
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            return wrapped.onCreateActionMode(actionMode, menu);
        }

        @Override
        public void onDestroyActionMode(ActionMode actionMode) {
            wrapped.onDestroyActionMode(actionMode);
        }

        @Override
        public void onGetContentRect(ActionMode actionMode, View view, Rect rect) {
            wrapped.onGetContentRect(actionMode, view, rect);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            return wrapped.onPrepareActionMode(actionMode, menu);
        }
    }

    /**
     * The helper is made on first use by either show or hide, so both are safe to call in any
     * order.
     */
    public void showFloatingHelper() {
        if (webViewHelper == null) {
            webViewHelper = new FloatingHelper(this);
        }
        webViewHelper.show();
    }

    public void hideFloatingHelper() {
        if (webViewHelper == null) {
            webViewHelper = new FloatingHelper(this);
        }
        webViewHelper.hide();
    }

    public boolean isCreatedByWebSet() {
        return createdByWebSet;
    }

    /**
     * Is Current Visible page is HomePage
     */
    public boolean isHomepage() {
        // Compares the live WebView URL, not navigationState, with the bundled home page asset.
        return "file:///android_asset/home/home_page.html".equals(getUrl());
    }

    public boolean isNotHomepage() {
        return notHomepage;
    }

    /**
     * Requires preferences to be set; the constructor does this before any callback can reach
     * here.
     */
    public boolean isTraceless() {
        return this.preferences.isTraceless();
    }

    public interface OnLeftRightSlideListener {
    }

    public interface OnScrollListener {
        void onScrolled(WebView webView, int left, int top, int oldLeft, int oldTop, boolean scrollEnabled);
    }
}
