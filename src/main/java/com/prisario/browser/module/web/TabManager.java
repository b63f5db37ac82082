/*
 * Manages the browser's tabs as CustomWebViews kept in a HistoryStack, of which only the current
 * one is attached to the container. Creating, switching, closing and navigating tabs go through
 * detachView and attachView, which either pause and unhook a tab or hook it to this manager's
 * callbacks and resume it. Most changes end with scheduleUrlUpdate, which runs UrlSyncRunnable at
 * once and again after two seconds to show or hide the home page display and report back/forward
 * state. Tabs survive a recreation through an in-memory bundle (saveStack, restoreTabs) and a cold
 * start through WebViewStateStore's saved URLs.
 */
package com.prisario.browser.module.web;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.prisario.browser.activity.ActivityMain;
import com.prisario.browser.util.HistoryStack;
import com.prisario.browser.util.SettingsManager;
import com.prisario.browser.util.TempObjectStore;
import com.prisario.browser.util.UrlResolver;
import com.lb.library.MainHandler;
import com.lb.library.ToastUtil;

import secure.explorer.web.browser.R;

public final class TabManager implements View.OnLongClickListener, WebClientListener {
    /**
     * The latest tab made current or created in each mode; incognito tabs go to privateWebView.
     */
    public CustomWebView normalWebView;
    public CustomWebView privateWebView;
    private final ViewGroup container;
    private final ActivityMain activity;
    private final WebViewCallback parentCallback;
    /**
     * Home page display, attached while the current URL is the bundled home page.
     */
    private HomePageDisplay controlBar;
    private WebViewStateStore stateStore;
    NavigationListener navigationListener;

    /**
     * A single instance, so removeCallbacks in scheduleUrlUpdate can cancel the post made by the
     * previous call.
     */
    private Runnable urlUpdateTask = new UrlSyncRunnable(this);

    /**
     * Package-private so UrlSyncRunnable can read the current tab.
     */
    final HistoryStack tabStack = new HistoryStack();

    public TabManager(ActivityMain activityMain, ViewGroup container,
                      WebViewCallback webViewCallback, Bundle bundle) {
        activity = activityMain;
        this.container = container;
        parentCallback = webViewCallback;
        controlBar = new HomePageDisplay(activityMain, container);

        // Cookies are accepted only when trace mode is off and the cookie setting is on.
        WebSettingsParams.setAcceptCookies(activityMain, !SettingsManager.getInstance().isTrace()
                && SettingsManager.getInstance().isCookies());
        stateStore = new WebViewStateStore(activityMain.getApplicationContext());
        // A null bundle means a fresh start: a home tab is made first so the saved URLs have a
        // current tab, and WebViewStateStore loads the first into it and the rest into new tabs.
        if (bundle == null) {
            newTab(false);
            stateStore.restoreTabs(this);
        } else {
            restoreTabs();
        }
        // Saved URLs are wiped once read, so they must be saved again through persistTabs to
        // survive the next start.
        stateStore.clearState();

    }

    private void restoreTabs() {
        // Reads the bundle that saveStack stored under the same key.
        Bundle bundle = (Bundle) TempObjectStore.take("com.prisario.browser.module.web.WebViewStack");
        if (bundle != null) {
            int stackSize = bundle.getInt("KEY_STACK_SIZE", 0);
            if (stackSize > 0) {
                // Tabs are created in stack order and each one restores from its own bundle. Only
                // the last one, the top of the stack, is attached.
                for (int j = 0; j < stackSize; j++) {
                    CustomWebView customWebView = createTab(false);
                    customWebView.restoreState(bundle.getBundle("KEY_TAB_" + j));
                    // A tab left with no history and no URL after restoring gets the home page so
                    // it is not blank.
                    if (!customWebView.canGoBack() && customWebView.getUrl() == null) {
                        customWebView.loadUrl("file:///android_asset/home/home_page.html");
                    }
                    if (j == stackSize - 1) {
                        attachView(customWebView);
                    }
                }
            } else {
                // An empty saved stack still yields one home tab.
                newTab(false);
            }
        }
    }

