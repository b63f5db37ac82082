/*
 * Runs the browser's main screen, wiring the toolbar, URL box, side menu drawer, bottom flip
 * buttons and a TabManager that owns the open web pages. initContent builds these parts once, in
 * order, and registers this activity as the callback for tab, navigation and flip events. Page
 * events (progress, title, navigation state, tab count) come back through the callback methods,
 * which update the toolbar, refresh button and bottom bar. Intents, key presses, back presses,
 * activity results and lifecycle events are routed to TabManager. Most methods read fields that
 * initContent assigns, so they assume it has already run.
 */
package com.prisario.browser.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.browser.activity.fragment.BookmarkFragment;
import com.prisario.browser.activity.fragment.HistoryFragment;
import com.prisario.browser.activity.fragment.MenuFragment;
import com.prisario.browser.activity.fragment.SearchFragment;
import com.prisario.browser.activity.navigation.NavigationController;
import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.module.web.CustomWebView;
import com.prisario.browser.module.web.FlipButtonHelper;
import com.prisario.browser.module.web.FlipListener;
import com.prisario.browser.module.web.NavigationListener;
import com.prisario.browser.module.web.SearchInputController;
import com.prisario.browser.module.web.TabManager;
import com.prisario.browser.module.web.VideoFullscreenHelper;
import com.prisario.browser.module.web.WebViewCallback;
import com.prisario.browser.util.EdgeSwipeListener;
import com.prisario.browser.util.IntentUtils;
import com.prisario.browser.util.SettingsManager;
import com.prisario.browser.view.CustomRadioGroup;
import com.prisario.privacy.PrivacyHelper;
import com.lb.library.SdkUtil;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.DialogUtils;

import secure.explorer.web.browser.R;

import yong.desk.weather.AdHelper;

/**
 * Implements the drawer, click, web, navigation and flip listener interfaces itself, so each view
 * or helper that takes a listener is handed this same instance.
 */
public class ActivityMain extends ActivityBase implements DrawerLayout.DrawerListener, View.OnClickListener, WebViewCallback, NavigationListener, FlipListener {

    private NavigationController navigationController;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private ImageView recoverMenuButton;
    private GestureDetector gestureDetector;
    TabManager tabManager;
    View refreshButton;
    private SearchInputController urlSuggestionHelper;
    private FlipButtonHelper bottomBar;
    TextView tabTextView;
    private AutoCompleteTextView urlEditText;
    private ProgressBar progressBar;


    private FrameLayout videoContainer;

    /**
     * Set by setFileChooserCallback and used once by the request-201 branch of onActivityResult,
     * which then clears it.
     */
    private ValueCallback fileChooserCallback;
    /**
     * Registered in initContent and unregistered in onDestroy; stays null if initContent never
     * ran, which onDestroy checks for.
     */
    private ActivityMainReceiver clearCacheReceiver;

