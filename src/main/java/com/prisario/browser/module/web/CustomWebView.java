/*
 * A WebView subclass that configures itself at construction and keeps its own URL, title and
 * progress in a WebViewParams object. It reports changes to two optional listeners: a
 * WebViewCallback for title, progress, favicon and new windows, and a WebClientListener for URL
 * changes, page loads and errors. The chrome and web clients are built with this view, which
 * implements both listener interfaces itself, so the clients' events pass through here before
 * being stored and forwarded. Load calls reach WebView directly only while the PendingLoadQueue is
 * ready; otherwise they go to the queue, which is flushed when a page finishes, fails or state is
 * restored. getUrl, getTitle and getProgress return the stored values rather than WebView's own.
 */
package com.prisario.browser.module.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prisario.browser.activity.ActivityMain;
import com.prisario.browser.database.BackgroundExecutor;
import com.prisario.browser.database.BrowserDatabase;
import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.util.SettingsManager;
import com.lb.library.Logger;
import com.lb.library.ViewUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class CustomWebView extends WebView implements WebViewCallback, WebClientListener {
    /**
     * Holds the night mode flag and applies the night or day page style. It is created in the
     * constructor and read by onDraw and onProgressChanged.
     */
    NightModeListener nightModeListener;
    /**
     * Last parameters passed to applySettings. It is null only until the constructor's first call,
     * and later calls compare against it so that only changed settings are written.
     */
    public WebSettingsParams settingsParams;
    /**
     * The action mode most recently returned by either startActionMode overload, kept so
     * finishActionMode can close it.
     */
    private ActionMode actionMode;
    private BrowserChromeClient chromeClient;
    /**
     * Both listeners may be null; every forward checks before calling.
     */
    private WebViewCallback callback;
    private WebClientListener clientListener;
    /**
     * Each posted task is a single kept instance, so removeCallbacks can cancel a pending post
     * before the next one is made.
     */
    private Runnable configTask = new WebViewConfigTask(this);
    private boolean fullScreen;
    /**
     * Set by disableHistory; nothing in this class clears it.
     */
    private boolean historyDisabled;
    private boolean newTab;
    /**
     * Set by destroyView and reported by isRecycled.
     */
    private boolean recycled;
    private final PendingLoadQueue pendingQueue;
    private TouchScrollAnimator scrollAnimator;
    private Runnable screenModeTask = new ScreenModeTask(this);
    private Runnable settingsTask = new WebViewSettingsTask(this);
    /**
     * The URL, title, progress and history that the getters and notifications report.
     */
    private final WebViewParams webViewParams = new WebViewParams();

    /**
     * Both notify helpers do nothing until setCallback supplies a callback.
     */
    private void notifyTitle() {
        if (this.callback != null) {
            this.callback.onTitleReceived(this.webViewParams.getTitle());
        }
    }

    private void notifyProgress() {
        if (this.callback != null) {
            this.callback.onProgressChanged(this.webViewParams.getProgress());
        }
    }

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        File filesDir;
        String absolutePath;
        this.fullScreen = false;
        this.pendingQueue = new PendingLoadQueue();
        setDrawingCacheBackgroundColor(0);
        setFocusableInTouchMode(true);
        setFocusable(true);
        setAnimationCacheEnabled(false);
        setDrawingCacheEnabled(true);
        ViewUtil.setBackground(getRootView(), null);
        setWillNotCacheDrawing(false);
        setAlwaysDrawnWithCacheEnabled(true);
        setScrollbarFadingEnabled(true);
        setSaveEnabled(true);
        // applySettings runs while settingsParams is still null, so every setting is written once
        // here, with the trace preference taken from SettingsManager.
        applySettings(WebSettingsParams.create(SettingsManager.getInstance().isTrace()));
        WebSettings settings = getSettings();
        int i = Build.VERSION.SDK_INT;
        Context context2 = getContext();
        filesDir = context2.getFilesDir();
        // The cache, database and geolocation paths below are built on absolutePath, which comes
        // from the app's files directory when Android provides one.
        if (filesDir != null) {
            absolutePath = filesDir.getAbsolutePath();
        } else {
            File file = new File("/data/data/" + context2.getPackageName() + "/files");
            if (!file.exists()) {
                file.mkdirs();
            }
            absolutePath = "";
        }
        // Light touch is set only below API 11; hiding the zoom controls and allowing content
        // access need API 11 or later.
        if (i < 11) {
            settings.setLightTouchEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(absolutePath + "/cache");
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDatabasePath(absolutePath + "/databases");
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        if (i >= 11) {
            settings.setDisplayZoomControls(false);
            settings.setAllowContentAccess(true);
        }
        // Render priority is set at most once while the static flag in WebSettingsParams stays
        // set, and only below API 18. The flag is marked before the call, so later instances skip
        // it even if the call throws.
        if (i < 18 && !WebSettingsParams.isInitialized()) {
            WebSettingsParams.markInitialized();
            try {
                settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Geolocation is enabled only when the location service lists a provider named gps, and
        // then its database path is absolutePath.
        List allProviders = ((LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE)).getAllProviders();
        Object obj = (allProviders == null || !allProviders.contains("gps")) ? null : 1;
        if (obj != null) {
            settings.setGeolocationEnabled(true);
            settings.setGeolocationDatabasePath(absolutePath);
        } else {
            settings.setGeolocationEnabled(false);
        }
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // The context must be an Activity or this cast throws a ClassCastException. The chrome
        // client, web client and download handler all receive it.
        Activity activity = (Activity) getContext();
        this.nightModeListener = new NightModeController();
        this.nightModeListener.setNightMode(ThemeManager.getInstance().isNightMode());
        setBackgroundColor(ThemeManager.getInstance().getAltBackgroundColor());
        this.chromeClient = new BrowserChromeClient(activity, this);
        BrowserWebViewClient browserWebViewClient = new BrowserWebViewClient(activity, this);
        setWebChromeClient(this.chromeClient);
        setWebViewClient(browserWebViewClient);
        setDownloadListener(new DownloadHandler(activity));
    }

    @Override
    public final WebView createWebView(Activity activity) {
        WebView webView = null;
        // A new window is requested only when a callback is set and multiple windows are supported.
        // If none is created, multiple-window support is switched off for this view.
        if (!(this.callback == null || !this.settingsParams.isSupportMultipleWindows())) {
            webView = this.callback.createWebView(activity);
        }
        if (Logger.enabled) {
            Log.e("CustomWebView", "createNewWindow->" + (webView == null ? "Failed" : "Succeed"));
        }
        if (webView == null) {
            // Because applySettings writes the multiple-window setting only when the flag differs
            // from the previous params, it stays off until a params object with a different flag
            // arrives.
            getSettings().setSupportMultipleWindows(false);
        }
        return webView;
    }

    /**
     * Finishes the mode kept by startActionMode, if there is one.
     */
    public final void finishActionMode() {
        if (this.actionMode != null) {
            this.actionMode.finish();
        }
    }

    @Override
    public final void onProgressChanged(int progress) {
        if (Logger.enabled) {
            Log.e("CustomWebView", "onProgressChanged->" + progress + " url->" + getUrl());
        }
        // Stored first so that notifyProgress and getProgress report the new value.
        this.webViewParams.setProgress(progress);
        notifyProgress();
        // From 90 percent on, every progress update applies the night style again in night mode,
        // the day style otherwise.
        if (progress >= 90) {
            if (this.nightModeListener.isNightMode()) {
                this.nightModeListener.applyNightStyle(this);
            } else {
                this.nightModeListener.applyDayStyle(this);
            }
        }
    }

    @Override
    public final void onFaviconReceived(Bitmap bitmap) {
        if (Logger.enabled) {
            Log.e("CustomWebView", "onIconLoaded");
        }
        if (this.callback != null) {
            this.callback.onFaviconReceived(bitmap);
        }
    }

    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        this.webViewParams.setUrlQuietly(failingUrl);
        this.webViewParams.setProgress(100);
        notifyProgress();
        this.pendingQueue.flush();
        if (this.clientListener != null) {
            this.clientListener.onReceivedError(webView, errorCode, description, failingUrl);
        }
    }

    @Override
    public final void onPageLoaded(WebView webView, String url) {
        this.webViewParams.setUrlQuietly(url);
        this.webViewParams.setProgress(100);
        notifyProgress();
        this.pendingQueue.flush();
        if (this.clientListener != null) {
            this.clientListener.onPageLoaded(webView, url);
        }
        this.nightModeListener.setNightMode(ThemeManager.getInstance().isNightMode());
        if (Logger.enabled) {
            Log.e("CustomWebView", "onPageFinished->" + url);
        }
    }

    public final void setCallback(WebViewCallback webViewCallback) {
        this.callback = webViewCallback;
    }

    public final void setClientListener(WebClientListener webClientListener) {
        this.clientListener = webClientListener;
    }

    public final void applySettings(WebSettingsParams webSettingsParams) {
        int first;
        // first is 1 only on the constructor's call, which forces every branch below. Example: if
        // a later call changes only the text size level, only the text size or zoom is written.
        if (this.settingsParams == null) {
            first = 1;
        } else {
            first = 0;
        }
        int i3 = Build.VERSION.SDK_INT;
        WebSettings settings = getSettings();
        // Only settings that differ from the previous parameters are applied
        if (first != 0 || this.settingsParams.isJavaScriptEnabled() != webSettingsParams.isJavaScriptEnabled()) {
            settings.setJavaScriptEnabled(webSettingsParams.isJavaScriptEnabled());
            settings.setJavaScriptCanOpenWindowsAutomatically(webSettingsParams.isJavaScriptEnabled());
        }
        if (first != 0 || this.settingsParams.getTextSizeLevel() != webSettingsParams.getTextSizeLevel()) {
            // Below API 14 the older text size setting is used; from 14 on, a zoom value from the
            // params is used.
            if (i3 < 14) {
                settings.setTextSize(webSettingsParams.getTextSize());
            } else {
                settings.setTextZoom(webSettingsParams.getTextZoom());
            }
        }
        // Plugin state and savePassword are applied only below API 18. Form data saving follows
        // the savePassword flag on every API level.
        if ((first != 0 || this.settingsParams.isPluginsEnabled() != webSettingsParams.isPluginsEnabled()) && i3 < 18) {
            settings.setPluginState(webSettingsParams.isPluginsEnabled() ? WebSettings.PluginState.ON_DEMAND : WebSettings.PluginState.OFF);
        }
        if (first != 0 || this.settingsParams.isSavePassword() != webSettingsParams.isSavePassword()) {
            if (i3 < 18) {
                settings.setSavePassword(webSettingsParams.isSavePassword());
            }
            settings.setSaveFormData(webSettingsParams.isSavePassword());
        }
        if (first != 0 || this.settingsParams.isSupportMultipleWindows() != webSettingsParams.isSupportMultipleWindows()) {
            settings.setSupportMultipleWindows(webSettingsParams.isSupportMultipleWindows());
        }
        // A desktop-mode change only turns network image blocking off here; the user agent is
        // handled separately below.
        if (first != 0 || this.settingsParams.isDesktopMode() != webSettingsParams.isDesktopMode()) {
            settings.setBlockNetworkImage(false);
        }
        if (first != 0 || this.settingsParams.isLoadImages() != webSettingsParams.isLoadImages()) {
            settings.setLoadsImagesAutomatically(webSettingsParams.isLoadImages());
        }
        // The agent is written when it differs from the previous one or the previous one was null.
        // A null new agent is never written, so the current string stays in place.
        if ((first != 0 || this.settingsParams.getUserAgent() == null || !this.settingsParams.getUserAgent().equals(webSettingsParams.getUserAgent())) && webSettingsParams.getUserAgent() != null) {
            settings.setUserAgentString(webSettingsParams.getUserAgent());
        }
        // Stored last, so the next call compares against these values.
        this.settingsParams = webSettingsParams;
    }

    @Override
    public final void onUrlOverride(String url) {
        this.webViewParams.setUrl(url);
        syncState();
        if (Logger.enabled) {
            Log.e("CustomWebView", "onPageStarted->" + url);
        }
    }

    /**
     * Any pending ScreenModeTask is removed before posting, so several calls in a row run the task
     * only once.
     */
    public final void setNightMode(boolean nightMode) {
        this.nightModeListener.setNightMode(nightMode);
        removeCallbacks(this.screenModeTask);
        post(this.screenModeTask);
    }

    /**
     * Calls WebView's loadUrl directly. This bypasses the pending queue, and the stored URL stays
     * as it was until a later callback records it.
     */
    public final void loadHomePage() {
        super.loadUrl("file:///android_asset/home/home_page.html");
    }

    @Override
    public final void onTitleReceived(String receivedTitle) {
        if (Logger.enabled) {
            Log.e("CustomWebView", "onTitleLoaded->" + receivedTitle + " url->" + getUrl());
        }
        this.webViewParams.setTitle(receivedTitle);
        notifyTitle();
        String title = this.webViewParams.getTitle();
        if (!TextUtils.isEmpty(title) && !this.settingsParams.isIncognito()) {
            String url = getUrl();
            BackgroundExecutor.execute(new SaveHistoryTask(this, title, url));
        }
    }

    public final void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /**
     * Same remove-then-post pattern as setNightMode, so calls made before the task runs collapse
     * into one WebViewSettingsTask.
     */
    public final void scheduleSettings() {
        removeCallbacks(this.settingsTask);
        post(this.settingsTask);
    }

    @Override
    public final void onTouchIconUrlReceived(String iconUrl) {
        // The icon URL is stored even when no home tile matches the page.
        this.webViewParams.setIconUrl(iconUrl);
        // A positive row count means a home tile took this icon, so the home grid reloads. This
        // needs the context to be ActivityMain.
        if (BrowserDatabase.getInstance().updateHomePageImage(getUrl(), iconUrl) > 0) {
            ((ActivityMain) getContext()).refreshHomePage();
        }
    }

    @Override
    public boolean canGoBack() {
        boolean canGoBack = super.canGoBack();
        if (Logger.enabled) {
            Log.e("CustomWebView", "canGoBack()->" + canGoBack);
        }
        if (!canGoBack) {
            // Fall back to comparing the current URL with the first history entry
            WebBackForwardList copyBackForwardList = copyBackForwardList();
            if (copyBackForwardList != null && copyBackForwardList.getSize() > 0) {
                WebHistoryItem itemAtIndex = copyBackForwardList.getItemAtIndex(0);
                if (itemAtIndex != null) {
                    // Example: the history holds only the home page while the stored URL is a
                    // newer page still loading. The URLs differ, so Back is offered.
                    canGoBack = !getUrl().equals(itemAtIndex.getUrl());
                }
                if (Logger.enabled) {
                    Log.e("CustomWebView", "canGoBack--getCurrentIndex->" + copyBackForwardList.getCurrentIndex());
                }
            }
        }
        return canGoBack;
    }

    /**
     * Same remove-then-post pattern, for the WebViewConfigTask.
     */
    public final void scheduleConfig() {
        removeCallbacks(this.configTask);
        post(this.configTask);
    }

    /**
     * The listener gets the URL first, then the callback gets the title and progress. This runs
     * after each direct load, back and forward.
     */
    public final void syncState() {
        if (this.clientListener != null) {
            this.clientListener.onUrlOverride(this.webViewParams.getUrl());
        }
        notifyTitle();
        notifyProgress();
    }

    /**
     * Detaches the view from its parent, drops its children and destroys the WebView; isRecycled
     * then returns true.
     */
    public final void destroyView() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
        this.recycled = true;
    }

    public final boolean isRecycled() {
        return this.recycled;
    }

    /**
     * A tab opened as a new tab is closed by Back once its history is used up.
     */
    public final void setNewTab(boolean newTab) {
        this.newTab = newTab;
    }

    /**
     * Returns only the flag stored by setNewTab.
     */
    public final boolean canCloseTab() {
        return this.newTab;
    }

    /**
     * True when the first history entry is the built-in home page.
     */
    public final boolean isRootPage() {
        WebBackForwardList list = copyBackForwardList();
        return list != null && list.getSize() > 0
                && "file:///android_asset/home/home_page.html".equals(list.getItemAtIndex(0).getUrl());
    }

    /**
     * Copies the history of source into this tab.
     */
    public final void cloneState(CustomWebView source) {
        Bundle state = new Bundle();
        source.saveState(state);
        // restoreState is the override below, which flushes the pending queue and then copies the
        // restored history into the stored state.
        restoreState(state);
    }

    /**
     * The animator is created on the first show or hide and reused afterwards.
     */
    public final void showTouchScroll() {
        if (this.scrollAnimator == null) {
            this.scrollAnimator = new TouchScrollAnimator(this);
        }
        this.scrollAnimator.show();
    }

    @Override
    public int getProgress() {
        return this.webViewParams.getProgress();
    }

    @Override
    public String getTitle() {
        return this.webViewParams.getTitle();
    }

    @Override
    public String getUrl() {
        return this.webViewParams.getUrl();
    }

    @Override
    public void goBack() {
        if (Logger.enabled) {
            Log.e("CustomWebView", "goBack()");
        }
        stopLoading();
        super.goBack();
        this.webViewParams.syncHistory(copyBackForwardList());
        syncState();
    }

    @Override
    public void goForward() {
        stopLoading();
        super.goForward();
        this.webViewParams.syncHistory(copyBackForwardList());
        syncState();
    }

    public final void hideTouchScroll() {
        if (this.scrollAnimator == null) {
            this.scrollAnimator = new TouchScrollAnimator(this);
        }
        this.scrollAnimator.hide();
    }

    public final Bitmap getSnapshot() {
        // Relies on the drawing cache enabled in the constructor. The returned bitmap is the
        // view's cache, which the next build replaces.
        buildDrawingCache();
        return getDrawingCache();
    }

    public final boolean isHomePage() {
        // Compares the stored URL, not WebView's own, with the bundled home page asset.
        return "file:///android_asset/home/home_page.html".equals(getUrl());
    }

    public final boolean isHistoryDisabled() {
        return this.historyDisabled;
    }

    /**
     * One-way switch; no method here turns history back on.
     */
    public final void disableHistory() {
        this.historyDisabled = true;
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        if (this.pendingQueue.isReady()) {
            super.loadData(data, mimeType, encoding);
            this.webViewParams.setUrl("about:blank");
            syncState();
            return;
        }
        this.pendingQueue.loadData(this, data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (this.pendingQueue.isReady()) {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
            // The history URL, not the base URL, becomes the stored URL.
            this.webViewParams.setUrl(historyUrl);
            syncState();
            return;
        }
        this.pendingQueue.loadDataWithBaseURL(this, baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        if (this.pendingQueue.isReady()) {
            // Only this single-argument loadUrl stops the current load before starting the new
            // one.
            stopLoading();
            super.loadUrl(url);
            this.webViewParams.setUrl(url);
            syncState();
            return;
        }
        this.pendingQueue.loadUrl(this, url);
    }

    @Override
    public void loadUrl(String url, Map additionalHttpHeaders) {
        if (this.pendingQueue.isReady()) {
            super.loadUrl(url, additionalHttpHeaders);
            this.webViewParams.setUrl(url);
            syncState();
            return;
        }
        this.pendingQueue.loadUrl(this, url, additionalHttpHeaders);
    }

    public final boolean isFullScreen() {
        return this.fullScreen;
    }

    public final BrowserChromeClient getChromeClient() {
        return this.chromeClient;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.nightModeListener.isNightMode()) {
            // A tint is drawn over the page in night mode.
            canvas.drawColor(-1728053248);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        boolean enabled = true;
        // The view is activated and enabled only while its window is VISIBLE.
        setActivated(visibility == View.VISIBLE);
        if (visibility != View.VISIBLE) {
            enabled = false;
        }
        setEnabled(enabled);
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    public WebBackForwardList restoreState(Bundle bundle) {
        this.pendingQueue.flush();
        WebBackForwardList restoreState = super.restoreState(bundle);
        this.webViewParams.syncHistory(restoreState);
        return restoreState;
    }

    @Override
    public WebBackForwardList saveState(Bundle bundle) {
        return super.saveState(bundle);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        this.actionMode = super.startActionMode(callback);
        return this.actionMode;
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        this.actionMode = super.startActionMode(callback, type);
        return this.actionMode;
    }
}