    private void loadInputIntoView(CustomWebView customWebView, String input) {
        if (input != null) {
            String resolveUrl = UrlResolver.resolveUrl(input);
            // Entering the page already shown reloads it instead of loading it again.
            if (!resolveUrl.equals(customWebView.getUrl())) {
                customWebView.loadUrl(resolveUrl);
            } else {
                customWebView.reload();
            }
            scheduleUrlUpdate();
        }
    }

    private void detachView(CustomWebView customWebView) {
        // Only an attached tab is paused and unhooked, so a second call does nothing; clearing the
        // listeners stops a detached tab from reaching this manager through them.
        if (customWebView.getParent() != null) {
            container.removeView(customWebView);
            customWebView.pauseTimers();
            customWebView.onPause();
            customWebView.setCallback(null);
            customWebView.setClientListener(null);
            customWebView.setOnLongClickListener(null);
        }
    }

    void updateHomeControls(String url) {
        if ("file:///android_asset/home/home_page.html".equals(url)) {
            // Only the exact home URL shows the home display; any other URL, including null,
            // detaches it.
            controlBar.attach();
        } else {
            controlBar.detach();
        }
    }

    private CustomWebView createTab(boolean needLoadContent) {
        // Returns null, after a toast, when the stack is full.
        if (this.tabStack.size() == Integer.MAX_VALUE) {
            ToastUtil.show(this.activity, R.string.stack_full);
            return null;
        } else {
            final CustomWebView customWebView = new CustomWebView(activity);
            if (needLoadContent) {
                customWebView.loadUrl("file:///android_asset/home/home_page.html");
            }
            // The mode is read from the new view's settings, so it follows whatever CustomWebView
            // set up when it was constructed.
            if (customWebView.settingsParams.isIncognito()) {
                privateWebView = customWebView;
            } else {
                normalWebView = customWebView;
            }
            tabStack.push(customWebView);
            // The warning fires only when the count reaches exactly the threshold: 12 tabs when
            // the heap limit is under 400,000,000 bytes, otherwise 20; e.g. the 13th tab on a
            // small heap shows nothing.
            if (Runtime.getRuntime().maxMemory() < 400000000L) {
                if (this.tabStack.size() == 12) {
                    ToastUtil.showMemoryWarning(activity);
                }
            } else {
                if (this.tabStack.size() == 20) {
                    ToastUtil.showMemoryWarning(activity);
                }
            }
            return customWebView;
        }
    }

    private void attachView(CustomWebView customWebView) {
        if (customWebView.getParent() == null) {
            customWebView.setCallback(parentCallback);
            customWebView.setClientListener(this);
            customWebView.setOnLongClickListener(this);
            customWebView.onResume();
            customWebView.resumeTimers();
            // Index 0 puts the web view behind the container's other children, which draw over it.
            container.addView(customWebView, 0);
        }
        // Runs even when the view was already attached.
        customWebView.syncState();
    }

    private CustomWebView pollRecycledView(boolean needLoadContent) {
        // With needLoadContent false this is simply the current tab after a removal; with true it
        // yields null, and removeTabAndReplace attaches a new tab instead.
        return needLoadContent ? null : (CustomWebView) this.tabStack.getCurrent();
    }

    private void notifyListener() {
        if (this.navigationListener != null) {
            this.navigationListener.onTabsChanged();
        }
    }

    private void scheduleUrlUpdate() {
        // Runs at once, then replaces any pending delayed run with one two seconds later, so a
        // burst of calls yields one late refresh after the last, which catches URL changes that
        // settle after the call.
        urlUpdateTask.run();
        MainHandler.getInstance().removeCallbacks(urlUpdateTask);
        MainHandler.getInstance().postDelayed(urlUpdateTask, 2000L);
    }

    public final void initControls() {
        controlBar.updateSpanCount();
    }