    /**
     * Opens the URL or query that an intent carries in the current tab; called for the launch
     * intent and for each later intent from onNewIntent.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        // An EXTRA_APPLICATION_ID extra marks a search launch, whose text is in the QUERY extra
        // and whose "new_search" flag is passed on to loadUrlInTab.
        if (bundle != null && bundle.get(Browser.EXTRA_APPLICATION_ID) != null) {
            String uri = bundle.getString(SearchManager.QUERY);
            boolean newSearch = bundle.getBoolean("new_search");
            tabManager.loadUrlInTab(uri, newSearch);
        } else {
            // Otherwise a data URI wins, and the QUERY extra is read only when the data string is
            // null or empty; both may be absent, so loadUrlInTab can receive null.
            String data = intent.getDataString();
            if (TextUtils.isEmpty(data)) {
                // handle query string
                data = intent.getStringExtra(SearchManager.QUERY);
            }
            tabManager.loadUrlInTab(data, false);
        }
    }

    /**
     * Tints a drawable resource with the accent and extra text colors, scales it and puts it above
     * the button's text.
     */
    private void applyIconDrawable(TextView btn, int res) {
        int tintColor = ThemeManager.getInstance().getAccentColor(), normalColor = ThemeManager
                .getInstance().getExtraTextColor();
        Drawable drawable = ThemeManager.tintDrawable(getResources(), res, tintColor,
                normalColor);
        // The scale is a resource fraction with base 1, so if it were 0.5 a 48x48 icon would get
        // 24x24 bounds.
        float scale = getResources().getFraction(R.fraction.add_to_drawable_scale, 1, 1);
        // setCompoundDrawables draws at the drawable's own bounds, so the bounds must be set
        // before it is called.
        drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * scale),
                (int) (drawable.getIntrinsicHeight() * scale));
        btn.setCompoundDrawables(null, drawable, null, null);
        // The selector background is applied only on API level 21 and above; older devices keep
        // the layout's background.
        if (SdkUtil.isAtLeast(21)) {
            ViewUtil.setBackground(btn, ContextCompat.getDrawable(this,
                    R.drawable.btn_selector_2));
        }
    }

    /**
     * Returns true and shows a toast when music is playing, so the volume-key paging in onKeyDown
     * is skipped and the key keeps its normal volume role.
     */
    private boolean handleMusicConflict() {
        AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (mAudioManager.isMusicActive()) {
            ToastUtil.show(this, Toast.LENGTH_SHORT,
                    getString(R.string.valume_btn_conflict));
            return true;
        }
        return false;
    }

    /**
     * Sizes the drawer's menu container to the width that ScreenUtil computes for this screen;
     * called at start and again on each configuration change.
     */
    private void updateMenuWidth() {
        View menuContainer = findViewById(R.id.main_menu_container);
        ViewGroup.LayoutParams param = menuContainer.getLayoutParams();
        param.width = com.lb.library.ScreenUtil.getDrawerWidth(this);
        menuContainer.setLayoutParams(param);
    }

    /**
     * Hands back the WebView that TabManager produces by cloning the current tab.
     */
    @Override
    public final WebView createWebView(Activity activity) {
        return tabManager.cloneCurrentTab();
    }


    @Override
    public final void onTouchIconUrlReceived(String iconUrl) {
    }

    /**
     * Example: at 99 the bar stays visible and the refresh button shows; at 100 the bar hides and
     * the button stays visible.
     */
    @Override
    public final void onProgressChanged(int progress) {
        this.progressBar.setProgress(progress);
        this.progressBar.setVisibility(progress == 100 ? View.INVISIBLE : View.VISIBLE);
        // While TabManager reports its controls busy the refresh button is left as it is;
        // tabManager is null-checked because this can run during its constructor.
        if (tabManager != null && !tabManager.isControlsBusy()) {
            if (progress >= 99)
                this.refreshButton.setVisibility(View.VISIBLE);
            else
                this.refreshButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onFaviconReceived(Bitmap icon) {
    }

    @Override
    protected final void initContent(Bundle savedInstanceState) {
        // A null bundle means a fresh start rather than a re-creation, so the policy dialog or
        // opening ad appears once per fresh launch; the interstitials are preloaded only when no
        // policy dialog is due.
        if (savedInstanceState == null) {
            if (PrivacyHelper.shouldShowPolicy(this)) {
                PrivacyHelper.showPolicyDialog(this, new MainPrivacyCallback(this));
            } else {
                AdHelper.showOpenAd(this);
                AdHelper.preloadInterstitials();
            }
        }

        toolbar = (Toolbar) findViewById(R.id.main_title);
        toolbar.inflateMenu(R.menu.main_menu);
        toolbar.setOnMenuItemClickListener(new MainMenuItemListener(this));

        AdHelper.loadBannerAd((LinearLayout) findViewById(R.id.main_banner_ad));
        updateMenuWidth();
        recoverMenuButton = (ImageView) findViewById(R.id.recover_menu);
        recoverMenuButton.setOnClickListener(this);

        refreshButton = findViewById(R.id.main_icon_refresh);
        refreshButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.main_progress_bar);
        urlEditText = (AutoCompleteTextView) findViewById(R.id.main_title_url);
        // The watcher is attached before SearchInputController is built around the same text
        // field.
        urlEditText.addTextChangedListener(new MainSearchWatcher(this));
        urlSuggestionHelper = new SearchInputController(this, urlEditText);

        ViewGroup bottom = (ViewGroup) findViewById(R.id.main_web_parent);
        // TabManager gets this activity as its callback before the field is assigned. Callbacks
        // fired from inside the constructor therefore see tabManager, bottomBar and navigationController as
        // null, and the callbacks null-check them.
        tabManager = new TabManager(this, bottom, this, savedInstanceState);
        // The listeners are set only after the constructor returns, so events raised during
        // construction reach this activity only through the WebViewCallback given to the
        // constructor.
        tabManager.setNavigationListener(this);
        bottomBar = new FlipButtonHelper(bottom);
        bottomBar.setFlipListener(this);
        navigationController = new NavigationController(this);
        tabTextView = (TextView) findViewById(R.id.main_text_tab);
        drawerLayout = (DrawerLayout) findViewById(R.id.main_drawer_layout);
        drawerLayout.closeDrawers();
        drawerLayout.addDrawerListener(this);

        tabManager.getTabCount();
        // Synchronises the tab counter and navigation buttons once, since none of the callbacks
        // may have fired with all fields set.
        this.onTabsChanged();
        this.onNavigationStateChanged(tabManager.canGoBack(), tabManager.canGoForward());

        // onThemeChanged reads toolbar, urlEditText, tabManager and navigationController, so it must stay
        // after all of them are assigned.
        this.applyActionBarHeight();
        this.onThemeChanged();

        // Runs after TabManager exists, because handleIntent loads through it.
        handleIntent(getIntent());

        // The tag "FragmentMenuLeft" is the key that setFullScreen, onBackPressed and
        // onDrawerOpened use to find this fragment again, so all must match.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_menu_container, new MenuFragment(), "FragmentMenuLeft").commit();
        videoContainer = (FrameLayout) findViewById(R.id.video);
        // videoContainer is assigned before gestureDetector, so dispatchTouchEvent can read
        // videoContainer whenever gestureDetector is non-null.
        gestureDetector = new GestureDetector(this, new EdgeSwipeListener(this));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.prisario.browser.ReceiveClearCacheBroadCast");
        clearCacheReceiver = new ActivityMainReceiver(this);
        registerReceiver(clearCacheReceiver, intentFilter);

    }

    /**
     * Stores the callback that will receive the picked file when the chooser activity returns with
     * request code 201.
     */
    public final void setFileChooserCallback(ValueCallback callback) {
        this.fileChooserCallback = callback;
    }

    public final void loadUrl(String url) {
        tabManager.loadUrlInTab(url, false);
    }

    @Override
    public final void onNavigationStateChanged(boolean backEnabled, boolean forwardEnabled) {
        // A null navigationController means initContent is still inside the TabManager
        // constructor; the call at the end of initContent catches up.
        if (navigationController != null) {
            navigationController.setNavigationEnabled(backEnabled, forwardEnabled);
            // The bottom flip view is refreshed only while controls are free and removed while
            // they are busy.
            if (!tabManager.isControlsBusy())
                bottomBar.refresh();
            else
                bottomBar.removeFlipView();
        }
    }

    @Override
    public final void onTitleReceived(String title) {
        // The helper always gets the title, but the visible text is replaced only when the field
        // lacks focus, so text the user is typing is not overwritten.
        urlSuggestionHelper.setUrlText(title);
        if (!urlEditText.isFocused()) {
            urlEditText.setText(title);
        }
    }

    /**
     * Toggles the window's FLAG_FULLSCREEN, hides the bottom bar and shows the recover button in
     * full screen, and persists the state.
     */
    public final void setFullScreen(boolean full) {
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;

        if (full) {
            getWindow().setFlags(flags, flags);
        } else {
            getWindow().clearFlags(flags);
        }
        // The action bar height is applied again because the fullscreen flag was just changed.
        this.applyActionBarHeight();
        this.findViewById(R.id.main_bottom).setVisibility(full ? View.GONE : View.VISIBLE);
        this.recoverMenuButton.setVisibility(full ? View.VISIBLE : View.GONE);

        SettingsManager.getInstance().setFullScreenState(full);

        // The menu fragment is refreshed so its views reflect the new state; it may be absent if
        // the transaction from initContent has not run yet.
        MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentByTag("FragmentMenuLeft");
        if (menuFragment != null) {
            menuFragment.reloadViews();
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Edge swipes are detected only when no fullscreen video is attached; the event still goes
        // on to the normal dispatch either way.
        if (gestureDetector != null && videoContainer.getChildCount() == 0) {
            gestureDetector.onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final void onThemeChanged() {
        super.onThemeChanged();
        Drawable icon = toolbar.getNavigationIcon();
        // LightingColorFilter multiplies each channel by the title color and adds 1, so the icon
        // takes on the title color.
        icon.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getTitleColor(), 1));
        toolbar.getMenu().findItem(R.id.main_menu).getIcon()
                .setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getTitleColor(), 1));
        toolbar.setNavigationIcon(icon);
        recoverMenuButton.setImageResource(ThemeManager.getInstance().isNightMode() ? R.drawable.ic_recover_menu_night : R.drawable.ic_recover_menu);
        // Night mode uses grey text and a darker hint; day mode uses black text and a light grey
        // hint.
        urlEditText.setTextColor(ThemeManager.getInstance().isNightMode() ? 0xff888888 : 0xff000000);
        urlEditText.setHintTextColor(ThemeManager.getInstance().isNightMode() ? 0xff4c525c : 0xffb3b3b3);
        tabManager.applyNightMode(ThemeManager.getInstance().isNightMode());
        navigationController.tintButtons();
        findViewById(R.id.main_title_line).setBackgroundResource(
                ThemeManager.getInstance().isNightMode() ? R.drawable.top_title_line_night : R.drawable.top_title_line
        );
    }


    public final void removeCurrentTab() {
        tabManager.removeTab(tabManager.getCurrentIndex());
    }

    public final TabManager getTabManager() {
        return tabManager;
    }

    @Override
    public final void onTabsChanged() {
        if (tabTextView != null) {
            // The count is posted 100 ms later on the tab view rather than done at once, so the
            // tab changes in progress can complete before the counting runs.
            tabTextView.postDelayed(new MainCountRunnable(this), 100L);
        }
    }

    // Counts the tabs of the current trace mode; when none are left, a tab is opened
    // or trace mode is switched off before counting again.
    public final int countVisibleTabs() {
        boolean trace = SettingsManager.getInstance().isTrace();
        int visibleCount = 0;
        for (int i = 0; i < tabManager.getTabCount(); i++) {
            if (tabManager.getTab(i).settingsParams.isIncognito()) {
                visibleCount++;
            }
        }
        // Example: 5 tabs with 2 incognito give 2 in trace mode and 3 outside it.
        visibleCount = trace ? visibleCount : tabManager.getTabCount() - visibleCount;
        // With no tabs of the current kind, outside trace mode a new tab is opened through
        // newTab(false); in trace mode trace is switched off. The method then recounts by calling
        // itself.
        if (visibleCount == 0) {
            if (!SettingsManager.getInstance().isTrace()) {
                tabManager.newTab(false);
            } else {
                SettingsManager.getInstance().setTrace(false);
            }
            return countVisibleTabs();
        } else {
            return visibleCount;
        }
    }

    public final void refreshHomePage() {
        tabManager.getHomeController().refresh();
    }

    /**
     * Flip up pages down and flip down pages up, through the same TabManager calls as the volume
     * keys.
     */
    @Override
    public final void onFlipUp() {
        tabManager.pageDown();
    }

    @Override
    public final void onFlipDown() {
        tabManager.pageUp();
    }

    /**
     * Builds and shows the themed dialog for adding the current page as a bookmark or to the home
     * page.
     */
    public final void showAddBookmarkDialog() {
        EditText edit_title, edit_address;
        CustomRadioGroup radioGroup;
        com.lb.library.dialog.DialogParams dialogInfo = IntentUtils.buildDialogConfig(this);
        dialogInfo.title = getString(R.string.add_to);
        dialogInfo.negativeText = getString(R.string.cancel);
        dialogInfo.positiveText = getString(R.string.confirm);
        dialogInfo.contentView = getLayoutInflater().inflate(R.layout.dialog_book_mark, null);
        edit_title = (EditText) dialogInfo.contentView.findViewById(R.id.edit_title);
        edit_address = (EditText) dialogInfo.contentView.findViewById(R.id.edit_address);
        ViewUtil.setBackground(edit_title, ThemeManager.getInstance().createEditBackground(getResources()));
        ViewUtil.setBackground(edit_address, ThemeManager.getInstance().createEditBackground(getResources()));
        radioGroup = (CustomRadioGroup) dialogInfo.contentView.findViewById(R.id.radioGroup);
        applyIconDrawable((TextView) radioGroup.findViewById(R.id.btn_bookmark), R.drawable.dialog_add_bookmark);
        applyIconDrawable((TextView) radioGroup.findViewById(R.id.btn_home), R.drawable.dialog_add_home);

        // Title and address are filled from the current tab only when controls are free and a tab
        // exists; otherwise both fields start empty.
        if (!tabManager.isControlsBusy()) {
            CustomWebView webView = tabManager.getCurrentTab();
            if (webView != null) {
                edit_title.setText(webView.getTitle());
                edit_address.setText(webView.getUrl());
            }
        }
        // The listener keeps the two fields and the radio group, reading them when the user
        // confirms.
        dialogInfo.positiveListener = new BookmarkDialogListener(this, edit_title,
                edit_address, radioGroup);
        // The theme is applied to the inflated content before the dialog is shown.
        ThemeManager.getInstance().applyTheme(dialogInfo.contentView);
        DialogUtils.showDialog(this, dialogInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 200) {
            if (resultCode == RESULT_OK && data != null) {
                // Tabs are refreshed only when the settings screen reports a changed preference;
                // the bottom bar only if controls are free.
                if (data.getBooleanExtra("PreferenceChanged", false)) {
                    tabManager.refreshTabs();
                    if (!tabManager.isControlsBusy()) {
                        bottomBar.refresh();
                    }
                }
            }
        } else if (requestCode == 201) {
            if (fileChooserCallback != null) {
                // Any cancel, failure or missing data becomes null; a single picked file is
                // wrapped in a one-element array.
                Uri result = (resultCode != RESULT_OK || data == null) ? null : data.getData();
                if (result != null) {
                    Uri[] uris = {result};
                    fileChooserCallback.onReceiveValue(uris);
                } else {
                    fileChooserCallback.onReceiveValue(null);
                }
                // The callback is cleared after one delivery, so a later result cannot reach it a
                // second time.
                fileChooserCallback = null;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Order of back handling: drawer edit mode, then drawer close, then the search overlay,
        // then video fullscreen, then page history, and only then the exit ad.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager()
                    .findFragmentByTag("FragmentMenuLeft");
            boolean consumed = false;
            if (menuFragment != null) {
                Fragment current = menuFragment.getCurrentFragment();
                if (current instanceof BookmarkFragment) {
                    BookmarkFragment bookmarkFragment = (BookmarkFragment) current;
                    if (bookmarkFragment.isEditMode()) {
                        bookmarkFragment.exitEditMode();
                        consumed = true;
                    }
                } else if (current instanceof HistoryFragment) {
                    HistoryFragment historyFragment = (HistoryFragment) current;
                    if (historyFragment.isEditMode()) {
                        historyFragment.exitEditMode();
                        consumed = true;
                    }
                }
            }
            // Leaving bookmark or history edit mode consumes the press and keeps the drawer open.
            if (consumed) {
                return;
            }
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Fragment current = getSupportFragmentManager()
                    .findFragmentByTag(SearchFragment.class.getSimpleName());
            // The search overlay is found by its class's simple name and removed only if it is
            // resumed.
            if (current != null && current.isResumed()) {
                getSupportFragmentManager().beginTransaction().remove(current)
                        .commit();
                return;
            }
            VideoFullscreenHelper helper = tabManager.getCurrentTab().getChromeClient().getCustomViewHelper();
            if (helper != null && helper.isInFullscreen()) {
                helper.exitFullscreen();
            } else {
                if (tabManager.canGoBack()) {
                    tabManager.goBack();
                } else {
                    // With no history left, the exit ad is shown with a cleanup runnable passed
                    // along.
                    AdHelper.showExitAd(this, new MainCleanupRunnable(this));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_icon_refresh:
                tabManager.reload();
                break;
            case R.id.recover_menu:
                // The state is stored as off here, and setFullScreen(false) stores it again.
                SettingsManager.getInstance().setFullScreenState(false);
                this.setFullScreen(false);
                ToastUtil.show(this, R.string.full_screen_off);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Controls, drawer width and banner are rebuilt for the new configuration, and the tabs
        // dialog is shown again when the navigation controller exists.
        tabManager.initControls();
        updateMenuWidth();
        AdHelper.loadBannerAd((LinearLayout) findViewById(R.id.main_banner_ad));
        if (navigationController != null) {
            navigationController.showTabsDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Ads are released and tabs closed before super.onDestroy; the receiver is unregistered
        // after it.
        AdHelper.releaseAds();
        // Both stay null when ActivityBase handed this start to the welcome screen.
        if (tabManager != null) {
            tabManager.closeAllTabs();
        }
        super.onDestroy();
        if (clearCacheReceiver != null) {
            unregisterReceiver(clearCacheReceiver);
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * The menu fragment's views are reloaded and the fragment is registered each time the drawer
     * opens.
     */
    @Override
    public void onDrawerOpened(View drawerView) {
        MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager()
                .findFragmentByTag("FragmentMenuLeft");
        if (menuFragment != null) {
            menuFragment.reloadViews();
            menuFragment.registerFragment();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys scroll only when the click scroll type is 1 and no music is playing;
                // the && order means the music check and paging run only when the type is 1.
                if (SettingsManager.getInstance().getClickScrollType() == 1
                        && !handleMusicConflict() && tabManager.pageDown()) {
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (SettingsManager.getInstance().getClickScrollType() == 1
                        && !handleMusicConflict() && tabManager.pageUp()) {
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Low memory is passed on to TabManager to free memory held by background tabs.
        tabManager.freeBackgroundMemory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        tabManager.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tabManager.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the tab stack is saved here; nothing is written to outState.
        tabManager.saveStack();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On each start the home controller is refreshed when controls are busy, and stored tab
        // URLs are cleared afterwards.
        if (tabManager.isControlsBusy()) {
            tabManager.getHomeController().refresh();
        }
        SettingsManager.getInstance().clearTabUrls();
    }

    @Override
    protected void onStop() {
        // Tabs are persisted only when the activity is stopping without finishing, so a finishing
        // activity skips this.
        if (!isFinishing()) {
            tabManager.persistTabs();
        }
        super.onStop();
    }
}