    public final void removeTab(int position) {
        // Out-of-range positions and an empty stack are ignored.
        if (!this.tabStack.isEmpty() && position >= 0 && position < this.tabStack.size()) {
            boolean currentPosition;
            if (position == this.tabStack.getIndex()) {
                currentPosition = true;
            } else {
                currentPosition = false;
            }

            CustomWebView remove = (CustomWebView) this.tabStack.remove(position);
            // Only removing the current tab changes what is shown: the tab HistoryStack now
            // reports as current is attached, and the home display is updated for its URL.
            if (currentPosition) {
                detachView(remove);
                if (!this.tabStack.isEmpty()) {
                    attachView(getCurrentTab());
                    updateHomeControls(((CustomWebView) tabStack.getCurrent()).getUrl());
                }
            }
            // The removed tab is always destroyed, and an emptied stack gets a fresh home tab so
            // the stack is not left empty here.
            remove.destroyView();
            if (tabStack.isEmpty()) {
                newTab(false);
            }
            notifyListener();
            scheduleUrlUpdate();
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
                                      String failingUrl) {
        scheduleUrlUpdate();
    }

    @Override
    public final void onPageLoaded(WebView view, String url) {
        scheduleUrlUpdate();
    }

    public final void switchToTab(CustomWebView view) {
        if (!tabStack.isEmpty() && view != null) {
            // The current tab is detached before the index changes; the target is attached after.
            detachView((CustomWebView) tabStack.getCurrent());
            int indexOf = tabStack.indexOf(view);
            if (indexOf < 0 || indexOf >= tabStack.size()) {
                // fall back to the first tab matching the current private mode
                boolean isTrace = SettingsManager.getInstance().isTrace();
                for (int i = 0; i < tabStack.size(); i++) {
                    if (((CustomWebView) tabStack.get(i)).settingsParams.isIncognito() == isTrace) {
                        indexOf = i;
                        break;
                    }
                }
            }
            tabStack.setIndex(indexOf);
            final CustomWebView customWebView = (CustomWebView) tabStack.getCurrent();
            attachView(customWebView);
            scheduleUrlUpdate();
            // The mode of the requested view, not of the tab finally shown, picks which field is
            // updated.
            if (view.settingsParams.isIncognito()) {
                privateWebView = customWebView;
            } else {
                normalWebView = customWebView;
            }
        }
    }

    /**
     * Shows the next tab of the current mode (normal or incognito); on the last one nothing
     * changes.
     */
    public final void showNextTab() {
        showTabFrom(1);
    }

    /**
     * Shows the previous tab of the current mode; on the first one nothing changes.
     */
    public final void showPreviousTab() {
        showTabFrom(-1);
    }

    private void showTabFrom(int step) {
        boolean isTrace = SettingsManager.getInstance().isTrace();
        // Walks outward from the current index, skipping tabs of the other mode: with stack
        // [normal, private, normal], current 0, trace off and step 1, index 1 is skipped and index
        // 2 is shown. If none matches, nothing changes and no listener is told.
        for (int i = getCurrentIndex() + step; i >= 0 && i < tabStack.size(); i += step) {
            CustomWebView tab = (CustomWebView) tabStack.get(i);
            if (tab.settingsParams.isIncognito() == isTrace) {
                switchToTab(tab);
                notifyListener();
                return;
            }
        }
    }

    public final void removeTabAndReplace(CustomWebView customWebView, boolean needLoadContent) {
        if (!this.tabStack.isEmpty() && customWebView != null) {
            // A tab not in the stack is replaced by the first tab of the current mode, as in
            // switchToTab.
            int indexOf = this.tabStack.indexOf(customWebView);
            if (indexOf < 0 || indexOf >= this.tabStack.size()) {
                boolean isTrace = SettingsManager.getInstance().isTrace();
                for (int i = 0; i < this.tabStack.size(); i++) {
                    if (((CustomWebView) this.tabStack.get(i)).settingsParams.isIncognito() == isTrace) {
                        indexOf = i;
                        break;
                    }
                }
            }
            customWebView = (CustomWebView) this.tabStack.get(indexOf);
            // Compared before remove, while the stack still holds the tab.
            final boolean equals = customWebView.equals(this.tabStack.getCurrent());
            this.tabStack.remove(indexOf);
            if (equals) {
                detachView(customWebView);
                // When a replacement is coming, nothing is attached here; the new home tab is
                // attached below instead.
                if (!needLoadContent && !this.tabStack.isEmpty()) {
                    attachView(pollRecycledView(needLoadContent));
                    updateHomeControls(((CustomWebView) tabStack.getCurrent()).getUrl());
                }
            }
            customWebView.destroyView();
            // Without a replacement, an emptied stack gets a fresh home tab.
            if (!needLoadContent && this.tabStack.isEmpty()) {
                newTab(false);
            }
            if (needLoadContent) {
                CustomWebView createTab = createTab(true);
                // A replacement tab is always passed false, whereas newTab forwards its caller's
                // flag.
                createTab.setNewTab(false);
                notifyListener();
                attachView(createTab);
            }
            notifyListener();
            scheduleUrlUpdate();
        }
    }

    public final void setNavigationListener(NavigationListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    @Override
    public final void onUrlOverride(String url) {
        updateHomeControls(url);
        scheduleUrlUpdate();
    }

    /**
     * A new tab is opened when one is requested or when no tab exists. Otherwise input goes into
     * the current tab.
     */
    public final void loadUrlInTab(String input, boolean newTabFlag) {
        if (input != null) {
            if (newTabFlag || this.tabStack.isEmpty()) {
                // newTabFlag is also forwarded to setNewTab on the created tab.
                newTab(newTabFlag);
                loadInputIntoView((CustomWebView) this.tabStack.getCurrent(), input);
                scheduleUrlUpdate();
                return;
            }
            loadInputIntoView((CustomWebView) this.tabStack.getCurrent(), input);
        }
    }

    public final void newTab(boolean replaceCurrent) {
        // Checked here before detaching, so a full stack leaves the current tab shown.
        if (tabStack.size() == Integer.MAX_VALUE) {
            ToastUtil.show(activity, R.string.stack_full);
            return;
        }
        if (!tabStack.isEmpty()) {
            detachView((CustomWebView) tabStack.getCurrent());
        }
        // Created with the home page loaded; listeners are told before it is attached.
        CustomWebView createTab = createTab(true);
        createTab.setNewTab(replaceCurrent);
        notifyListener();
        attachView(createTab);
    }

    public final CustomWebView cloneCurrentTab() {
        // Captured before createTab pushes the new tab, so the copy comes from the tab that was
        // shown.
        CustomWebView currentTab = getCurrentTab();
        CustomWebView createTab = createTab(false);
        // A full stack gives null, which is returned with nothing changed.
        if (createTab != null) {
            createTab.cloneState(currentTab);
            detachView(currentTab);
            attachView(createTab);
            notifyListener();
            scheduleUrlUpdate();
        }
        return createTab;
    }

    public final CustomWebView getTab(int index) {
        return (CustomWebView) tabStack.get(index);
    }

    public final void applyNightMode(boolean isNight) {
        // Background tabs are updated too, so switching to one shows the right mode.
        for (CustomWebView customWebView : (Iterable<CustomWebView>) tabStack) {
            if (customWebView != null) {
                customWebView.setNightMode(isNight);
            }
        }
        controlBar.refreshBackground();
    }

    public final void clearAllTabs() {
        if (!tabStack.isEmpty()) {
            for (CustomWebView destroy : (Iterable<CustomWebView>) tabStack) {
                destroy.destroyView();
            }
            // Cleared only after every tab is destroyed; a replacement home tab and a toast
            // follow, so the stack is not left empty.
            tabStack.clear();
            if (tabStack.isEmpty()) {
                newTab(false);
                ToastUtil.show(activity, R.string.auto_new_tab);
            }
            notifyListener();
            scheduleUrlUpdate();
        }
    }

    public final void onResume() {
        // Only the current tab is resumed; background tabs were paused when they were detached.
        if (!tabStack.isEmpty()) {
            ((CustomWebView) tabStack.getCurrent()).onResume();
        }
        // Saved URLs are wiped on resume as well, so only a save made after this point is restored
        // on a later start.
        stateStore.clearState();
        scheduleUrlUpdate();
    }

    public final void onPause() {
        if (!tabStack.isEmpty()) {
            ((CustomWebView) tabStack.getCurrent()).onPause();
        }
        scheduleUrlUpdate();
    }

    public final int getTabCount() {
        return tabStack.size();
    }

    public final boolean canGoBack() {
        if (tabStack.isEmpty()) {
            return false;
        }
        // True when the home display has a pending refresh, the page is not the home page, the tab
        // has history, or the tab can be closed.
        return controlBar.isNeedsRefresh()
                || !"file:///android_asset/home/home_page.html".equals(((CustomWebView) tabStack.getCurrent()).getUrl())
                || ((CustomWebView) tabStack.getCurrent()).canGoBack()
                || ((CustomWebView) tabStack.getCurrent()).canCloseTab();
    }

    public final boolean canGoForward() {
        return this.tabStack.isEmpty() ? false : ((CustomWebView) this.tabStack.getCurrent()).canGoForward();
    }

    /**
     * Same priority as canGoBack: a pending home refresh first, then history, then closing the
     * tab.
     */
    public final void goBack() {
        if (!this.tabStack.isEmpty()) {
            if (controlBar.isNeedsRefresh()) {
                controlBar.refreshIfPending();
            } else if (((CustomWebView) tabStack.getCurrent()).canGoBack()) {
                final CustomWebView customWebView = (CustomWebView) tabStack.getCurrent();
                final WebBackForwardList copyBackForwardList = customWebView
                        .copyBackForwardList();
                // With the history at its first entry, going back closes the tab through the
                // activity instead.
                if (copyBackForwardList.getCurrentIndex() == 0) {
                    activity.removeCurrentTab();
                } else if (customWebView.isRootPage()) {
                    // On a root page, entry 1 counts as the start: going back from there closes
                    // the tab rather than returning to entry 0.
                    if (copyBackForwardList.getCurrentIndex() == 1) {
                        activity.removeCurrentTab();
                    } else {
                        customWebView.goBack();
                    }
                } else {
                    customWebView.goBack();
                }
            } else if (((CustomWebView) tabStack.getCurrent()).canCloseTab()) {
                // Without history, a closable tab is removed and the next current tab is shown.
                removeTab(getCurrentIndex());
            }
            scheduleUrlUpdate();
        }
    }

    public final void goForward() {
        if (!tabStack.isEmpty()) {
            ((CustomWebView) tabStack.getCurrent()).goForward();
            scheduleUrlUpdate();
        }
    }

    public final void reload() {
        // While the home display is shown, nothing is reloaded or refreshed.
        if (!controlBar.isAttached()) {
            if (!tabStack.isEmpty()) {
                ((CustomWebView) tabStack.getCurrent()).reload();
            }
            scheduleUrlUpdate();
        }
    }

    public final HomePageDisplay getHomeController() {
        return controlBar;
    }

    public final int getCurrentIndex() {
        // -1 when there are no tabs.
        return this.tabStack.isEmpty() ? -1 : this.tabStack.getIndex();
    }

    public final boolean isControlsBusy() {
        return controlBar.isAttached();
    }

    public final CustomWebView getCurrentTab() {
        return tabStack.isEmpty() ? null : (CustomWebView) tabStack.getCurrent();
    }

    @Override
    public final boolean onLongClick(View view) {
        boolean consumed = false;
        // The view is a CustomWebView, since attachView registers this listener only on those.
        WebView.HitTestResult hitTestResult = ((CustomWebView) view).getHitTestResult();
        if (hitTestResult != null && hitTestResult.getExtra() != null) {
            Message message = new Message();
            // requestFocusNodeHref fills the message data with the focused link's details and
            // sends it to the handler, which then shows the menu; returning true stops the default
            // long-press handling.
            message.setTarget(new LongClickHandler(this, activity, hitTestResult));
            ((CustomWebView) view).requestFocusNodeHref(message);
            consumed = true;
        }
        return consumed;
    }

    public final boolean pageUp() {
        if (tabStack.isEmpty() || controlBar.isAttached()) {
            return false;
        }
        ((CustomWebView) tabStack.getCurrent()).pageUp(false);
        return true;
    }

    public final boolean pageDown() {
        if (tabStack.isEmpty() || controlBar.isAttached()) {
            return false;
        }
        ((CustomWebView) tabStack.getCurrent()).pageDown(false);
        return true;
    }

    public final void clearAllData() {
        for (CustomWebView customWebView : (Iterable<CustomWebView>) tabStack) {
            if (customWebView != null) {
                customWebView.clearHistory();
                customWebView.clearFormData();
                // true also removes the disk cache files, not just the in-memory cache.
                customWebView.clearCache(true);
            }
        }
        // Clears web storage for every origin, not just those of the open tabs.
        WebStorage.getInstance().deleteAllData();
    }

    public final void freeBackgroundMemory() {
        // With a single tab there is nothing in the background to free.
        if (tabStack.size() > 1) {
            for (int i = 0; i < tabStack.size(); i++) {
                if (i != tabStack.getIndex()) {
                    ((CustomWebView) tabStack.get(i)).freeMemory();
                }
            }
        }
    }

    public final void refreshTabs() {
        for (CustomWebView customWebView : (Iterable<CustomWebView>) tabStack) {
            if (customWebView != null) {
                customWebView.scheduleSettings();
                // The current tab is recorded in the field for the current trace setting, whatever
                // its own mode.
                if (customWebView.equals(getCurrentTab())) {
                    if (SettingsManager.getInstance().isTrace()) {
                        privateWebView = customWebView;
                    } else {
                        normalWebView = customWebView;
                    }
                }
            }
        }
    }

    public final void reloadCurrentState() {
        CustomWebView currentTab = getCurrentTab();
        if (currentTab != null) {
            currentTab.scheduleConfig();
            if (SettingsManager.getInstance().isTrace()) {
                privateWebView = currentTab;
            } else {
                normalWebView = currentTab;
            }
        }
        notifyListener();
    }

    public final void closeAllTabs() {
        while (!this.tabStack.isEmpty()) {
            // Leaves the stack empty: unlike clearAllTabs, no replacement tab is made and no
            // listener is told.
            CustomWebView customWebView = (CustomWebView) this.tabStack.pop();
            if (customWebView != null) {
                customWebView.destroyView();
            }
        }
    }

    /**
     * Each tab writes into its own bundle. restoreTabs reads the same size key and replays
     * restoreState in the same order.
     */
    public final void saveStack() {
        final Bundle bundle = new Bundle();
        bundle.putInt("KEY_STACK_SIZE", tabStack.size());
        int i = 0;
        for (CustomWebView customWebView : (Iterable<CustomWebView>) tabStack) {
            Bundle tabState = new Bundle();
            customWebView.saveState(tabState);
            // E.g. three tabs give KEY_STACK_SIZE 3 and KEY_TAB_0 to KEY_TAB_2, read back by
            // restoreTabs in the same order.
            bundle.putBundle("KEY_TAB_" + i++, tabState);
        }
        TempObjectStore.put("com.prisario.browser.module.web.WebViewStack", bundle);
    }

    public final void persistTabs() {
        // Saves the URLs of non-incognito tabs for the next cold start, if the reset-tab setting
        // is on.
        stateStore.saveTabs(this);
    }
}
