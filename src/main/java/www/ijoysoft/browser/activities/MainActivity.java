/*
 * Runs the browser's main screen: up to 12 tabs, the homepage shortcut grid, bookmarks, history
 * and the menus. Tab state lives in static arrays indexed by tab id: webViews, tabViews and
 * tabUrlTitles, with 12 slots each. openTabs lists the open ids in strip order, and currentTab,
 * currentWebView and currentTabView name the tab on screen. newTab goes through createTab and
 * createWebView to fill a free slot; closeTab, removeTab and switchAfterClose tear a tab down and
 * choose the next one to show. Bookmarks are two line-aligned files mirrored into 100-slot arrays,
 * and history rows come from the "history" table of HistoryDatabaseHelper. Most static methods
 * rely on appContext, instance, preferences and the arrays that onCreate assigns, so onCreate must
 * run first.
 */
package www.ijoysoft.browser.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebIconDatabase;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.AnalyticsAgent;
import com.prisario.ad.AdManager;
import com.prisario.ad.AdResources;
import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.AppWallLauncher;
import com.prisario.appwall.AppWallManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import secure.explorer.web.browser.R;
import www.ijoysoft.browser.Dialog.BrowserDialog;
import www.ijoysoft.browser.Dialog.ContextMenuDialog;
import www.ijoysoft.browser.Dialog.MyViewPager;
import www.ijoysoft.browser.View.DragGridView;
import www.ijoysoft.browser.View.TabSwitcherPopup;
import www.ijoysoft.browser.View.draglistview.BookmarkDragDialog;
import www.ijoysoft.browser.adapter.HistoryBookmarkAdapter;
import www.ijoysoft.browser.adapter.HistoryPagerAdapter;
import www.ijoysoft.browser.adapter.HomepageAdapter;
import www.ijoysoft.browser.database.HistoryDatabaseHelper;
import www.ijoysoft.browser.download.BrowserDownloadListener;
import www.ijoysoft.browser.ijoysoftwebview.IjoysoftWebView;
import www.ijoysoft.browser.menu.BottomMenuDialog;
import www.ijoysoft.browser.menu.TitleMenuPopup;
import www.ijoysoft.browser.util.AppConstants;
import www.ijoysoft.browser.util.AppPreferences;
import www.ijoysoft.browser.util.StatusBarHelper;
import www.ijoysoft.browser.util.UrlUtils;
import www.ijoysoft.browser.webviewclasses.IjoysoftChromeClient;
import www.ijoysoft.browser.webviewclasses.IjoysoftWebViewClient;

/**
 * Acts as the click listener for the bottom bar, the title menu and the menu items, all dispatched
 * by view id in onClick. It is also the touch listener that createTab attaches to every tab label,
 * handled in onTouch.
 */
public class MainActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    public static CookieManager cookieManager;
    public static Handler uiHandler;
    public static LinearLayout tabLayout;
    public static RelativeLayout contentLayout;
    public static RelativeLayout bottomLayout;
    public static RelativeLayout historyTab;
    public static RelativeLayout bookmarkTab;
    public static ImageView showImageButton;
    public static MyViewPager viewPager;
    public static TextView titleOk;
    public static View rootView;
    /**
     * Interstitial gate used by maybeShowAd: an ad is shown only when this is at least 3, and
     * showing one resets it to 0. onCreate starts it at 3, so the first eligible call can show an
     * ad.
     */
    public static int adCounter;
    public static DragGridView homepageGrid;
    /**
     * homepageIcons, homepageNames and homepageUrls are parallel lists, where one index describes
     * one grid entry. Every editing method reloads all of them from AppPreferences, changes the
     * same index in each, and saves them back so the three stay aligned.
     */
    public static List homepageIcons;
    public static List homepageNames;
    public static List homepageUrls;
    public static HomepageAdapter homepageAdapter;
    public static LinearLayout removeLayout;
    public static TextView tabCountText;
    /**
     * URL of the bundled start page. A page whose URL equals it exactly makes the code show
     * homepageLayout (the shortcut grid) and hide webContainer.
     */
    public static String homePage;
    private static Drawable tabPressDrawable;
    private static ImageView backButton;
    private static ImageView forwardButton;
    private static ImageView homeButton;
    private static ImageView tabButton;
    private static RelativeLayout backLayout;
    private static RelativeLayout forwardLayout;
    private static RelativeLayout homeLayout;
    private static RelativeLayout bottomTabLayout;
    public static RelativeLayout homepageLayout;
    private static View separatorLine;
    static List sessionItems;
    private static TextView removeText;
    public static RelativeLayout enterUrlLayout;
    private static RelativeLayout bottomTabContainer;
    private static ImageView bookmarkButton;
    /**
     * Set in onCreate. The static methods use it wherever an Activity is needed, such as web
     * clients, dialogs, touch listeners and startActivityForResult.
     */
    static MainActivity instance;
    private static ProgressBar progressBar;
    /**
     * Bounds of the right-hand compound drawable (stopIcon) of a tab label, captured in createTab.
     * onTouch and switchToTab use its width to decide whether a tap landed on the close area.
     */
    private static Rect closeButtonBounds;
    /**
     * True while urlBar is a child of webContainer (full-screen layout) and false while it sits in
     * backgroundLayout. toggleFullScreen flips it together with the move.
     */
    private static boolean fullScreenAttached;
    /**
     * File-upload callback waiting for the chooser opened with request code 1. onActivityResult
     * delivers one result and then clears it.
     */
    private static ValueCallback uploadCallback;
    private static Drawable webpageIcon;
    private static Drawable lockIcon;
    private static Drawable stopIcon;
    /**
     * Pixel sizes derived from screen density in onCreate: tabHeight, tabWidth, the tab paddings
     * and urlPadding. iconHeight and iconWidth come from the loading drawable's minimum size.
     */
    private static int tabHeight;
    private static int iconHeight;
    private static int iconWidth;
    private static int tabWidth;
    private static int tabPaddingLeft;
    private static int tabPaddingRight;
    private static int urlPadding;
    /**
     * Gate checked by goBack and goForward before they navigate. onCreate and onResume both set it
     * to true.
     */
    private static boolean canNavigate;
    private static String userAgent;
    /**
     * URLs of the tabs saved from the last session, produced in onCreate by splitting the "memory"
     * preference. reopenOldTabs reopens each non-empty entry.
     */
    private static String[] savedTabUrls;
    /**
     * Value of the "home" preference. It is re-read in newTab, onCreate and onResume, and
     * createTab loads it when a tab is opened with a null URL.
     */
    private static String homeSetting;
    private static RelativeLayout backgroundLayout;
    private static Animation fadeOutAnimation;
    private static Animation fadeInAnimation;
    private static HistoryDatabaseHelper historyDatabase; // 历史数据库的操作变量
    private static Drawable tabInactiveDrawable;
    private static RelativeLayout bookmarkLayout;
    private static ImageView searchImage;
    private static ImageView menuButton;
    private static Message hitTestMessage;
    /**
     * Id of the WebView that most recently fired onPageStarted, which may be a background tab. It
     * is therefore not the same as currentTab, the tab on screen.
     */
    private static int currentTabId;
    public static Context appContext;
    public static String searchEngineUrl;
    public static List openTabs;
    public static IjoysoftWebView currentWebView; // 当前的webview
    public static TextView currentTabView;
    public static MultiAutoCompleteTextView urlInput;
    /**
     * Length-12 arrays indexed by tab id. A null entry in webViews marks a free slot, and
     * createTab and onCreateWindow take the lowest free index.
     */
    public static TextView[] tabViews;
    public static IjoysoftWebView[] webViews;
    public static String defaultUserAgent;
    /**
     * Id of the tab label last touched. onTouch sets it from view.getId(), which works because
     * createTab gives each label its tab id.
     */
    public static int touchedTabId;
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor prefsEditor;
    public static String[] bookmarkUrls;
    public static String[] bookmarkTitles;
    /**
     * Sized [12][2] in onCreate. Column 0 holds the tab's current URL (written in onPageStarted)
     * and column 1 its title (written in setTabTitle); both are nulled when the tab closes.
     */
    public static String[][] tabUrlTitles;
    public static FrameLayout webContainer;
    public static RelativeLayout urlBar; // 上方的输入栏layout
    public static HorizontalScrollView tabScroll;
    public static Animation slideUpAnimation;
    public static Animation slideDownAnimation;
    /**
     * Index of the bookmark being renamed, shared with EditBookmarkListener.
     * showEditBookmarkDialog sets it and falls back to 0 when the URL is not found.
     */
    static int selectedBookmark = 0;
    public static final int sdkVersion = AppConstants.sdkVersion;
    public static boolean hasGps = false;
    public static int currentTab = 0; // 当前所显示的网页的id
    /**
     * True when the screen diagonal is under 6.5 inches. It selects the compact layout and is
     * passed to HomepageAdapter.
     */
    public static boolean isSmallScreen = false;
    public static boolean fullScreen = false;
    private static boolean autoSaveHistory = true;
    public static boolean bookmarkMode = false;
    public static boolean isLandscape = false;
    private static boolean closeAllTabsMode = false;
    private static boolean useHomeSetting = true;
    /**
     * When true, onKeyDown swallows the back key before any navigation or exit dialog.
     */
    public static boolean consumeBack = false;
    /**
     * Cleared for the duration of removeTab. createTab shows its "max tabs" toast only while this
     * is true, so a replacement tab requested during teardown, while the closing tab still holds
     * its slot, does not raise that toast.
     */
    private static boolean tabsChangeAllowed = true;
    /**
     * Handler and task behind postHideTask. Both are created in the static initializer, so the
     * handler is bound to the looper of the thread that loads this class.
     */
    private static Handler hideHandler;
    private static Runnable hideTask;
    public PopupWindow menuPopup;
    public TabSwitcherPopup tabSwitcher;
    private TitleMenuPopup titleMenu;
    private View noHistoryView;
    private View noBookmarksView;
    private List pagerViews;
    private HistoryPagerAdapter pagerAdapter;
    private BookmarkDragDialog bookmarkDialog;
    BrowserDialog browserDialog;
    BrowserListAdapter listAdapter;
    /**
     * Coordinates of the last touch on a tab label, recorded by onTouch. switchToTab reuses them
     * for its close-area hit test.
     */
    private int touchX;
    private int touchY;
    private boolean touchOnClose;
    private Rect drawingRect;
    /**
     * Receives every event after onTouch has finished its own tab handling. It is built from the
     * static appContext when the activity object is constructed.
     */
    private final GestureDetector gestureDetector = new GestureDetector(MainActivity.appContext, new GestureListener(this));
    /**
     * A non-null toast blocks further showToast calls. toastHideTask is posted 2000 ms after each
     * toast that is shown.
     */
    Toast toast = null;
    private Handler toastHandler = new Handler();
    private Runnable toastHideTask = new ToastHideTask(this);
    Handler delayHandler;
    Runnable delayedTask;

    static {
        new Handler();
        new StaticUiTask();
        new StaticUiCallback();
        // Handler() binds to the calling thread's Looper, so this static handler posts to
        // whichever thread initialises the class.
        hideHandler = new Handler();
        hideTask = new HideTask();
    }

    public MainActivity() {
        new Handler();
        new UiTask(this);
        new UiCallback(this);
        new UiListener(this);
        // Per-instance handler and task pair, created with the activity object.
        delayHandler = new Handler();
        delayedTask = new DelayedTask(this);
    }

    /**
     * Multiplies the value by the display density and rounds to the nearest integer, which
     * converts dp to pixels. For example, density 1.5 and value 45 give 67.5 + 0.5 = 68.
     */
    public static int pixelsToDp(Context context, float value) {
        return (int) (context.getResources().getDisplayMetrics().density * value + 0.5F);
    }

    /**
     * Opens a tab and returns its id. createTab picks the slot; the id is then added to openTabs
     * and, when show is true, becomes the current tab. If all 12 slots are taken it returns 0
     * rather than -1, so callers that index webViews[tab] with the result still get a valid slot.
     */
    public static int newTab(String url, boolean show) {
        Log.i("Browser", "making tab");
        Log.i("trace-currentID", new StringBuilder(String.valueOf(currentTab)).toString());
        // Refreshed before createTab because createTab falls back to homeSetting when url is null.
        homeSetting = preferences.getString("home", "http://www.google.com");
        int tab = createTab(url, show);
        if (tab != -1) {
            // Added at the end of openTabs, so the strip order matches opening order.
            // switchAfterClose relies on this order to find the neighbouring tab.
            openTabs.add(Integer.valueOf(tab));
            if (show) {
                currentTab = tab;
                currentWebView = webViews[tab];
                currentTabView = tabViews[tab];
            }
            // The counter on the bottom tab button shows openTabs.size(). It is null-checked
            // because the view may not be bound yet.
            if (tabCountText != null) {
                tabCountText.setText(new StringBuilder(String.valueOf(openTabs.size())).toString());
            }
        } else {
            tab = 0;
        }
        return tab;
    }

    /**
     * Builds the WebView for slot tabId with its id set to tabId, so client callbacks can map a
     * WebView back to the arrays through getId(). It attaches the view client, chrome client and
     * download listener. When show is true it swaps the view into webContainer as the current tab,
     * and it always starts loading url.
     */
    private static IjoysoftWebView createWebView(int tabId, String url, boolean show) {
        IjoysoftWebView webView = new IjoysoftWebView(appContext);
        webView.setId(tabId);
        webView.setWebViewClient(new IjoysoftWebViewClient(instance));
        webView.setWebChromeClient(new IjoysoftChromeClient(instance));
        // The download listener is registered only above SDK 8.
        if (sdkVersion > 8) {
            webView.setDownloadListener(new BrowserDownloadListener(instance));
        }
        webViews[tabId] = webView;
        if (show) {
            // Detaches the previously shown WebView first, so webContainer holds only the tab
            // being shown.
            if (currentTab != -1) {
                webContainer.removeView(currentWebView);
            }
            webContainer.addView(webView);
            webView.requestFocus();
            currentTab = tabId;
            currentWebView = webViews[tabId];
            currentTabView = tabViews[tabId];
        }
        // Raises urlBar above its siblings in whichever parent currently holds it, so a newly
        // added WebView does not cover the bar.
        urlBar.bringToFront();
        if (sdkVersion >= 17) {
            // From SDK 17 on, the context is exposed to page scripts under the name "myjs".
            webView.addJavascriptInterface(appContext, "myjs");
        }
        // Any URL containing "about:blank" is replaced by an empty load.
        if (url.contains("about:blank")) {
            webView.loadUrl("");
        } else {
            webView.loadUrl(url);
        }
        Log.i("Browser", "tab complete");
        return webView;
    }

    /**
     * Tears a tab down in a fixed order. The WebView is paused, stopped, cleared and hidden; its
     * URL is stored as "oldPage"; its URL and title are cleared; label removal is posted;
     * switchAfterClose picks the next tab and removes the id from openTabs; and only then is the
     * slot freed. The order matters because switchAfterClose reads webViews[tabId] and the tab's
     * position in openTabs.
     */
    public static void removeTab(int tabId) {
        Log.i("tabtrace", new StringBuilder(String.valueOf(tabId)).toString());
        // The strip is made visible while the tab is removed so smoothScrollTo and the label
        // changes apply to a laid-out view, and it is hidden again at the end.
        tabScroll.setVisibility(View.VISIBLE);
        if (sdkVersion >= 11) {
            // WebView.onPause is used only from SDK 11 on.
            webViews[tabId].onPause();
        }
        webViews[tabId].stopLoading();
        webViews[tabId].clearHistory();
        webViews[tabId].setVisibility(View.GONE);
        tabScroll.smoothScrollTo(currentTabView.getLeft(), 0);
        // commit() writes synchronously, so "oldPage" holds the closed tab's URL as soon as this
        // returns.
        prefsEditor.putString("oldPage", tabUrlTitles[tabId][0]);
        prefsEditor.commit();
        tabUrlTitles[tabId][0] = null;
        tabUrlTitles[tabId][1] = null;
        urlBar.bringToFront();
        // Label removal is posted rather than done inline, so CloseTabTask runs on a later pass of
        // the UI loop, after this method has finished.
        tabLayout.post(new CloseTabTask(tabId));
        tabsChangeAllowed = false;
        // May switch currentTab to a neighbour or open a new home tab. It must run while
        // webViews[tabId] is still set.
        switchAfterClose(tabId);
        if (webViews[tabId] != null) {
            if (sdkVersion > 11) {
                webViews[tabId].onPause();
            }
            // The view is detached only if still on screen, since switchAfterClose may already
            // have removed it.
            if (webViews[tabId].isShown()) {
                webContainer.removeView(webViews[tabId]);
            }
            webViews[tabId].removeAllViews();
            // Nulling the entry frees the slot for the next createTab or onCreateWindow search.
            webViews[tabId] = null;
            tabCountText.setText(new StringBuilder(String.valueOf(openTabs.size())).toString());
        }
        tabScroll.setVisibility(View.GONE);
        tabsChangeAllowed = true;
    }

    /**
     * Updates the progress bar only for the tab on screen and ignores background tabs. Values
     * below 100 show the bar and 100 hides it; for example, 42 sets the bar to 42 and makes it
     * visible.
     */
    public static void updateProgress(int tabId, int progress) {
        if (tabId == currentTab) {
            progressBar.setProgress(progress);
            Log.i("trace-progress", new StringBuilder(String.valueOf(progress)).toString());
            if (progress < 100) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sets the left icon of a tab label to the page favicon, or to the generic webpage icon when
     * the bitmap is null or recycled. The right icon is always stopIcon, which doubles as the
     * close button the touch hit test measures. Nothing happens until the label and both default
     * icons exist.
     */
    public static void setTabFavicon(int tabId, Bitmap bitmap) {
        Drawable drawable;
        if (bitmap != null && !bitmap.isRecycled()) {
            drawable = new BitmapDrawable(null, bitmap);
        } else {
            drawable = null;
        }
        if (tabViews != null && tabViews[tabId] != null && webpageIcon != null && stopIcon != null) {
            if (drawable != null) {
                // The favicon is scaled to half the loading icon's size, matching the bounds
                // onCreate gives webpageIcon.
                drawable.setBounds(0, 0, iconWidth / 2, iconHeight / 2);
                tabViews[tabId].setCompoundDrawables(drawable, null, stopIcon, null);
            } else {
                tabViews[tabId].setCompoundDrawables(webpageIcon, null, stopIcon, null);
            }
        }
    }

    /**
     * Shows a non-empty title on the tab label with a leading space and stores it in tabUrlTitles.
     * Outside private browsing it also records the tab's stored URL and the title in history
     * through AppPreferences. The URL comes from onPageStarted, so a title arriving before any
     * page start is recorded with a null URL.
     */
    public static void setTabTitle(int tabId, String title) {
        if (title != null && title.length() != 0 && tabViews != null && tabViews[tabId] != null && tabUrlTitles != null
                && tabUrlTitles[tabId] != null) {
            tabViews[tabId].setText(" " + title);
            tabUrlTitles[tabId][1] = title;
            if (!AppPreferences.isPrivateBrowsing()) {
                AppPreferences.updateHistory(appContext, appContext.getContentResolver(), autoSaveHistory,
                        tabUrlTitles[tabId][0], title);
            }
        }
    }

    /**
     * Saves a favicon as a PNG named after the sanitised URL (see toFileName) in the app's
     * subdirectory of AppConstants.storageDir. Any existing file with that name is replaced. Empty
     * or recycled bitmaps are ignored.
     */
    public static void saveIcon(Bitmap bitmap, String url) {
        if (bitmap != null && bitmap.getHeight() != 0 && !bitmap.isRecycled()) {
            String dirPath = new StringBuilder(String.valueOf(AppConstants.storageDir)).append("/prisario").toString();
            File dir = new File(dirPath);
            if (!dir.exists()) {
                // mkdir creates only this last directory level, so storageDir itself must already
                // exist.
                dir.mkdir();
            }
            String fileName = toFileName(url);
            String iconPath = new StringBuilder(String.valueOf(AppConstants.storageDir)).append("/prisario").append("/")
                    .append(fileName).append(".png").toString();
            File oldFile = new File(iconPath);
            // The old file is deleted first so the exists check below passes; if the delete fails,
            // the new icon is not written.
            if (oldFile.exists()) {
                oldFile.delete();
            }
            Log.i("trace-backload3", iconPath);
            File file = new File(iconPath);
            if (!file.exists()) {
                FileOutputStream stream;
                // A FileNotFoundException leaves stream null, which skips both compress and close.
                try {
                    stream = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    stream = null;
                }
                if (bitmap != null && !bitmap.isRecycled() && stream != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                }
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Answers a page's request for a new window. It looks for a free slot among the 12 and, if
     * there is one, opens a blank tab that becomes current. The new WebView is handed to the
     * WebViewTransport in message.obj, and sending the message back lets the requesting WebView
     * load the target into it. DelayedOpenTask is posted after 500 ms whether or not a slot was
     * found.
     */
    public static void onCreateWindow(Message message) {
        int tab = 0;
        while (true) {
            if (tab >= 12) {
                tab = -1;
                break;
            }
            if (webViews[tab] == null) {
                break;
            }
            tab++;
        }
        if (tab >= 0) {
            // newTab fills the same lowest free slot found above, so currentWebView is the WebView
            // just created.
            newTab("", true);
            ((WebView.WebViewTransport) message.obj).setWebView(currentWebView);
            message.sendToTarget();
        }
        uiHandler.postDelayed(new DelayedOpenTask(), 500L);
    }

    /**
     * Opens a system chooser for any openable file type. The callback is kept until
     * onActivityResult receives request code 1, and it is invoked once with the chosen Uri or with
     * null.
     */
    public static void openFileChooser(ValueCallback callback) {
        uploadCallback = callback;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");
        instance.startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
    }

    /**
     * After a page loads, it shows the shortcut grid if the URL is exactly homePage and the web
     * container otherwise. The back and forward buttons are refreshed from the WebView that
     * finished, which may not be the tab on screen. In night mode a script is injected that
     * recolours every element.
     */
    public static void onPageFinished(WebView webView, String url) {
        Log.i("LELELELE", new StringBuilder(String.valueOf(webView.getId())).toString());
        Log.i("LELELELE", new StringBuilder(String.valueOf(currentWebView.getId())).toString());
        IjoysoftWebView[] views = webViews;
        Log.i("LELELELELE", new StringBuilder(String.valueOf(url)).toString());
        if (url.equals(homePage)) {
            homepageLayout.setVisibility(View.VISIBLE);
            webContainer.setVisibility(View.GONE);
        } else {
            homepageLayout.setVisibility(View.GONE);
            webContainer.setVisibility(View.VISIBLE);
        }
        setBackEnabled(webView.canGoBack());
        setForwardEnabled(webView.canGoForward());
        if (AppPreferences.isNightMode()) {
            // The first load defines a function le that sets the document background and the text,
            // background and border colours of every element. The second load calls it, so both
            // loads are needed in this order.
            webView.loadUrl(new StringBuilder("javascript:")
                    .append("function le() {document.bgColor=\"#23282d\";var fontColor = document.getElementsByTagName(\"*\");if(!fontColor) {return; }for(var i=0;i<fontColor.length;i++){fontColor[i].style.color=\"#686d74\";fontColor[i].style.backgroundColor=\"#23282d\";fontColor[i].style.borderColor=\"#686d74\";}}")
                    .toString());
            webView.loadUrl("javascript:le()");
        }
    }

    public static void onPageStarted(WebView webView, String url, Bitmap favicon) {
        setTabFavicon(webView.getId(), (Bitmap) null);
        Log.i("LELELELE", new StringBuilder(String.valueOf(webView.getId())).toString());
        Log.i("LELELELE", new StringBuilder(String.valueOf(currentWebView.getId())).toString());
        if (!url.equals(homePage)) {
            homepageLayout.setVisibility(View.GONE);
            webContainer.setVisibility(View.VISIBLE);
        }
        System.currentTimeMillis();
        currentTabId = webView.getId();
        if (url.startsWith("file://")) {
            webView.getSettings().setUseWideViewPort(false);
        } else {
            webView.getSettings().setUseWideViewPort(true);
        }
        if (webView.isShown()) {
            updateUrlText(url);
        }
        // Because currentTabId was just set from this WebView, this resets the icons of the
        // loading tab's own label.
        if (tabViews != null && tabViews[currentTabId] != null && webpageIcon != null && stopIcon != null) {
            tabViews[currentTabId].setCompoundDrawables(webpageIcon, null, stopIcon, null);
        }
        // A valid favicon delivered with the start event is applied unless the page is homePage,
        // which keeps the generic icon.
        if (favicon != null && !favicon.isRecycled()) {
            if (url.equals(homePage)) {
                setTabFavicon(webView.getId(), (Bitmap) null);
            } else {
                setTabFavicon(webView.getId(), favicon);
            }
        }
        MainActivity.urlInput.setPadding(urlPadding, 0, urlPadding, 0);
        // setTabTitle later pairs the page title with this URL when writing history.
        tabUrlTitles[currentTabId][0] = url;
        if (!urlBar.isShown() && fullScreen) {
            urlBar.startAnimation(slideDownAnimation);
        }
        AppPreferences.isNightMode();
    }

    /**
     * Removes every bookmark whose URL matches url, ignoring case. Both files are rewritten from
     * the in-memory arrays, the arrays are cleared and then refilled from the files. For example,
     * URLs [a, b, c] with url "B" leave the files holding a and c, and the arrays become [a, c,
     * null, …]. IO errors are ignored, so the arrays end up matching whatever the files contain.
     */
    public static void deleteBookmark(String url) {
        int i = 0;
        File bookmarkFile = new File(appContext.getApplicationContext().getFilesDir(), "bookmarks");
        File urlFile = new File(appContext.getApplicationContext().getFilesDir(), "bookurl");
        try {
            BufferedWriter bookmarkWriter = new BufferedWriter(new FileWriter(bookmarkFile));
            BufferedWriter urlWriter = new BufferedWriter(new FileWriter(urlFile));
            // The copy stops at the first null slot, so entries after a gap in the arrays are not
            // written back.
            for (int j = 0; j < 100 && bookmarkUrls[j] != null; j++) {
                if (!bookmarkUrls[j].equalsIgnoreCase(url)) {
                    bookmarkWriter.write(bookmarkTitles[j]);
                    urlWriter.write(bookmarkUrls[j]);
                    bookmarkWriter.newLine();
                    urlWriter.newLine();
                }
            }
            bookmarkWriter.close();
            urlWriter.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        // All 100 slots are cleared before the reload so no entry from the old list survives past
        // the new count.
        for (int j = 0; j < 100; j++) {
            bookmarkUrls[j] = null;
            bookmarkTitles[j] = null;
        }
        try {
            BufferedReader bookmarkReader = new BufferedReader(new FileReader(bookmarkFile));
            BufferedReader urlReader = new BufferedReader(new FileReader(urlFile));
            // Titles and URLs are paired by line number. Reading stops at the end of either file
            // or after 100 pairs, so a title containing a line break would shift every later pair.
            while (true) {
                String title = bookmarkReader.readLine();
                if (title == null) {
                    break;
                }
                String bookmarkUrl = urlReader.readLine();
                if (bookmarkUrl == null || i >= 100) {
                    break;
                }
                bookmarkUrls[i] = bookmarkUrl;
                bookmarkTitles[i] = title;
                i++;
            }
            bookmarkReader.close();
            urlReader.close();
        } catch (IOException e) {
        }
    }

    /**
     * Shows a dialog with Edit, Open and Delete buttons for one bookmark. A single
     * BookmarkMenuListener receives the choice along with the URL and list position. A null url
     * shows nothing.
     */
    public static void showBookmarkOptions(String url, int position) {
        if (url != null) {
            BookmarkMenuListener listener = new BookmarkMenuListener(url, position);
            new AlertDialog.Builder(appContext)
                    .setMessage(appContext.getResources().getString(R.string.set_dialog_bookmark))
                    .setPositiveButton(appContext.getResources().getString(R.string.ac_edit), listener)
                    .setNegativeButton(appContext.getResources().getString(R.string.ac_open), listener)
                    .setNeutralButton(appContext.getResources().getString(R.string.ac_delete), listener)
                    .show();
        }
    }

    /**
     * Delegates storage to AppPreferences.addBookmark and confirms with a toast. A null title or
     * url does neither.
     */
    public static void addBookmark(String title, String url) {
        if (title != null && url != null) {
            AppPreferences.addBookmark(appContext, title, url);
            Toast.makeText(appContext, appContext.getResources().getString(R.string.add_bookmark_success),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renames a bookmark and changes its URL in place, keeping its position. The first loop aborts
     * silently when the new URL already belongs to a different bookmark; for example, with [a, b],
     * editing a to "B" returns at j = 1, while editing a to "A" proceeds because the only match is
     * the entry being edited. The files are then rewritten with the matching entry replaced and
     * reloaded into the arrays.
     */
    public static void editBookmark(String title, String url, String oldUrl) {
        int i = 0;
        File bookmarkFile = new File(appContext.getApplicationContext().getFilesDir(), "bookmarks");
        File urlFile = new File(appContext.getApplicationContext().getFilesDir(), "bookurl");
        int j;
        for (j = 0; j < 100 && bookmarkUrls[j] != null; j++) {
            if (bookmarkUrls[j].equalsIgnoreCase(url) && !bookmarkUrls[j].equalsIgnoreCase(oldUrl)) {
                return;
            }
        }
        try {
            BufferedWriter bookmarkWriter = new BufferedWriter(new FileWriter(bookmarkFile));
            BufferedWriter urlWriter = new BufferedWriter(new FileWriter(urlFile));
            for (int k = 0; k < 100 && bookmarkUrls[k] != null; k++) {
                // Every entry whose URL equals oldUrl, ignoring case, gets the new title and URL.
                if (!bookmarkUrls[k].equalsIgnoreCase(oldUrl)) {
                    bookmarkWriter.write(bookmarkTitles[k]);
                    urlWriter.write(bookmarkUrls[k]);
                    bookmarkWriter.newLine();
                    urlWriter.newLine();
                } else {
                    bookmarkWriter.write(title);
                    urlWriter.write(url);
                    bookmarkWriter.newLine();
                    urlWriter.newLine();
                }
            }
            bookmarkWriter.close();
            urlWriter.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        for (int k = 0; k < 100; k++) {
            bookmarkUrls[k] = null;
            bookmarkTitles[k] = null;
        }
        try {
            BufferedReader bookmarkReader = new BufferedReader(new FileReader(bookmarkFile));
            BufferedReader urlReader = new BufferedReader(new FileReader(urlFile));
            while (true) {
                String bookmarkTitle = bookmarkReader.readLine();
                if (bookmarkTitle == null) {
                    break;
                }
                String bookmarkUrl = urlReader.readLine();
                if (bookmarkUrl == null || i >= 100) {
                    break;
                }
                bookmarkUrls[i] = bookmarkUrl;
                bookmarkTitles[i] = bookmarkTitle;
                i++;
            }
            bookmarkReader.close();
            urlReader.close();
        } catch (IOException e) {
        }
    }

    /**
     * 交换两个书签的位置
     */
    public static void swapBookmarks(String firstUrl, String firstTitle, String secondUrl, String secondTitle) {
        int i = 0;
        File bookmarkFile = new File(appContext.getApplicationContext().getFilesDir(), "bookmarks");
        File urlFile = new File(appContext.getApplicationContext().getFilesDir(), "bookurl");
        try {
            BufferedWriter bookmarkWriter = new BufferedWriter(new FileWriter(bookmarkFile));
            BufferedWriter urlWriter = new BufferedWriter(new FileWriter(urlFile));
            for (int j = 0; j < 100 && bookmarkUrls[j] != null; j++) {
                if (!bookmarkUrls[j].equalsIgnoreCase(secondUrl) && !bookmarkUrls[j].equalsIgnoreCase(firstUrl)) {
                    bookmarkWriter.write(bookmarkTitles[j]);
                    urlWriter.write(bookmarkUrls[j]);
                    bookmarkWriter.newLine();
                    urlWriter.newLine();
                } else if (bookmarkUrls[j].equalsIgnoreCase(secondUrl)) {
                    bookmarkWriter.write(firstTitle);
                    urlWriter.write(firstUrl);
                    bookmarkWriter.newLine();
                    urlWriter.newLine();
                } else if (bookmarkUrls[j].equalsIgnoreCase(firstUrl)) {
                    bookmarkWriter.write(secondTitle);
                    urlWriter.write(secondUrl);
                    bookmarkWriter.newLine();
                    urlWriter.newLine();
                }
            }
            bookmarkWriter.close();
            urlWriter.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        for (int j = 0; j < 100; j++) {
            bookmarkUrls[j] = null;
            bookmarkTitles[j] = null;
        }
        try {
            BufferedReader bookmarkReader = new BufferedReader(new FileReader(bookmarkFile));
            BufferedReader urlReader = new BufferedReader(new FileReader(urlFile));
            while (true) {
                String title = bookmarkReader.readLine();
                if (title == null) {
                    break;
                }
                String url = urlReader.readLine();
                if (url == null || i >= 100) {
                    break;
                }
                bookmarkUrls[i] = url;
                bookmarkTitles[i] = title;
                i++;
            }
            bookmarkReader.close();
            urlReader.close();
        } catch (IOException e) {
        }
    }

    /**
     * Goes back only when the WebView has history and canNavigate is set. The left-slide animation
     * on webContainer plays even when there is nothing to go back to.
     */
    public static void goBack(IjoysoftWebView webView) {
        if (webView.canGoBack() && canNavigate) {
            webView.goBack();
        }
        Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.left);
        webContainer.startAnimation(animation);
    }

    /**
     * Shows or hides the remove bar. When showing, night mode uses fixed colours and day mode uses
     * the theme colour from AppPreferences.applyThemeColor. A text colour of -1 is opaque white as
     * an ARGB int.
     */
    public static void showRemoveLayout(boolean show) {
        if (show) {
            if (AppPreferences.isNightMode()) {
                removeLayout.setBackgroundColor(Color.parseColor("#315fa3"));
                removeText.setTextColor(Color.parseColor("#b0b0b0"));
            } else {
                AppPreferences.applyThemeColor(MainActivity.appContext, removeLayout);
                removeText.setTextColor(-1);
            }
            removeLayout.setVisibility(View.VISIBLE);
        } else {
            AppPreferences.isNightMode();
            removeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads up to 100 bookmark pairs into a new [100][3] array, with column 0 the URL, column 1
     * the title and column 2 left null. The same values are copied into bookmarkUrls and
     * bookmarkTitles. If either file is missing, all rows come back null.
     */
    public static String[][] readBookmarks() {
        int i = 0;
        File bookmarkFile = new File(appContext.getApplicationContext().getFilesDir(), "bookmarks");
        File urlFile = new File(appContext.getApplicationContext().getFilesDir(), "bookurl");
        int[] dimensions = {100, 3};
        String[][] bookmarks = (String[][]) Array.newInstance(String.class, dimensions);
        try {
            BufferedReader bookmarkReader = new BufferedReader(new FileReader(bookmarkFile));
            BufferedReader urlReader = new BufferedReader(new FileReader(urlFile));
            while (true) {
                String title = bookmarkReader.readLine();
                if (title == null) {
                    break;
                }
                String url = urlReader.readLine();
                if (url == null || i >= 100) {
                    break;
                }
                bookmarkUrls[i] = url;
                bookmarks[i][0] = url;
                bookmarkTitles[i] = title;
                bookmarks[i][1] = title;
                i++;
            }
            bookmarkReader.close();
            urlReader.close();
            return bookmarks;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return bookmarks;
    }

    /**
     * 历史
     */
    public static String[][] getHistory(Context context) {
        Cursor cursor = null;
        int[] dimensions = {50, 3};
        String[][] history = (String[][]) Array.newInstance(String.class, dimensions);
        if (historyDatabase == null) {
            historyDatabase = new HistoryDatabaseHelper(context);
        }
        try {
            SQLiteDatabase database = historyDatabase.getReadableDatabase();
            if (database == null) {
                return null;
            }
            // No selection or ordering is given, so rows come back in table order and the backward
            // walk below puts the most recently inserted first.
            cursor = database.query("history", null, null, null, null, null, null);
            ((Handler) null).sendEmptyMessage(1);
        } catch (SQLiteException e) {
        } catch (NullPointerException e) {
        } catch (IllegalStateException e) {
        }
        try {
            if (cursor != null && cursor.moveToLast()) {
                int urlIndex = cursor.getColumnIndex("url");
                int titleIndex = cursor.getColumnIndex("title");
                int i = 0;
                do {
                    // The preview is the first 100 characters of the URL plus "...". For example,
                    // a 150-character URL gives its first 100 characters and "...", and a
                    // 30-character URL gives the whole URL and "...".
                    history[i][0] = cursor.getString(urlIndex);
                    history[i][2] = new StringBuilder(String.valueOf(history[i][0]
                            .substring(0, Math.min(100, history[i][0].length())))).append("...").toString();
                    history[i][1] = cursor.getString(titleIndex);
                } while (++i < 49 && cursor.moveToPrevious());
            }
        } catch (SQLiteException | NullPointerException | IllegalStateException e) {
        }
        if (cursor != null) {
            cursor.close();
        }
        return history;
    }

    /**
     * Takes the lowest free slot among the 12, or returns -1 with a "max tabs" toast (unless a
     * removal is in progress). It builds the strip label with the tab id as its view id, adds it
     * invisible and starts the "up" animation. It then creates the WebView with url, or
     * homeSetting when url is null, and applies the load-images preference. When show is true, the
     * previous current label is dimmed first.
     */
    private static int createTab(String url, boolean show) {
        Log.i("createTab", new StringBuilder(String.valueOf(url)).toString());
        int tab = 0;
        while (true) {
            if (tab >= 12) {
                tab = -1;
                break;
            }
            if (webViews[tab] == null) {
                break;
            }
            tab++;
        }
        if (tab != -1) {
            // The current label is dimmed only when another tab exists and the new tab will take
            // focus, so a background tab leaves the highlight alone.
            if (openTabs.size() > 0 && show) {
                int sdk = sdkVersion;
                currentTabView.setBackgroundDrawable(tabInactiveDrawable);
                currentTabView.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
            }
            TextView textView = new TextView(appContext);
            textView.setText(appContext.getResources().getString(R.string.ac_new_tab));
            textView.setTextColor(appContext.getResources().getColor(R.color.white));
            if (show) {
                if (sdkVersion < 16) {
                    textView.setBackgroundDrawable(tabPressDrawable);
                } else {
                    textView.setBackgroundDrawable(tabPressDrawable);
                }
            } else {
                int sdk = sdkVersion;
                textView.setBackgroundDrawable(tabInactiveDrawable);
            }
            textView.setSingleLine(true);
            // Gravity 16 is Gravity.CENTER_VERTICAL.
            textView.setGravity(16);
            textView.setHeight(tabHeight);
            textView.setWidth(tabWidth);
            textView.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
            textView.setId(tab);
            textView.setGravity(16);
            // The icons are attached when the label of currentTabId, the tab that last started
            // loading, exists. The label of the very first tab opened gets no icons here.
            if (tabViews != null && tabViews[currentTabId] != null && webpageIcon != null && stopIcon != null) {
                textView.setCompoundDrawables(webpageIcon, null, stopIcon, null);
            }
            Drawable[] compoundDrawables = textView.getCompoundDrawables();
            // Records the close drawable's bounds, which stopIcon has at full iconWidth by
            // iconHeight. The touch hit tests measure the close area from this width.
            if (compoundDrawables != null && compoundDrawables[2] != null) {
                closeButtonBounds = compoundDrawables[2].getBounds();
            }
            textView.setOnTouchListener(instance);
            Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.up);
            tabLayout.addView(textView);
            // The label starts invisible and is handed to TabShowAnimationListener, which is
            // attached to the "up" animation.
            textView.setVisibility(View.INVISIBLE);
            animation.setAnimationListener(new TabShowAnimationListener(textView));
            textView.startAnimation(animation);
            tabViews[tab] = textView;
            tabViews[tab].setText(appContext.getResources().getString(R.string.ac_new_tab));
            if (url != null) {
                webViews[tab] = createWebView(tab, url, show);
            } else {
                webViews[tab] = createWebView(tab, homeSetting, show);
            }
            // Applied after createWebView has started loading, so it governs the new page's image
            // loading through the WebView's settings field.
            if (AppPreferences.isLoadImagesEnabled()) {
                webViews[tab].settings.setLoadsImagesAutomatically(true);
            } else {
                webViews[tab].settings.setLoadsImagesAutomatically(false);
            }
        } else if (tabsChangeAllowed) {
            AppPreferences.showToast(appContext, appContext.getResources().getString(R.string.max_tab));
        }
        return tab;
    }

    /**
     * Starts closing a tab with an animation. The first half matches removeTab: pause, stop, clear
     * history, hide, store "oldPage" and clear the URL and title. The label is then highlighted
     * and runs the "down" animation, whose TabCloseAnimationListener receives tabId. This method
     * does not change openTabs or free the slot.
     */
    public static void closeTab(int tabId) {
        Log.i("tabtrace", new StringBuilder(String.valueOf(tabId)).toString());
        tabScroll.setVisibility(View.VISIBLE);
        if (sdkVersion >= 11) {
            webViews[tabId].onPause();
        }
        webViews[tabId].stopLoading();
        webViews[tabId].clearHistory();
        webViews[tabId].setVisibility(View.GONE);
        tabScroll.smoothScrollTo(currentTabView.getLeft(), 0);
        prefsEditor.putString("oldPage", tabUrlTitles[tabId][0]);
        prefsEditor.commit();
        tabUrlTitles[tabId][0] = null;
        tabUrlTitles[tabId][1] = null;
        int sdk = sdkVersion;
        tabViews[tabId].setBackgroundDrawable(tabPressDrawable);
        tabViews[tabId].setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
        Animation animation = AnimationUtils.loadAnimation(instance, R.anim.down);
        animation.setAnimationListener(new TabCloseAnimationListener(tabId));
        tabViews[tabId].startAnimation(animation);
        urlBar.bringToFront();
    }

    /**
     * Opens a rename dialog for the bookmark whose URL matches, ignoring case, prefilled with its
     * title. When no URL matches, selectedBookmark stays 0 and the first bookmark's title is
     * shown. EditBookmarkListener receives the EditText and reads selectedBookmark.
     */
    public static void showEditBookmarkDialog(String url) {
        int i = 0;
        selectedBookmark = 0;
        for (; i < 100; i++) {
            if (bookmarkUrls[i] != null && bookmarkUrls[i].equalsIgnoreCase(url)) {
                selectedBookmark = i;
                break;
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setTitle(appContext.getResources().getString(R.string.set_edit_bookmark));
        EditText editText = new EditText(appContext);
        editText.setText(bookmarkTitles[selectedBookmark]);
        builder.setView(editText);
        builder.setPositiveButton(appContext.getResources().getString(R.string.ac_ok),
                new EditBookmarkListener(editText));
        builder.show();
    }

    /**
     * Copies a bundled asset to destPath in 1024-byte chunks, overwriting any file there. The loop
     * ends when read returns 0 or -1. Any IOException propagates to the caller.
     */
    private void copyAsset(String assetName, String destPath) throws IOException {
        OutputStream os = new FileOutputStream(destPath);
        InputStream is = getAssets().open(assetName);
        byte[] buffer = new byte[1024];
        for (int read = is.read(buffer); read > 0; read = is.read(buffer)) {
            os.write(buffer, 0, read);
        }
        os.flush();
        is.close();
        os.close();
    }

    /**
     * Appends a homepage grid entry. For names other than the five built-in site names in the
     * condition, it stores a placeholder gift icon and starts FetchIconThread with iconUrl and the
     * name. A built-in name instead gets the bundled asset named after its lower-cased name plus
     * ".png". Each list is reloaded, appended and saved in turn, so the three stay the same
     * length.
     */
    public static void addHomepageItem(String name, String url, String iconUrl) {
        if (!name.equals("Google") && !name.equals("Twitter") && !name.equals("YouTube") && !name.equals("Amazon")
                && !name.equals("Facebook")) {
            AppPreferences.loadHomepageNames(homepageNames);
            homepageNames.add(name);
            AppPreferences.saveHomepageNames(homepageNames);
            AppPreferences.loadHomepageUrls(homepageUrls);
            homepageUrls.add(url);
            AppPreferences.saveHomepageUrls(homepageUrls);
            AppPreferences.loadHomepageIcons(homepageIcons);
            homepageIcons.add("file:///android_asset/gift2.png");
            AppPreferences.saveHomepageIcons(homepageIcons);
            new FetchIconThread(iconUrl, name).start();
        } else {
            String assetIcon = "file:///android_asset/" + name.toLowerCase() + ".png";
            AppPreferences.loadHomepageNames(homepageNames);
            homepageNames.add(name);
            AppPreferences.saveHomepageNames(homepageNames);
            AppPreferences.loadHomepageUrls(homepageUrls);
            homepageUrls.add(url);
            AppPreferences.saveHomepageUrls(homepageUrls);
            AppPreferences.loadHomepageIcons(homepageIcons);
            homepageIcons.add(assetIcon);
            AppPreferences.saveHomepageIcons(homepageIcons);
        }
    }

    /**
     * Mirrors goBack: it moves forward only when the WebView has forward history and canNavigate
     * is set, and the right-slide animation plays either way.
     */
    public static void goForward(IjoysoftWebView webView) {
        if (webView.canGoForward() && canNavigate) {
            webView.goForward();
        }
        Animation animation = AnimationUtils.loadAnimation(appContext, R.anim.right);
        webContainer.startAnimation(animation);
    }

    /**
     * Switches the remove bar between its normal colours and a highlight pair. Night and day mode
     * each have their own pair. The un-highlighted day state takes the theme colour, matching
     * showRemoveLayout.
     */
    public static void setRemoveHighlight(boolean highlight) {
        if (highlight) {
            if (AppPreferences.isNightMode()) {
                removeLayout.setBackgroundColor(Color.parseColor("#b3332d"));
                removeText.setTextColor(Color.parseColor("#b0b0b0"));
            } else {
                removeLayout.setBackgroundColor(Color.parseColor("#e14038"));
                removeText.setTextColor(-1);
            }
        } else if (AppPreferences.isNightMode()) {
            removeLayout.setBackgroundColor(Color.parseColor("#315fa3"));
            removeText.setTextColor(Color.parseColor("#b0b0b0"));
        } else {
            AppPreferences.applyThemeColor(appContext, removeLayout);
            removeText.setTextColor(-1);
        }
    }

    /**
     * Handles a long press on the current page and returns whether it was handled. On the local
     * bookmarks HTML page, the link under the finger is requested through BookmarkLinkHandler with
     * the tab id in arg1. Elsewhere, a hit with extra data opens a ContextMenuDialog. It returns
     * false only when no hit-test result is available, and returns true without acting on the home
     * page or with no current tab.
     */
    public static boolean handleLongClick() {
        boolean handled = true;
        int tab = currentTab;
        if (currentTab != -1 && currentWebView != null && !currentWebView.getUrl().equals(homePage)) {
            WebView.HitTestResult hitTestResult = currentWebView.getHitTestResult();
            if (currentWebView.getUrl()
                    .contains("file://" + appContext.getApplicationContext().getFilesDir() + "/bookmarks.html")) {
                hitTestMessage = new Message();
                hitTestMessage.arg1 = tab;
                hitTestMessage.setTarget(new BookmarkLinkHandler());
                currentWebView.requestFocusNodeHref(hitTestMessage);
            } else if (hitTestResult != null) {
                if (hitTestResult.getExtra() != null) {
                    Log.i("getExtra", hitTestResult.getExtra());
                    Log.i("getType", new StringBuilder(String.valueOf(hitTestResult.getType())).toString());
                    // Type 5 is HitTestResult.IMAGE_TYPE. Above SDK 8 it gets the dialog with flag
                    // true and LinkMenuListener; every other hit type, or SDK 8 and below, gets
                    // flag false and ImageMenuListener.
                    if (hitTestResult.getType() == 5 && sdkVersion > 8) {
                        ContextMenuDialog menuDialog = new ContextMenuDialog(instance, R.style.bottom_menu_dialog, true);
                        menuDialog.setMenuListener(new LinkMenuListener(hitTestResult));
                        menuDialog.show();
                    } else {
                        ContextMenuDialog menuDialog = new ContextMenuDialog(instance, R.style.bottom_menu_dialog, false);
                        menuDialog.setMenuListener(new ImageMenuListener(hitTestResult));
                        menuDialog.show();
                    }
                }
            } else {
                handled = false;
            }
        }
        return handled;
    }

    /**
     * Returns up to 20 rows visited more than once, highest visit count first. Rows are ordered by
     * "num" ascending and read from the end, and rows with num of 1 or less are skipped without
     * using up a slot. For example, counts [1, 2, 3, 5] give rows for 5, 3 and 2.
     */
    public static String[][] getMostVisited(Context context) {
        Cursor cursor = null;
        int[] dimensions = {50, 3};
        String[][] history = (String[][]) Array.newInstance(String.class, dimensions);
        if (historyDatabase == null) {
            historyDatabase = new HistoryDatabaseHelper(context);
        }
        try {
            SQLiteDatabase database = historyDatabase.getReadableDatabase();
            if (database == null) {
                return null;
            }
            cursor = database.query("history", null, null, null, null, null, "num asc");
            ((Handler) null).sendEmptyMessage(1);
        } catch (SQLiteException e) {
        } catch (NullPointerException e) {
        } catch (IllegalStateException e) {
        }
        try {
            if (cursor != null && cursor.moveToLast()) {
                int urlIndex = cursor.getColumnIndex("url");
                int titleIndex = cursor.getColumnIndex("title");
                int numIndex = cursor.getColumnIndex("num");
                int i = 0;
                do {
                    if (cursor.getInt(numIndex) > 1) {
                        history[i][0] = cursor.getString(urlIndex);
                        history[i][2] = new StringBuilder(String.valueOf(history[i][0]
                                .substring(0, Math.min(100, history[i][0].length())))).append("...").toString();
                        history[i][1] = cursor.getString(titleIndex);
                        i++;
                    }
                } while (i < 20 && cursor.moveToPrevious());
            }
        } catch (SQLiteException | NullPointerException | IllegalStateException e) {
        }
        if (cursor != null) {
            cursor.close();
        }
        return history;
    }

    /**
     * Returns three lists of [url, title, preview] rows, one for each date group 1 to 3 from
     * AppPreferences.getDateGroup. Rows whose group is any other value are dropped. The rows are
     * read in reverse "num" order (by visit count, not time), and only the first 20 are examined.
     * The result is null only when no readable database is available.
     */
    public static List getHistoryByDate(Context context) {
        List groups = new ArrayList<>();
        List firstGroup = new ArrayList<>();
        List secondGroup = new ArrayList<>();
        List thirdGroup = new ArrayList<>();
        Cursor cursor = null;
        int[] dimensions = {50, 3};
        String[][] history = (String[][]) Array.newInstance(String.class, dimensions);
        if (historyDatabase == null) {
            historyDatabase = new HistoryDatabaseHelper(context);
        }
        try {
            SQLiteDatabase database = historyDatabase.getReadableDatabase();
            if (database == null) {
                return null;
            }
            cursor = database.query("history", null, null, null, null, null, "num asc");
            ((Handler) null).sendEmptyMessage(1);
        } catch (SQLiteException e) {
        } catch (NullPointerException | IllegalStateException e) {
        }
        try {
            if (cursor != null && cursor.moveToLast()) {
                int urlIndex = cursor.getColumnIndex("url");
                int titleIndex = cursor.getColumnIndex("title");
                int timeIndex = cursor.getColumnIndex("time");
                int i = 0;
                do {
                    // Each row's "time" value is formatted by AppPreferences.formatDate and mapped
                    // to a group number.
                    int group = AppPreferences.getDateGroup(AppPreferences.formatDate(cursor.getLong(timeIndex)));
                    history[i][0] = cursor.getString(urlIndex);
                    history[i][2] = new StringBuilder(String.valueOf(history[i][0]
                            .substring(0, Math.min(100, history[i][0].length())))).append("...").toString();
                    history[i][1] = cursor.getString(titleIndex);
                    switch (group) {
                        case 1:
                            firstGroup.add(history[i]);
                            break;
                        case 2:
                            secondGroup.add(history[i]);
                            break;
                        case 3:
                            thirdGroup.add(history[i]);
                            break;
                        default:
                            break;
                    }
                } while (++i < 20 && cursor.moveToPrevious());
            }
        } catch (SQLiteException | NullPointerException | IllegalStateException e) {
        }
        if (cursor != null) {
            cursor.close();
        }
        groups.add(firstGroup);
        groups.add(secondGroup);
        groups.add(thirdGroup);
        return groups;
    }

    /**
     * Sends the current tab's title as the subject and its URL as the text through an ACTION_SEND
     * chooser.
     */
    public static void shareCurrentPage() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.SUBJECT", tabUrlTitles[currentTab][1]);
        intent.putExtra("android.intent.extra.TEXT", tabUrlTitles[currentTab][0]);
        appContext.startActivity(Intent.createChooser(intent,
                appContext.getResources().getString(R.string.set_dialog_title_share)));
    }

    /**
     * Removes tabId from openTabs and, if it was the tab on screen, shows a neighbour instead. The
     * next tab in strip order is preferred and the previous one is the fallback; each is used only
     * if its label is on screen. When the closed tab was not current, nothing is switched. If no
     * neighbour could be shown, a new homePage tab is opened. Finally the grid or the web
     * container is shown depending on whether the current URL is homePage.
     */
    public static void switchAfterClose(int tabId) {
        Log.i("trace-findnew", new StringBuilder(String.valueOf(tabId)).toString());
        // For example, with openTabs [0, 3, 5] and tab 3 closing, index is 1, so the next
        // candidate is 5 and the previous is 0.
        int index = openTabs.indexOf(tabId);
        boolean switchedToNext;
        boolean switchedToPrevious;
        if (tabId == currentTab) {
            if (webViews[tabId].isShown()) {
                webViews[tabId].startAnimation(fadeOutAnimation);
                webContainer.removeView(webViews[tabId]);
                urlBar.bringToFront();
            }
            if (openTabs.size() > index + 1) {
                int next = (Integer) openTabs.get(index + 1);
                if (tabViews[next].isShown()) {
                    // Clears every child of webContainer before adding the next tab. The
                    // previous-tab branch below only adds its view.
                    webContainer.removeAllViews();
                    webContainer.addView(webViews[next]);
                    webViews[next].setVisibility(View.VISIBLE);
                    urlBar.bringToFront();
                    int sdk = sdkVersion;
                    tabViews[next].setBackgroundDrawable(tabPressDrawable);
                    tabViews[next].setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
                    currentTab = next;
                    currentWebView = webViews[next];
                    currentTabView = tabViews[next];
                    updateUrlText(tabUrlTitles[currentTab][0]);
                    MainActivity.urlInput.setPadding(urlPadding, 0, urlPadding, 0);
                    webViews[next].getProgress();
                    updateProgress(next, webViews[next].getProgress());
                    switchedToNext = true;
                } else {
                    switchedToNext = false;
                }
            } else {
                switchedToNext = false;
            }
            if (!switchedToNext && index > 0) {
                int previous = (Integer) openTabs.get(index - 1);
                if (tabViews[previous].isShown()) {
                    webContainer.addView(webViews[previous]);
                    webViews[previous].setVisibility(View.VISIBLE);
                    int sdk = sdkVersion;
                    tabViews[previous].setBackgroundDrawable(tabPressDrawable);
                    tabViews[previous].setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
                    currentTab = previous;
                    currentWebView = webViews[previous];
                    currentTabView = tabViews[previous];
                    updateUrlText(tabUrlTitles[currentTab][0]);
                    MainActivity.urlInput.setPadding(urlPadding, 0, urlPadding, 0);
                    if (webViews[previous].getProgress() < 100) {
                        updateProgress(previous, webViews[previous].getProgress());
                        switchedToPrevious = true;
                    } else {
                        updateProgress(previous, webViews[previous].getProgress());
                        switchedToPrevious = true;
                    }
                } else {
                    switchedToPrevious = false;
                }
            } else {
                switchedToPrevious = false;
            }
        } else {
            // A closed background tab needs no replacement, so both flags are set to skip the
            // new-tab step.
            switchedToPrevious = true;
            switchedToNext = true;
        }
        // openTabs is a raw List and index is an int, so this removes by position. That is why
        // index is taken before anything changes.
        openTabs.remove(index);
        for (Integer openTab : (List<Integer>) openTabs) {
            int openTabId = openTab;
            Log.i("tabtrace2", new StringBuilder(String.valueOf(openTabId)).toString());
        }
        if (!switchedToNext && !switchedToPrevious) {
            newTab(homePage, true);
            // The strip stays visible after a replacement tab is opened only when the "tab"
            // preference is true.
            if (!preferences.getBoolean("tab", false)) {
                tabScroll.setVisibility(View.GONE);
            }
        }
        if (currentWebView != null && currentWebView.getUrl() != null && currentWebView.getUrl().equals(homePage)) {
            MainActivity.urlInput.setText("");
            homepageLayout.setVisibility(View.VISIBLE);
            webContainer.setVisibility(View.GONE);
        } else {
            homepageLayout.setVisibility(View.GONE);
            webContainer.setVisibility(View.VISIBLE);
        }
        urlBar.bringToFront();
        tabScroll.smoothScrollTo(currentTabView.getLeft(), 0);
    }

    /**
     * Trims the input and lets UrlUtils.formatInput turn it into a URL or a search on
     * searchEngineUrl. The result loads in the current tab, or in a new shown tab if there is
     * none. The back button is enabled first, and webContainer is made visible so the page
     * replaces the grid.
     */
    public static void loadInput(String input) {
        setBackEnabled(true);
        webContainer.setVisibility(View.VISIBLE);
        String query = input.trim();
        if (currentWebView != null) {
            currentWebView.stopLoading();
        }
        String url = UrlUtils.formatInput(query, true, searchEngineUrl);
        if (currentWebView != null) {
            currentWebView.loadUrl(url);
        } else {
            newTab(url, true);
        }
    }

    /**
     * Enables or disables the back button and picks one of four icons from enabled state and night
     * mode. The enabled state uses the "up" drawables and the disabled state the "enable"
     * drawables.
     */
    private static void setBackEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
        if (enabled) {
            if (AppPreferences.isNightMode()) {
                backButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.bottom_back_up_night));
            } else {
                backButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.bottom_back_up));
            }
        } else if (AppPreferences.isNightMode()) {
            backButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.bottom_back_enable_night));
        } else {
            backButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.bottom_back_enable));
        }
    }

    public static String getFaviconUrl(String url) {
        String faviconUrl;
        if (url == null) {
            faviconUrl = null;
        } else {
            String[] parts = url.split("/");
            faviconUrl = new StringBuilder(String.valueOf(parts[0])).append("//").append(parts[2]).append("/favicon.ico")
                    .toString();
        }
        return faviconUrl;
    }

    /**
     * 上方输入栏
     */
    public static void initUrlBar() {
        enterUrlLayout = (RelativeLayout) rootView.findViewById(R.id.enterUrl_layout);
        urlInput = (MultiAutoCompleteTextView) rootView.findViewById(R.id.enterUrl);
        urlInput.setPadding(urlPadding, 0, urlPadding, 0);
        urlInput.setPadding(urlPadding, 0, urlPadding, 0);
        urlInput.setOnClickListener(new UrlFieldClickListener());
        urlInput.setOnTouchListener(new UrlFieldTouchListener());
        if (AppPreferences.isNightMode()) {
            enterUrlLayout.setBackgroundResource(R.drawable.search_back_night_night);
            urlInput.setTextColor(instance.getResources().getColor(R.color.url_text_night));
        } else {
            urlInput.setTextColor(instance.getResources().getColor(R.color.black));
            enterUrlLayout.setBackgroundResource(R.drawable.search_back);
        }
        urlInput.setPadding(urlPadding, 0, urlPadding, 0);
    }

    /**
     * Fills bookmarkUrls and bookmarkTitles from the two files without clearing them first. If
     * either file is missing, the arrays are left unchanged.
     */
    public static void loadBookmarks(Context context) {
        File bookmarkFile = new File(context.getApplicationContext().getFilesDir(), "bookmarks");
        File urlFile = new File(context.getApplicationContext().getFilesDir(), "bookurl");
        try {
            BufferedReader bookmarkReader = new BufferedReader(new FileReader(bookmarkFile));
            BufferedReader urlReader = new BufferedReader(new FileReader(urlFile));
            int i = 0;
            while (true) {
                String title = bookmarkReader.readLine();
                if (title == null) {
                    break;
                }
                String url = urlReader.readLine();
                if (url == null || i >= 100) {
                    break;
                }
                bookmarkUrls[i] = url;
                bookmarkTitles[i] = title;
                i++;
            }
            bookmarkReader.close();
            urlReader.close();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
    }

    /**
     * Forward-button counterpart of setBackEnabled, with the same four-way icon choice.
     */
    private static void setForwardEnabled(boolean enabled) {
        forwardButton.setEnabled(enabled);
        if (enabled) {
            if (AppPreferences.isNightMode()) {
                forwardButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.bottom_forward_up_night));
            } else {
                forwardButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.bottom_forward_up));
            }
        } else if (AppPreferences.isNightMode()) {
            forwardButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.bottom_forward_enable_night));
        } else {
            forwardButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.bottom_forward_enable));
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension and returns it in pixels, or 0 when the
     * resource does not exist.
     */
    public static int getStatusBarHeight() {
        int identifier = instance.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return identifier > 0 ? instance.getResources().getDimensionPixelSize(identifier) : 0;
    }

    /**
     * Removes the same position from all three homepage lists after reloading them, saves them,
     * and posts hideTask. The position must be below the list size or remove throws.
     */
    public static void removeHomepageItem(int position) {
        AppPreferences.loadHomepageNames(homepageNames);
        AppPreferences.loadHomepageIcons(homepageIcons);
        AppPreferences.loadHomepageUrls(homepageUrls);
        homepageNames.remove(position);
        homepageIcons.remove(position);
        homepageUrls.remove(position);
        AppPreferences.saveHomepageNames(homepageNames);
        AppPreferences.saveHomepageIcons(homepageIcons);
        AppPreferences.saveHomepageUrls(homepageUrls);
        postHideTask();
    }

    private static void updateUrlText(String url) {
        if (url != null) {
            if (!url.startsWith("file://")) {
                if (urlInput != null) {
                    urlInput.setText(url);
                }
            } else if (urlInput != null) {
                urlInput.setText("");
            }
        }
    }

    /**
     * Starts from the platform's config_showNavigationBar flag. A "qemu.hw.mainkeys" system
     * property, read through reflection, then overrides it: "1" means no navigation bar and "0"
     * means one. Any other value, or a reflection failure, keeps the resource value.
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBar;
        if (identifier > 0) {
            hasNavBar = resources.getBoolean(identifier);
        } else {
            hasNavBar = false;
        }
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            String mainKeys = (String) systemProperties.getMethod("get", String.class).invoke(systemProperties,
                    "qemu.hw.mainkeys");
            hasNavBar = "1".equals(mainKeys) ? false : "0".equals(mainKeys) ? true : hasNavBar;
        } catch (Exception e) {
        }
        return hasNavBar;
    }

    /**
     * Re-colours the whole screen for night or day mode. From API 19 on, the status bar is tinted
     * with the theme colour. Both branches set the bottom bar, the title lines, the tab drawables
     * and the icons. currentTabView must be set (onCreate opens a tab before calling this), and
     * the night branch also needs currentWebView.
     */
    public static void applyTheme() {
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarHelper statusBarHelper = new StatusBarHelper(instance);
            statusBarHelper.setTintEnabled(true);
            statusBarHelper.setTintColor(AppPreferences.getThemeColor(instance));
        }
        if (AppPreferences.isNightMode()) {
            urlInput.setBackgroundResource(R.drawable.search_back_night_night);
            urlInput.setTextColor(instance.getResources().getColor(R.color.url_text_night));
        } else {
            urlInput.setTextColor(instance.getResources().getColor(R.color.black));
            urlInput.setBackgroundResource(R.drawable.search_back);
        }
        if (AppPreferences.isNightMode()) {
            backLayout.setBackground(instance.getResources().getDrawable(R.drawable.layout_night_selector));
            forwardLayout.setBackground(instance.getResources().getDrawable(R.drawable.layout_night_selector));
            homeLayout.setBackground(instance.getResources().getDrawable(R.drawable.layout_night_selector));
            bookmarkLayout.setBackground(instance.getResources().getDrawable(R.drawable.layout_night_selector));
            bottomTabLayout.setBackground(instance.getResources().getDrawable(R.drawable.layout_night_selector));
            rootView.findViewById(R.id.main_title_line)
                    .setBackgroundDrawable(instance.getResources().getDrawable(R.drawable.main_title_line_night));
            rootView.findViewById(R.id.search_line)
                    .setBackgroundColor(instance.getResources().getColor(R.color.font_color_night));
            backgroundLayout.setBackgroundColor(instance.getResources().getColor(R.color.night));
            // Only currentTabView is re-skinned here. Other tab labels keep the drawable they were
            // given earlier until they become current again.
            tabInactiveDrawable = instance.getResources().getDrawable(R.drawable.tab_inactive);
            tabPressDrawable = instance.getResources().getDrawable(R.drawable.tab_press_night);
            currentTabView.setBackgroundDrawable(tabPressDrawable);
            currentTabView.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
            separatorLine.setBackgroundColor(instance.getResources().getColor(R.color.main_line_night));
            tabScroll.setBackgroundColor(instance.getResources().getColor(R.color.tab_background));
            contentLayout.setBackgroundResource(R.color.night);
            bottomLayout.setBackgroundColor(instance.getResources().getColor(R.color.night));
            webContainer.setBackgroundColor(instance.getResources().getColor(R.color.night));
            tabCountText.setTextColor(instance.getResources().getColor(R.color.font_color_new_night));
            if (currentWebView != null && currentWebView.canGoBack()) {
                backButton.setImageDrawable(instance.getResources().getDrawable(R.drawable.bottom_back_up_night));
            } else {
                backButton.setImageDrawable(instance.getResources().getDrawable(R.drawable.bottom_back_enable_night));
            }
            if (currentWebView != null && currentWebView.canGoForward()) {
                forwardButton.setImageDrawable(instance.getResources().getDrawable(R.drawable.bottom_forward_up_night));
            } else {
                forwardButton.setImageDrawable(instance.getResources()
                        .getDrawable(R.drawable.bottom_forward_enable_night));
            }
            tabButton.setImageDrawable(instance.getResources().getDrawable(R.drawable.bottom_tab_up_night));
            homeButton.setImageDrawable(instance.getResources().getDrawable(R.drawable.bottom_home_up_night));
            searchImage.setImageDrawable(instance.getResources().getDrawable(R.drawable.title_search_night));
            menuButton.setImageDrawable(instance.getResources().getDrawable(R.drawable.title_menu_night_selector));
            bookmarkButton.setImageDrawable(instance.getResources().getDrawable(R.drawable.bottom_bookmark_up_night));
            showImageButton.setImageDrawable(instance.getResources().getDrawable(R.drawable.float_full_night));
            // The grid adapter is refreshed so its items are redrawn for the new mode.
            homepageAdapter.notifyDataSetChanged();
            setForwardEnabled(currentWebView.canGoForward());
            setBackEnabled(currentWebView.canGoBack());
        } else {
            backLayout.setBackground(instance.getResources().getDrawable(R.drawable.layout_selector));
            forwardLayout.setBackground(instance.getResources().getDrawable(R.drawable.layout_selector));
            homeLayout.setBackground(instance.getResources().getDrawable(R.drawable.layout_selector));
            bookmarkLayout.setBackground(instance.getResources().getDrawable(R.drawable.layout_selector));
            bottomTabLayout.setBackground(instance.getResources().getDrawable(R.drawable.layout_selector));
            rootView.findViewById(R.id.main_title_line)
                    .setBackgroundDrawable(instance.getResources().getDrawable(R.drawable.main_title_line));
            rootView.findViewById(R.id.search_line)
                    .setBackgroundColor(instance.getResources().getColor(R.color.search_line));
            contentLayout.setBackgroundResource(R.color.white_day);
            backgroundLayout.setBackgroundColor(instance.getResources().getColor(R.color.main_background));
            tabInactiveDrawable = instance.getResources().getDrawable(R.drawable.tab_inactive);
            // In day mode the highlighted tab drawable comes from the user's theme through
            // AppPreferences; night mode uses a fixed resource.
            tabPressDrawable = AppPreferences.getTabPressDrawable(appContext);
            currentTabView.setBackgroundDrawable(tabPressDrawable);
            currentTabView.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
            separatorLine.setBackgroundColor(instance.getResources().getColor(R.color.line));
            tabScroll.setBackgroundColor(instance.getResources().getColor(R.color.tab_background));
            bottomLayout.setBackgroundColor(instance.getResources().getColor(R.color.bottom_layout_white));
            webContainer.setBackgroundColor(instance.getResources().getColor(R.color.white));
            tabCountText.setTextColor(instance.getResources().getColor(R.color.font_color));
            if (currentWebView != null && currentWebView.canGoBack()) {
                backButton.setImageDrawable(instance.getResources().getDrawable(R.drawable.bottom_back_up));
            } else {
                backButton.setImageDrawable(instance.getResources().getDrawable(R.drawable.bottom_back_enable));
            }
            if (currentWebView != null && currentWebView.canGoForward()) {
                forwardButton.setImageDrawable(instance.getResources().getDrawable(R.drawable.bottom_forward_up));
            } else {
                forwardButton.setImageDrawable(instance.getResources().getDrawable(R.drawable.bottom_forward_enable));
            }
            tabButton.setImageDrawable(instance.getResources().getDrawable(R.drawable.bottom_tab_up));
            homeButton.setImageDrawable(instance.getResources().getDrawable(R.drawable.bottom_home_up));
            searchImage.setImageDrawable(instance.getResources().getDrawable(R.drawable.title_search));
            menuButton.setImageDrawable(instance.getResources().getDrawable(R.drawable.title_menu_selector));
            bookmarkButton.setImageDrawable(instance.getResources().getDrawable(R.drawable.bottom_bookmark_up));
            showImageButton.setImageDrawable(instance.getResources().getDrawable(R.drawable.float_full));
            homepageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows a short toast only if none is pending, since a non-null toast blocks the call.
     * toastHideTask is posted 2000 ms later.
     */
    private void showToast(String text) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT);
            toast.show();
            toastHandler.postDelayed(toastHideTask, 2000L);
        }
    }

    private static String toFileName(String url) {
        return url == null ? null
                : url.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026& amp;*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f|-]",
                "");
    }

    /**
     * Starts the close animation for every open tab and then finishes the activity. closeTab does
     * not modify openTabs, so the loop walks the full list.
     */
    public static void closeAllTabsAndFinish() {
        for (Integer openTab : (List<Integer>) openTabs) {
            closeTab(openTab.intValue());
        }
        instance.finish();
    }

    /**
     * Queues hideTask on hideHandler rather than running it inline.
     */
    public static void postHideTask() {
        hideHandler.post(hideTask);
    }

    /**
     * Reports whether path names a file this activity manages. It reloads the three homepage lists
     * and matches path against each icon's toFileName form plus ".png", then against four fixed
     * asset file names. Matching is exact string equality.
     */
    private static boolean isBundledFile(String path) {
        AppPreferences.loadHomepageNames(homepageNames);
        AppPreferences.loadHomepageIcons(homepageIcons);
        AppPreferences.loadHomepageUrls(homepageUrls);
        for (String icon : (List<String>) homepageIcons) {
            if (path.equals(new StringBuilder(String.valueOf(toFileName(icon))).append(".png").toString())) {
                return true;
            }
        }
        return path.equals("home-2.html") || path.equals("home-4.html") || path.equals("link.png")
                || path.equals("Untitled-1.html");
    }

    /**
     * Deletes files in dirPath that isBundledFile matches, then recreates the app's subdirectory
     * and copies the bundled pages and icons into it. The gift icon is stored under the name "Top
     * Apps.png". The first IOException stops all remaining copies.
     */
    private void copyAssets(String dirPath) {
        if (dirPath != null) {
            File[] files = new File(dirPath).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file != null && isBundledFile(file.getPath())) {
                        file.delete();
                    }
                }
            }
        }
        try {
            File dir = new File(new StringBuilder(String.valueOf(AppConstants.storageDir)).append("/prisario").toString());
            if (!dir.exists()) {
                dir.mkdir();
            }
            copyAsset("Untitled-1.html", new StringBuilder(String.valueOf(AppConstants.storageDir)).append("/prisario")
                    .append("/Untitled-1.html").toString());
            copyAsset("home-2.html", new StringBuilder(String.valueOf(AppConstants.storageDir)).append("/prisario")
                    .append("/home-2.html").toString());
            copyAsset("home-4.html", new StringBuilder(String.valueOf(AppConstants.storageDir)).append("/prisario")
                    .append("/home-4.html").toString());
            copyAsset("prisario.png", new StringBuilder(String.valueOf(AppConstants.storageDir)).append("/prisario")
                    .append("/prisario.png").toString());
            copyAsset("gift.png", new StringBuilder(String.valueOf(AppConstants.storageDir)).append("/prisario")
                    .append("/Top Apps.png").toString());
            copyAsset("google.png", new StringBuilder(String.valueOf(AppConstants.storageDir)).append("/prisario")
                    .append("/google.png").toString());
            copyAsset("link.png", new StringBuilder(String.valueOf(AppConstants.storageDir)).append("/prisario")
                    .append("/link.png").toString());
            copyAsset("facebook.png", new StringBuilder(String.valueOf(AppConstants.storageDir)).append("/prisario")
                    .append("/facebook.png").toString());
            copyAsset("amazom.png", new StringBuilder(String.valueOf(AppConstants.storageDir)).append("/prisario")
                    .append("/amazom.png").toString());
            copyAsset("twitter.png", new StringBuilder(String.valueOf(AppConstants.storageDir)).append("/prisario")
                    .append("/twitter.png").toString());
        } catch (IOException e) {
        }
    }

    /**
     * 读取当前用户使用的搜索引擎
     */
    public static void updateSearchEngine() {
        switch (AppPreferences.getSearchEngine()) {
            case 0:
                searchEngineUrl = "https://www.google.com/search?q=";
                break;
            case 1:
                searchEngineUrl = "http://www.bing.com/search?q=";
                break;
            case 2:
                searchEngineUrl = "http://search.yahoo.com/search?p=";
                break;
            case 3:
                searchEngineUrl = "https://startpage.com/do/m/mobilesearch?language=english&query=";
                break;
            case 4:
                searchEngineUrl = "https://duckduckgo.com/?q=";
                break;
            case 5:
                searchEngineUrl = "http://www.baidu.com/s?wd=";
                break;
            case 6:
                searchEngineUrl = "http://yandex.ru/yandsearch?lr=21411&text=";
                break;
            case 7:
                searchEngineUrl = "https://duckduckgo.com/lite/?q=";
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh BottomMenuDialog anchored to rootView on each call.
     */
    public static void showBottomMenu() {
        new BottomMenuDialog(instance, rootView).showMenu();
    }

    /**
     * Re-reads the "fullscreen" preference into fullScreen and IjoysoftWebView.showFullScreen,
     * then moves urlBar to the other parent. Only fullScreenAttached decides the direction of the
     * move. onResume calls this only when the preference and fullScreenAttached disagree, which
     * keeps the two in step.
     */
    private static void toggleFullScreen() {
        fullScreen = preferences.getBoolean("fullscreen", false);
        IjoysoftWebView.showFullScreen = fullScreen;
        if (fullScreenAttached) {
            webContainer.removeView(urlBar);
            backgroundLayout.addView(urlBar);
            fullScreenAttached = false;
        } else {
            backgroundLayout.removeView(urlBar);
            webContainer.addView(urlBar);
            fullScreenAttached = true;
        }
    }

    /**
     * Optionally clears the current WebView's cache, including disk files, when the clear-on-exit
     * preference is set. It then empties and drops every one of the 12 WebView slots.
     */
    private static void clearWebViews() {
        if (AppPreferences.isClearCacheOnExit() && currentWebView != null) {
            currentWebView.clearCache(true);
            Log.i("Lightning", "Cache Cleared");
        }
        for (int i = 0; i < 12; i++) {
            if (webViews[i] != null) {
                webViews[i].removeAllViews();
                webViews[i] = null;
            }
        }
    }

    /**
     * Creates the session list once and refills it from AppPreferences on every call. onStop saves
     * it back.
     */
    private static void initSessionItems() {
        if (sessionItems == null) {
            sessionItems = new ArrayList<>();
        }
        AppPreferences.loadSessionItems(sessionItems);
    }

    /**
     * Opens the startup tabs. When "savetabs" is on: a URL from the launching intent opens first
     * and shown; then each saved non-empty URL opens, shown only if nothing has opened yet, so the
     * first tab opened becomes current. If nothing opened, the home page opens. With "savetabs"
     * off, one tab opens: the intent URL, else homePage when history exists, else homeSetting.
     */
    private void reopenOldTabs() {
        String dataString = getIntent().getDataString();
        Log.i("reopenOldTabs", "1");
        if (preferences.getBoolean("savetabs", true)) {
            Log.i("reopenOldTabs", "2");
            boolean opened;
            if (dataString != null) {
                Log.i("reopenOldTabs", dataString);
                int tab = newTab(dataString, true);
                webViews[tab].resumeTimers();
                opened = true;
            } else {
                opened = false;
            }
            Log.i("reopenOldTabs", "3");
            // For example, saved "u1" and "u2" with no intent URL open u1 as the current tab and
            // u2 in the background. An empty "memory" splits into one empty string, so nothing is
            // restored.
            for (String url : savedTabUrls) {
                Log.i("reopenOldTabs", "4");
                if (url.length() > 0) {
                    Log.i("reopenOldTabs", "5");
                    Log.i("reopenOldTabs", new StringBuilder(String.valueOf(opened)).toString());
                    int tab = newTab(url, !opened);
                    Log.i("reopenOldTabs", "6.1");
                    webViews[tab].resumeTimers();
                    Log.i("reopenOldTabs", "6.2");
                    // Cache mode 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK, so restored tabs prefer
                    // cached copies.
                    webViews[tab].getSettings().setCacheMode(1);
                    Log.i("reopenOldTabs", "6.3");
                    Log.i("reopenOldTabs", new StringBuilder(String.valueOf(tab)).toString());
                    Log.i("reopenOldTabs", new StringBuilder(String.valueOf(url)).toString());
                    opened = true;
                }
            }
            Log.i("reopenOldTabs", "9");
            if (!opened) {
                hasHistory();
                int tab = newTab(homePage, true);
                webViews[tab].settings.getLoadsImagesAutomatically();
                webViews[tab].resumeTimers();
            }
            return;
        }
        Log.i("reopenOldTabs", "10");
        int tab = dataString != null ? newTab(dataString, true) : hasHistory() ? newTab(homePage, true)
                : newTab(homeSetting, true);
        webViews[tab].resumeTimers();
    }

    /**
     * Makes the back, forward, tab and home controls visible. Most menu actions in onClick call
     * it.
     */
    private static void showBottomButtons() {
        backButton.setVisibility(View.VISIBLE);
        forwardButton.setVisibility(View.VISIBLE);
        bottomTabContainer.setVisibility(View.VISIBLE);
        homeButton.setVisibility(View.VISIBLE);
    }

    /**
     * True when the newest history row has a URL that is neither null nor the literal string
     * "null".
     */
    private static boolean hasHistory() {
        String[][] history = getHistory(appContext);
        return history[0][0] != null && !history[0][0].equals("null");
    }

    /**
     * One-time migration of the homepage lists. Entry 0 becomes an app-wall placeholder with
     * "null" icon and URL, and the first entry named "AppWallItem2" is removed from all three
     * lists. The lists must hold at least one entry, or set(0) throws.
     */
    private static void upgradeHomepageItems() {
        AppPreferences.loadHomepageNames(homepageNames);
        homepageNames.set(0, "AppWallItem1");
        AppPreferences.saveHomepageNames(homepageNames);
        AppPreferences.loadHomepageIcons(homepageIcons);
        homepageIcons.set(0, "null");
        AppPreferences.saveHomepageIcons(homepageIcons);
        AppPreferences.loadHomepageUrls(homepageUrls);
        homepageUrls.set(0, "null");
        AppPreferences.saveHomepageUrls(homepageUrls);
        AppPreferences.loadHomepageNames(homepageNames);
        for (int i = 0; i < homepageNames.size(); i++) {
            if (((String) homepageNames.get(i)).equals("AppWallItem2")) {
                AppPreferences.loadHomepageNames(homepageNames);
                homepageNames.remove(i);
                AppPreferences.saveHomepageNames(homepageNames);
                AppPreferences.loadHomepageIcons(homepageIcons);
                homepageIcons.remove(i);
                AppPreferences.saveHomepageIcons(homepageIcons);
                AppPreferences.loadHomepageUrls(homepageUrls);
                homepageUrls.remove(i);
                AppPreferences.saveHomepageUrls(homepageUrls);
                break;
            }
        }
    }

    /**
     * Instance variant of closeTab. The teardown is identical, but CloseTabAnimationListener
     * receives this activity and the closeAll flag.
     */
    public final void closeTabWithAnimation(int tabId, boolean closeAll) {
        Log.i("tabtrace", new StringBuilder(String.valueOf(tabId)).toString());
        tabScroll.setVisibility(View.VISIBLE);
        if (sdkVersion >= 11) {
            webViews[tabId].onPause();
        }
        webViews[tabId].stopLoading();
        webViews[tabId].clearHistory();
        webViews[tabId].setVisibility(View.GONE);
        tabScroll.smoothScrollTo(currentTabView.getLeft(), 0);
        prefsEditor.putString("oldPage", tabUrlTitles[tabId][0]);
        prefsEditor.commit();
        tabUrlTitles[tabId][0] = null;
        tabUrlTitles[tabId][1] = null;
        int sdk = sdkVersion;
        tabViews[tabId].setBackgroundDrawable(tabPressDrawable);
        tabViews[tabId].setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.down);
        animation.setAnimationListener(new CloseTabAnimationListener(this, tabId, closeAll));
        tabViews[tabId].startAnimation(animation);
        urlBar.bringToFront();
    }

    /**
     * Starts SiteIconThread for entries other than the five built-in names, passing the grid
     * position.
     */
    public final void fetchHomepageIcon(String name, String url, int position) {
        if (!name.equals("Google") && !name.equals("Twitter") && !name.equals("YouTube") && !name.equals("Amazon")
                && !name.equals("Facebook")) {
            new SiteIconThread(this, url, name, position).start();
        }
    }

    /**
     * Programmatic version of the tap handling in onTouch. The close-area test reuses the last
     * touchX and touchY, but measures them against rootView's rectangle rather than a label's.
     * Tapping the close area closes the tab; tapping another tab swaps its WebView into
     * webContainer and makes it current. Exceptions are logged, and back and forward are refreshed
     * in every case.
     */
    public final void switchToTab(int tabId) {
        MainActivity.touchedTabId = tabId;
        try {
            webContainer.clearDisappearingChildren();
            touchOnClose = false;
            drawingRect = new Rect();
            rootView.getDrawingRect(drawingRect);
            currentTabView.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
            // The close area is the close icon's width plus padding slack. Horizontally it runs
            // from right - closeWidth - paddingRight - 15 to right - paddingRight + 15; vertically
            // from paddingTop - 5 to height - paddingBottom + 5. For example, right 380,
            // paddingRight 50 and closeWidth 48 give x from 267 to 345.
            if (touchX >= drawingRect.right - closeButtonBounds.width() - rootView.getPaddingRight() - 15
                    && touchX <= drawingRect.right - rootView.getPaddingRight() + 15
                    && touchY >= rootView.getPaddingTop() - 5
                    && touchY <= rootView.getHeight() - rootView.getPaddingBottom() + 5) {
                touchOnClose = true;
            }
            if (MainActivity.touchedTabId == currentTab) {
                if (touchOnClose) {
                    closeTab(MainActivity.touchedTabId);
                    urlBar.bringToFront();
                }
            } else if (MainActivity.touchedTabId != currentTab) {
                if (touchOnClose) {
                    closeTab(MainActivity.touchedTabId);
                } else {
                    if (sdkVersion < 16) {
                        currentTabView.setBackgroundDrawable(tabInactiveDrawable);
                    } else if (sdkVersion > 15) {
                        currentTabView.setBackgroundDrawable(tabInactiveDrawable);
                    }
                    currentTabView.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
                    // Outside full screen, the views cross-fade with the prepared animations. In
                    // full screen, API 12 and later fade the incoming view from alpha 0, and older
                    // versions just swap the views.
                    if (!fullScreen) {
                        webContainer.addView(webViews[MainActivity.touchedTabId]);
                        webViews[MainActivity.touchedTabId].startAnimation(fadeInAnimation);
                        currentWebView.startAnimation(fadeOutAnimation);
                        webContainer.removeView(currentWebView);
                        urlBar.bringToFront();
                    } else if (sdkVersion >= 12) {
                        webViews[MainActivity.touchedTabId].setAlpha(0.0F);
                        webContainer.addView(webViews[MainActivity.touchedTabId]);
                        try {
                            webViews[MainActivity.touchedTabId].animate().alpha(1.0F).setDuration(250L);
                        } catch (NullPointerException e) {
                        }
                        webContainer.removeView(currentWebView);
                        urlBar.bringToFront();
                    } else {
                        webContainer.removeView(currentWebView);
                        webContainer.addView(webViews[MainActivity.touchedTabId]);
                    }
                    urlBar.bringToFront();
                    currentTab = MainActivity.touchedTabId;
                    currentWebView = webViews[MainActivity.touchedTabId];
                    currentWebView.getTitle();
                    currentTabView = tabViews[MainActivity.touchedTabId];
                    updateUrlText(tabUrlTitles[currentTab][0]);
                    urlInput.setPadding(urlPadding, 0, urlPadding, 0);
                    if (sdkVersion < 16) {
                        currentTabView.setBackgroundDrawable(tabPressDrawable);
                    } else if (sdkVersion > 15) {
                        currentTabView.setBackgroundDrawable(tabPressDrawable);
                    }
                    updateProgress(currentTab, currentWebView.getProgress());
                    tabScroll.smoothScrollTo(currentTabView.getLeft(), 0);
                    currentWebView.invalidate();
                    // 切换标签页时判断是否显示主界面
                    if (currentWebView.getUrl().equals(homePage)) {
                        homepageLayout.setVisibility(View.VISIBLE);
                        webContainer.setVisibility(View.GONE);
                    } else {
                        homepageLayout.setVisibility(View.GONE);
                        webContainer.setVisibility(View.VISIBLE);
                    }
                }
            }
            urlBar.bringToFront();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Lightning Error", "Well we dun messed up");
        }
        setBackEnabled(currentWebView.canGoBack());
        setForwardEnabled(currentWebView.canGoForward());
    }

    /**
     * Shows an interstitial when adCounter has reached 3, type is non-zero and the ad is ready.
     * The counter is reset to 0 and ShowAdTask is posted through the current WebView so it runs on
     * the UI thread.
     */
    public final void maybeShowAd(int type) {
        if (adCounter >= 3 && type != 0 && AdManager.getInstance().isInterstitialReady()) {
            adCounter = 0;
            currentWebView.post(new ShowAdTask(this));
        }
    }

    /**
     * Detaches the current WebView and clears pending disappear animations before the activity
     * finishes.
     */
    @Override
    public void finish() {
        webContainer.clearDisappearingChildren();
        webContainer.removeView(currentWebView);
        tabScroll.clearDisappearingChildren();
        super.finish();
    }

    public final void showInterstitialAd() {
        AdManager.getInstance().showInterstitial(this, false);
    }

    /**
     * Handles only request code 1 from openFileChooser. A cancelled pick, a failed result or
     * missing data delivers null. The callback is cleared so it fires only once.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && uploadCallback != null) {
            Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        }
    }

    /**
     * In full screen, slides the hidden URL bar back first. It then goes back if the visible tab
     * has history, and otherwise closes the current tab. Null references are caught and ignored.
     */
    @Override
    public void onBackPressed() {
        try {
            if (fullScreen && !urlBar.isShown()) {
                urlBar.startAnimation(slideDownAnimation);
            }
            if (currentWebView.isShown() && currentWebView.canGoBack()) {
                currentWebView.goBack();
            } else {
                closeTab(currentTab);
                urlBar.bringToFront();
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Dispatches every click this activity listens for by view id. Most menu entries end with
     * showBottomButtons so the bottom bar is visible again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_wall:
                AppWallLauncher.open(this);
                showBottomButtons();
                break;
            case R.id.title_menu: {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(MainActivity.urlInput.getWindowToken(), 0);
                titleMenu = new TitleMenuPopup(instance, rootView);
                titleMenu.showMenu();
                break;
            }
            case R.id.bottom_back_layout:
                if (currentWebView != null) {
                    goBack(currentWebView);
                }
                break;
            case R.id.bottom_forward_layout:
                if (currentWebView != null) {
                    goForward(currentWebView);
                }
                break;
            case R.id.bottom_home_layout:
                currentWebView.loadUrl(homePage);
                break;
            // The home page cannot be bookmarked; any other page's title and URL go to
            // AppPreferences.addBookmark, and a toast reports the outcome.
            case R.id.bottom_bookmark_layout:
                if (currentWebView.getUrl().equals(homePage)) {
                    new Toast(appContext);
                    showToast(appContext.getText(R.string.can_not_add).toString());
                    break;
                }
                AppPreferences.addBookmark(appContext, currentWebView.getTitle(), currentWebView.getUrl());
                showToast(appContext.getText(R.string.add_bookmark_success).toString());
                break;
            case R.id.bottom_tab:
                tabScroll.setVisibility(View.GONE);
                tabSwitcher = new TabSwitcherPopup(instance, rootView);
                tabSwitcher.showTabs();
                break;
            // Leaves reading mode: it restores the content and bottom bars and re-sets rootView as
            // the content view.
            case R.id.menu_show_image: {
                webContainer.getLayoutParams();
                tabScroll.setVisibility(View.GONE);
                showImageButton.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                setContentView(rootView);
                AppPreferences.setReadingMode(false);
                break;
            }
            case R.id.title_back:
                goBack(currentWebView);
                break;
            case R.id.new_tab: {
                // NewTabHandler opens the tab on message 1. The strip scroll is posted 100 ms
                // later so it runs after the new label is added.
                new NewTabHandler().sendEmptyMessage(1);
                tabScroll.postDelayed(new ScrollTask(this), 100L);
                showBottomButtons();
                break;
            }
            case R.id.add_home:
                // Adds the current page to the grid only when its title and URL are non-empty, no
                // grid entry already has that title, and the title is not "New Tab". The labelled
                // block lets the loop exit once the list is exhausted. For example, a page titled
                // "News" that is not yet in the grid is added and a toast confirms it.
                addHome: {
                    if (currentWebView != null && currentWebView.getTitle() != null && currentWebView.getUrl() != null
                            && !currentWebView.getTitle().equals(homePage)) {
                        String title = currentWebView.getTitle();
                        String url = currentWebView.getUrl();
                        if (title != null && !title.equals("") && url != null && !url.equals("")) {
                            String iconUrl = getFaviconUrl(currentWebView.getUrl());
                            Iterator iterator = homepageNames.iterator();
                            do {
                                if (!iterator.hasNext()) {
                                    if (!title.equals("New Tab")) {
                                        addHomepageItem(title, url, iconUrl);
                                        Toast.makeText(this, getResources().getString(R.string.add_home_success),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    showBottomButtons();
                                    break addHome;
                                }
                            } while (!((String) iterator.next()).equals(title));
                            showBottomButtons();
                        }
                        break;
                    }
                }
                showBottomButtons();
                break;
            case R.id.menu_image:
                showBottomButtons();
                break;
            // Flips night mode, re-themes the URL bar and screen, and updates every open tab. In
            // night mode each page receives the recolouring script; in day mode the page is
            // reloaded, which removes the injected styles.
            case R.id.night:
                if (AppPreferences.isNightMode()) {
                    AppPreferences.setNightMode(false);
                } else {
                    AppPreferences.setNightMode(true);
                }
                initUrlBar();
                applyTheme();
                for (IjoysoftWebView webView : webViews) {
                    if (webView != null) {
                        if (AppPreferences.isNightMode()) {
                            webView.loadUrl(new StringBuilder("javascript:")
                                    .append("function le() {document.bgColor=\"#23282d\";var fontColor = document.getElementsByTagName(\"*\");if(!fontColor) {return; }for(var i=0;i<fontColor.length;i++){fontColor[i].style.color=\"#686d74\";fontColor[i].style.backgroundColor=\"#23282d\";fontColor[i].style.borderColor=\"#686d74\";}}")
                                    .toString());
                            webView.loadUrl("javascript:le()");
                        } else {
                            webView.removeJavascriptInterface("le");
                            webView.loadUrl(webView.getUrl());
                        }
                    }
                }
                showBottomButtons();
                break;
            case R.id.add_bookmark:
                bookmarkDialog = new BookmarkDragDialog(this);
                bookmarkDialog.showDialog();
                showBottomButtons();
                break;
            case R.id.settings:
                startActivity(new Intent(this, BaseSettingsActivity.class));
                showBottomButtons();
                break;
            case R.id.history: {
                // Dims the activity window to 30% alpha behind the history and bookmark popup.
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.alpha = 0.3F;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                getWindow().setAttributes(attributes);
                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                int width = windowManager.getDefaultDisplay().getWidth();
                int height = windowManager.getDefaultDisplay().getHeight();
                View popupView;
                if (AppPreferences.isNightMode()) {
                    popupView = LayoutInflater.from(appContext).inflate(R.layout.history_bookmark_popwindow_night, null);
                } else {
                    popupView = LayoutInflater.from(appContext).inflate(R.layout.history_bookmark_popwindow, null);
                }
                // The pager holds four pages: the history list, the bookmark list, then the
                // empty-state views for each. It opens on page 1, the bookmark list.
                viewPager = (MyViewPager) popupView.findViewById(R.id.viewpage);
                viewPager.setPagingEnabled(true);
                pagerViews = new ArrayList<>();
                View historyPage;
                View bookmarkPage;
                if (AppPreferences.isNightMode()) {
                    historyPage = getLayoutInflater().inflate(R.layout.viewpager_list_night, null);
                    bookmarkPage = getLayoutInflater().inflate(R.layout.viewpager_list_night, null);
                } else {
                    historyPage = getLayoutInflater().inflate(R.layout.viewpager_list, null);
                    bookmarkPage = getLayoutInflater().inflate(R.layout.viewpager_list, null);
                }
                ListView historyList = (ListView) historyPage.findViewById(R.id.myList);
                ListView bookmarkList = (ListView) bookmarkPage.findViewById(R.id.myList);
                if (AppPreferences.isNightMode()) {
                    noHistoryView = getLayoutInflater().inflate(R.layout.no_data_history_night, null);
                    noBookmarksView = getLayoutInflater().inflate(R.layout.no_data_bookmarks_night, null);
                } else {
                    noHistoryView = getLayoutInflater().inflate(R.layout.no_data_history, null);
                    noBookmarksView = getLayoutInflater().inflate(R.layout.no_data_bookmarks, null);
                }
                historyTab = (RelativeLayout) popupView.findViewById(R.id.history_tab);
                bookmarkTab = (RelativeLayout) popupView.findViewById(R.id.bookmark_tab);
                TextView titleText = (TextView) popupView.findViewById(R.id.title_text);
                historyTab.setEnabled(true);
                bookmarkTab.setEnabled(true);
                historyTab.setOnClickListener(new HistoryTabListener(this, titleText));
                bookmarkTab.setOnClickListener(new BookmarkTabListener(this, titleText));
                titleOk = (TextView) popupView.findViewById(R.id.title_ok);
                List historyItems = new ArrayList<>();
                List bookmarkItems = new ArrayList<>();
                String[][] history = getHistory(this);
                // Each history row becomes a [1][3] array holding the title at [0][0] and the URL
                // at [0][1], the reverse of getHistory's column order.
                for (int i = 0; i < history.length; i++) {
                    if (history[i][0] != null) {
                        int[] dimensions = {1, 3};
                        String[][] item = (String[][]) Array.newInstance(String.class, dimensions);
                        item[0][0] = history[i][1];
                        item[0][1] = history[i][0];
                        historyItems.add(item);
                    }
                }
                // Refreshes the bookmark arrays from the files before the list is built.
                loadBookmarks(this);
                for (int i = 0; i < bookmarkTitles.length; i++) {
                    if (bookmarkTitles[i] != null) {
                        int[] dimensions = {1, 3};
                        String[][] item = (String[][]) Array.newInstance(String.class, dimensions);
                        item[0][0] = bookmarkTitles[i];
                        item[0][1] = bookmarkUrls[i];
                        bookmarkItems.add(item);
                    }
                }
                HistoryBookmarkAdapter historyAdapter = new HistoryBookmarkAdapter(this, historyItems,
                        getResources().getDrawable(R.drawable.earth));
                HistoryBookmarkAdapter bookmarkAdapter = new HistoryBookmarkAdapter(this, bookmarkItems,
                        getResources().getDrawable(R.drawable.earth));
                historyList.setAdapter(historyAdapter);
                bookmarkList.setAdapter(bookmarkAdapter);
                pagerViews.add(historyList);
                pagerViews.add(bookmarkList);
                pagerViews.add(noHistoryView);
                pagerViews.add(noBookmarksView);
                pagerAdapter = new HistoryPagerAdapter(pagerViews);
                viewPager.setPagerAdapter(pagerAdapter);
                viewPager.setCurrentPage(1);
                ImageView titleBack = (ImageView) popupView.findViewById(R.id.title_back);
                findViewById(R.id.title_text);
                TextView bottomDelete = (TextView) popupView.findViewById(R.id.history_bookmark_bottom_delete);
                TextView bottomDeleteAll = (TextView) popupView.findViewById(R.id.history_bookmark_bottom_delete_all);
                bottomDelete.setVisibility(View.GONE);
                bottomDeleteAll.setVisibility(View.GONE);
                viewPager.setPageListener(new ViewPagerPageListener(this, titleText, bottomDelete, bottomDeleteAll));
                // In portrait the popup is 5/6 of the screen width and in landscape 5/9; -1 is
                // MATCH_PARENT height.
                if (width < height) {
                    menuPopup = new PopupWindow(popupView, width * 5 / 6, -1, true);
                } else {
                    menuPopup = new PopupWindow(popupView, width * 5 / 9, -1, true);
                }
                menuPopup.setBackgroundDrawable(new BitmapDrawable());
                menuPopup.setFocusable(true);
                menuPopup.setAnimationStyle(R.style.AnimationFadeleft);
                // Gravity 3 is Gravity.LEFT, so the panel is anchored at the left edge.
                menuPopup.showAtLocation(rootView, 3, 0, 0);
                menuPopup.setOnDismissListener(new MenuDismissListener(this));
                titleBack.setOnClickListener(new TitleBackListener(this));
                historyList.setOnItemClickListener(new HistoryClickListener(this, historyAdapter, historyItems));
                historyList.setOnItemLongClickListener(new HistoryLongClickListener(this, historyAdapter, bottomDelete,
                        bottomDeleteAll));
                bookmarkList.setOnItemClickListener(new BookmarkClickListener(this, bookmarkAdapter, bookmarkItems));
                bookmarkList.setOnItemLongClickListener(new BookmarkLongClickListener(this, bookmarkAdapter,
                        bottomDelete, bottomDeleteAll));
                titleOk.setOnClickListener(new SelectOkListener(this, historyAdapter, bottomDelete, bottomDeleteAll,
                        bookmarkAdapter));
                bottomDelete.setOnClickListener(new DeleteSelectedListener(this, historyAdapter, bookmarkAdapter,
                        bottomDelete, bottomDeleteAll, historyItems, history, bookmarkItems));
                bottomDeleteAll.setOnClickListener(new DeleteAllListener(this, historyItems, historyAdapter,
                        bookmarkAdapter));
                // An empty list gets a "no data" background and the pager adapter is told to
                // rebuild its pages.
                if (historyItems.size() == 0) {
                    if (AppPreferences.isNightMode()) {
                        historyList.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_data_history_night));
                        pagerAdapter.refreshPages();
                    } else {
                        historyList.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_data_history));
                        pagerAdapter.refreshPages();
                    }
                }
                if (bookmarkItems.size() == 0) {
                    if (AppPreferences.isNightMode()) {
                        bookmarkList.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.no_data_bookmarks_night));
                        pagerAdapter.refreshPages();
                    } else {
                        bookmarkList.setBackgroundDrawable(getResources().getDrawable(R.drawable.no_data_bookmarks));
                        pagerAdapter.refreshPages();
                    }
                }
                showBottomButtons();
                break;
            }
            case R.id.download:
                // Opens whichever app handles the platform's download-manager intent.
                startActivity(new Intent("android.intent.action.DOWNLOAD"));
                showBottomButtons();
                break;
            case R.id.exit_app:
                // Shows an exit ad; ExitCallback receives its result.
                AdManager.getInstance().showExitAd(this, true, new ExitCallback(this));
                showBottomButtons();
                break;
            case R.id.reload:
                if (currentWebView != null) {
                    currentWebView.reload();
                }
                showBottomButtons();
                break;
            case R.id.share:
                shareCurrentPage();
                showBottomButtons();
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses every popup and dialog on a rotation or other configuration change, since they
     * were sized for the old layout. It records whether the orientation is landscape (value 2),
     * re-lays-out the grid and resets the current page to the NORMAL layout algorithm.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Log.i("trace-kn", new StringBuilder(String.valueOf(configuration.orientation)).toString());
        if (menuPopup != null) {
            menuPopup.dismiss();
        }
        showBottomButtons();
        if (bookmarkDialog != null) {
            bookmarkDialog.hideDialog();
        }
        if (titleMenu != null) {
            titleMenu.hideMenu();
        }
        if (browserDialog != null) {
            browserDialog.dismiss();
        }
        if (configuration.orientation == 2) {
            Log.i("trace-kn", "\u5a75\u2606\u57bc\u6d5c\u6ec8\u60c8\u951f\ufffd");
            isLandscape = true;
        } else {
            Log.i("trace-kn", "\u7f02\u4f79\u68b9\u9417\u66e2\u60c8\u951f\ufffd");
            isLandscape = false;
        }
        if (homepageGrid != null) {
            homepageGrid.resetLayout();
        }
        if (currentWebView != null) {
            currentWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        if (tabSwitcher != null) {
            tabSwitcher.dismiss();
        }
    }

    /**
     * Builds the screen in a strict order. It initialises the app wall and ads, measures the
     * screen, inflates the layout, and seeds or migrates the homepage lists and history database.
     * Then it binds views, assigns the shared statics (appContext, instance, preferences, the tab
     * arrays, icons and sizes), opens the startup tabs, and finally themes the screen.
     * reopenOldTabs needs everything above it, and applyTheme needs the tab it opens.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        int versionCode = 0;
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before any content view is
        // set.
        requestWindowFeature(1);
        super.onCreate(bundle);
        Log.i("activity", "oncreate");
        Context applicationContext = getApplicationContext();
        AppWallConfig config = new AppWallConfig().setShowLog(false).setThemeIndex(0).setAutoLoad(false);
        AppWallManager.getInstance().init(applicationContext.getApplicationContext(), config);
        adCounter = 3;
        initSessionItems();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Screen diagonal in inches from pixel counts and dpi. For example, 2.5 by 4.5 inches
        // gives sqrt(6.25 + 20.25), about 5.15, which counts as a small screen.
        float widthInches = metrics.widthPixels / metrics.xdpi;
        float heightInches = metrics.heightPixels / metrics.ydpi;
        isSmallScreen = Math.sqrt(Math.pow(widthInches, 2.0) + Math.pow(heightInches, 2.0)) < 6.5;
        AppPreferences.init(this);
        if (isSmallScreen) {
            getLayoutInflater();
            rootView = LayoutInflater.from(this).inflate(R.layout.activity_main_new, null);
        } else {
            getLayoutInflater();
            rootView = LayoutInflater.from(this).inflate(R.layout.activity_main_new_xl, null);
        }
        setContentView(rootView);
        AdManager.getInstance().loadAds(this, 0, 3000);
        WindowManager windowManager = getWindowManager();
        windowManager.getDefaultDisplay().getWidth();
        windowManager.getDefaultDisplay().getHeight();
        homepageLayout = (RelativeLayout) findViewById(R.id.homepage_layout);
        homepageGrid = (DragGridView) findViewById(R.id.homepage_gridview);
        homepageGrid.setOnItemClickListener(new HomepageClickListener(this));
        homepageGrid.setDragCallback(new HomepageDragCallback(this));
        homepageAdapter = new HomepageAdapter(this, isSmallScreen);
        homepageIcons = new ArrayList<>();
        homepageNames = new ArrayList<>();
        homepageUrls = new ArrayList<>();
        // On first run the grid is seeded with six entries: an app-wall entry with the "giftwall"
        // URL and five sites with bundled icons. The three lists are filled in the same order so
        // their indices line up.
        if (AppPreferences.isFirstRun()) {
            AppPreferences.loadHomepageNames(homepageNames);
            homepageNames.add("Top Apps");
            homepageNames.add("Google");
            homepageNames.add("Facebook");
            homepageNames.add("Twitter");
            homepageNames.add("YouTube");
            homepageNames.add("Amazon");
            AppPreferences.saveHomepageNames(homepageNames);
            AppPreferences.loadHomepageIcons(homepageIcons);
            homepageIcons.add("file:///android_asset/gift.png");
            homepageIcons.add("file:///android_asset/google.png");
            homepageIcons.add("file:///android_asset/facebook.png");
            homepageIcons.add("file:///android_asset/twitter.png");
            homepageIcons.add("file:///android_asset/youtobe.png");
            homepageIcons.add("file:///android_asset/amazom.png");
            AppPreferences.saveHomepageIcons(homepageIcons);
            AppPreferences.loadHomepageUrls(homepageUrls);
            homepageUrls.add("giftwall");
            homepageUrls.add("https://www.google.com");
            homepageUrls.add("https://www.facebook.com");
            homepageUrls.add("https://twitter.com");
            homepageUrls.add("https://www.youtube.com");
            homepageUrls.add("https://www.amazon.com");
            AppPreferences.saveHomepageUrls(homepageUrls);
            AppPreferences.setFirstRun(false);
        }
        if (AppPreferences.isHomepageUpgradeNeeded()) {
            upgradeHomepageItems();
            AppPreferences.setHomepageUpgradeNeeded(false);
        }
        copyAssets(new StringBuilder(String.valueOf(AppConstants.storageDir)).append("/prisario").toString());
        historyDatabase = new HistoryDatabaseHelper(this);
        int databaseVersion = AppPreferences.getDatabaseVersion();
        // Below stored version 3, the history database is upgraded and every custom grid entry
        // (any name outside the six defaults) gets the placeholder gift icon.
        if (databaseVersion < 3) {
            Log.i("trace-database-version", new StringBuilder(String.valueOf(databaseVersion)).toString());
            historyDatabase.onUpgrade(historyDatabase.getReadableDatabase(), 0, 0);
            AppPreferences.setDatabaseVersion(3);
            AppPreferences.loadHomepageNames(homepageNames);
            AppPreferences.loadHomepageIcons(homepageIcons);
            AppPreferences.loadHomepageUrls(homepageUrls);
            for (int k = 0; k < homepageNames.size(); k++) {
                String name = (String) homepageNames.get(k);
                if (!name.equals("Google") && !name.equals("Twitter") && !name.equals("YouTube")
                        && !name.equals("Amazon") && !name.equals("Facebook") && !name.equals("Top Apps")) {
                    homepageIcons.set(k, "file:///android_asset/gift2.png");
                }
            }
            AppPreferences.saveHomepageIcons(homepageIcons);
        }
        postHideTask();
        removeLayout = (LinearLayout) findViewById(R.id.remove_loyout);
        removeLayout.setVisibility(View.GONE);
        removeText = (TextView) findViewById(R.id.remove_text);
        tabButton = (ImageView) findViewById(R.id.bottom_tab_img);
        bottomTabLayout = (RelativeLayout) findViewById(R.id.bottom_tab);
        backButton = (ImageView) findViewById(R.id.bottom_back);
        forwardButton = (ImageView) findViewById(R.id.bottom_forward);
        bottomTabContainer = (RelativeLayout) findViewById(R.id.bottom_tab);
        homeButton = (ImageView) findViewById(R.id.bottom_home);
        backLayout = (RelativeLayout) findViewById(R.id.bottom_back_layout);
        forwardLayout = (RelativeLayout) findViewById(R.id.bottom_forward_layout);
        homeLayout = (RelativeLayout) findViewById(R.id.bottom_home_layout);
        contentLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        showImageButton = (ImageView) findViewById(R.id.menu_show_image);
        separatorLine = findViewById(R.id.line2);
        webContainer = (FrameLayout) findViewById(R.id.holder);
        menuButton = (ImageView) findViewById(R.id.title_menu);
        bookmarkButton = (ImageView) findViewById(R.id.bottom_bookmark);
        bookmarkLayout = (RelativeLayout) findViewById(R.id.bottom_bookmark_layout);
        searchImage = (ImageView) findViewById(R.id.searchImg);
        tabCountText = (TextView) findViewById(R.id.tab_num);
        backLayout.setOnClickListener(this);
        forwardLayout.setOnClickListener(this);
        bottomTabContainer.setOnClickListener(this);
        homeLayout.setOnClickListener(this);
        showImageButton.setOnClickListener(this);
        bottomTabLayout.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        bookmarkLayout.setOnClickListener(this);
        // The shared statics are assigned only here. The static helpers called earlier in onCreate
        // do not use appContext or instance.
        appContext = this;
        instance = this;
        preferences = getSharedPreferences("settings", 0);
        prefsEditor = preferences.edit();
        if (preferences.getBoolean("hidestatus", false)) {
            // Flag 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN, which hides the status bar.
            getWindow().setFlags(1024, 1024);
        }
        if (preferences.getBoolean("savetabs", true)) {
            // Saved tab URLs are joined with the literal separator "|$|SEPARATOR|$|". The
            // preference is reset to empty on the editor; the change is written only when this
            // editor is next committed.
            String memory = preferences.getString("memory", "");
            prefsEditor.putString("memory", "");
            savedTabUrls = new String[12];
            savedTabUrls = memory.split("\\|\\$\\|SEPARATOR\\|\\$\\|");
        }
        try {
            // Sets hasGps when the location service offers a "gps" provider; any exception leaves
            // it false.
            if (((LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE)).getAllProviders()
                    .contains("gps")) {
                hasGps = true;
            }
        } catch (Exception e) {
            hasGps = false;
        }
        tabInactiveDrawable = getResources().getDrawable(R.drawable.tab_inactive);
        tabPressDrawable = getResources().getDrawable(R.drawable.tab_press);
        boolean smallScreen = isSmallScreen;
        homePage = "file:///android_asset/home-2.html";
        openTabs = new ArrayList<>();
        bookmarkUrls = new String[100];
        bookmarkTitles = new String[100];
        webViews = new IjoysoftWebView[12];
        tabViews = new TextView[12];
        int[] dimensions = {12, 2};
        tabUrlTitles = (String[][]) Array.newInstance(String.class, dimensions);
        fullScreenAttached = false;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        cookieManager = CookieManager.getInstance();
        CookieSyncManager.createInstance(appContext);
        // Cookies are refused while private browsing is off and follow the accept-cookies
        // preference while it is on. onResume later sets acceptance from the preference alone.
        if (!AppPreferences.isPrivateBrowsing()) {
            cookieManager.setAcceptCookie(false);
        } else {
            cookieManager.setAcceptCookie(AppPreferences.isAcceptCookies());
        }
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        fullScreen = preferences.getBoolean("fullscreen", false);
        urlBar = (RelativeLayout) findViewById(R.id.urlBar);
        backgroundLayout = (RelativeLayout) findViewById(R.id.background);
        slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        fadeOutAnimation.setDuration(250L);
        fadeInAnimation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        slideUpAnimation.setAnimationListener(new SlideUpListener(this));
        slideDownAnimation.setAnimationListener(new SlideDownListener(this));
        // Below SDK 17 the default user agent is read from a throwaway WebView; from 17 on, the
        // static WebSettings call is used.
        if (sdkVersion < 17) {
            userAgent = new WebView(appContext).getSettings().getUserAgentString();
        } else {
            userAgent = WebSettings.getDefaultUserAgent(this);
        }
        webContainer.getLayoutParams();
        defaultUserAgent = userAgent;
        updateSearchEngine();
        stopIcon = getResources().getDrawable(R.drawable.stop_white);
        homeSetting = preferences.getString("home", "http://www.google.com");
        // While useHomeSetting is true the bundled home page is kept; otherwise the "home"
        // preference replaces it.
        if (!useHomeSetting) {
            homePage = homeSetting;
        }
        canNavigate = true;
        iconHeight = getResources().getDrawable(R.drawable.loading).getMinimumHeight();
        iconWidth = getResources().getDrawable(R.drawable.loading).getMinimumWidth();
        // Mode 2 is SOFT_INPUT_STATE_HIDDEN, so the keyboard starts hidden.
        getWindow().setSoftInputMode(2);
        WebIconDatabase.getInstance().open(getDir("icons", 0).getPath());
        tabLayout = (LinearLayout) findViewById(R.id.tabLayout);
        tabScroll = (HorizontalScrollView) findViewById(R.id.tabScroll);
        tabScroll.setBackgroundColor(getResources().getColor(R.color.black));
        tabScroll.setHorizontalScrollBarEnabled(false);
        tabScroll.getVisibility();
        if (sdkVersion > 8) {
            // Mode 2 is View.OVER_SCROLL_NEVER for the tab strip.
            tabScroll.setOverScrollMode(2);
        }
        float density = getApplicationContext().getResources().getDisplayMetrics().density;
        // At density 2.0 these give a 380 px tab width, 54 and 50 px paddings, a 90 px tab height
        // and 20 px of URL padding.
        tabWidth = (int) (190.0F * density + 0.5F);
        tabPaddingLeft = (int) (27.0F * density + 0.5F);
        tabPaddingRight = (int) (25.0F * density + 0.5F);
        boolean smallScreenTabs = isSmallScreen;
        tabHeight = (int) (45.0F * density + 0.5F);
        urlPadding = (int) (density * 10.0F + 0.5F);
        webpageIcon = getResources().getDrawable(R.drawable.webpage_white);
        lockIcon = getResources().getDrawable(R.drawable.lock);
        webpageIcon.setBounds(0, 0, iconWidth / 2, iconHeight / 2);
        lockIcon.setBounds(0, 0, iconWidth / 2, iconHeight / 2);
        // The stop icon keeps full loading-icon size while the page and lock icons use half, so
        // the close target is the largest icon on a label.
        stopIcon.setBounds(0, 0, iconWidth, iconHeight);
        // Thread.run() executes InitTask synchronously on the UI thread, so it completes before
        // reopenOldTabs.
        new Thread(new InitTask(this)).run();
        reopenOldTabs();
        ImageView newTabButton = (ImageView) findViewById(R.id.newTab);
        newTabButton.setBackgroundResource(R.drawable.button);
        newTabButton.setOnClickListener(new NewTabClickListener(this));
        newTabButton.setOnLongClickListener(new NewTabLongClickListener(this));
        initUrlBar();
        if (fullScreen) {
            toggleFullScreen();
        }
        // uiHandler is created after the startup tabs, so onCreateWindow must not run before this
        // point.
        uiHandler = new UiHandler();
        applyTheme();
        MainActivity.urlInput.setOnKeyListener(new UrlKeyListener(this));
        MainActivity.urlInput.setOnEditorActionListener(new UrlEditorListener(this));
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Stores the app's version code when it differs from the saved one. The default of
        // versionCode - 1 makes a fresh install always write it.
        if (preferences.getInt("version", versionCode - 1) != versionCode) {
            prefsEditor.putInt("version", versionCode);
            prefsEditor.commit();
        }
    }

    /**
     * Returns true without adding items, so the options menu is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Turns reading mode off and releases ad resources before destruction.
     */
    @Override
    protected void onDestroy() {
        Log.i("activity", "onDestroy");
        AppPreferences.setReadingMode(false);
        AdResources.release();
        super.onDestroy();
    }

    /**
     * 当前页面按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case 4: {
                currentWebView.getUrl();
                currentWebView.canGoBack();
                Log.i("trace-back", "1");
                Log.i("trace-back", "2");
                // Back is swallowed when consumeBack is set. Otherwise it navigates back if
                // possible, or shows the exit dialog with BackKeyCallback. Both paths return false
                // without calling super.
                if (consumeBack) {
                    return true;
                }
                Log.i("trace-back", "3");
                if (currentWebView.canGoBack()) {
                    Log.i("trace-back", "4");
                    goBack(currentWebView);
                    return false;
                }
                AdManager.getInstance().showExitDialog(instance, true, false, new BackKeyCallback(this));
                return false;
            }
            case 135:
                currentWebView.reload();
                break;
            case 111:
                currentWebView.stopLoading();
                break;
            case 61:
                if (!((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).isActive()) {
                    newTab(homeSetting, true);
                }
                break;
            case 142:
                clearWebViews();
                finish();
                break;
            case 136:
                MainActivity.urlInput.selectAll();
                break;
            case 140:
                startActivity(new Intent("android.intent.action.SETTINGS"));
                break;
            case 141:
                toggleFullScreen();
                break;
            case 67:
                if (!((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).isActive()) {
                    currentWebView.goBack();
                }
                break;
            case 82:
                return true;
            case 84: {
                MainActivity.urlInput.requestFocus();
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(MainActivity.urlInput, 0);
                break;
            }
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A long press on back (keycode 4) drops all WebViews and finishes the activity.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == 4) {
            clearWebViews();
            finish();
            handled = true;
        } else {
            handled = super.onKeyLongPress(keyCode, event);
        }
        return handled;
    }

    /**
     * Frees memory in every background WebView and leaves the tab on screen untouched.
     */
    @Override
    public void onLowMemory() {
        for (int i = 0; i < 12; i++) {
            if (i != currentTab && webViews[i] != null) {
                webViews[i].freeMemory();
            }
        }
        super.onLowMemory();
    }

    /**
     * Handles an intent delivered to the running activity. An "Origin" extra is stored one-based,
     * so its value minus 1 names the tab to load the URL into; for example, 3 loads into
     * webViews[2]. A missing key reads as 0, so origin becomes -1 and is ignored. A "Download"
     * value of 1 starts a download instead, and any other URL opens in a new tab.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        int download = -1;
        if (intent != null) {
            String dataString = intent.getDataString();
            if (dataString != null) {
                int origin = -1;
                try {
                    origin = intent.getExtras().getInt("www.ijoysoft.browser.Origin") - 1;
                } catch (NullPointerException e) {
                }
                try {
                    download = intent.getExtras().getInt("www.ijoysoft.browser.Download");
                } catch (NullPointerException e) {
                }
                if (origin >= 0) {
                    if (webViews != null && webViews[origin] != null) {
                        webViews[origin].loadUrl(dataString);
                    }
                } else if (download == 1) {
                    if (appContext != null) {
                        AppPreferences.startDownload(appContext, dataString, null, null);
                    }
                } else {
                    newTab(dataString, true);
                }
            }
            super.onNewIntent(intent);
        }
    }

    /**
     * Closes and nulls the history helper so the static history readers and onResume recreate it.
     * All WebViews are paused from API 11 on. PauseTask runs on a new background thread.
     */
    @Override
    protected void onPause() {
        AnalyticsAgent.onPause(this);
        Log.i("activity", "onPause");
        if (historyDatabase != null) {
            historyDatabase.close();
            historyDatabase = null;
        }
        if (currentWebView != null && sdkVersion >= 11) {
            currentWebView.onPause();
            for (int i = 0; i < 12; i++) {
                if (webViews[i] != null) {
                    webViews[i].onPause();
                }
            }
        }
        new Thread(new PauseTask(this)).start();
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
    }

    /**
     * Re-applies everything settings may have changed: URL bar and theme, session list, home URL,
     * search engine, WebView resume, cookie acceptance, per-tab settings, full-screen layout and
     * image loading. The current tab is reloaded if it shows the home page, and the tab strip is
     * hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onResume(this);
        initUrlBar();
        applyTheme();
        Log.i("activity", "onResume");
        initSessionItems();
        homeSetting = preferences.getString("home", "http://www.google.com");
        updateSearchEngine();
        if (historyDatabase == null) {
            historyDatabase = new HistoryDatabaseHelper(this);
        }
        if (currentWebView != null) {
            updateProgress(currentTab, currentWebView.getProgress());
            if (sdkVersion >= 11) {
                currentWebView.onResume();
                for (int i = 0; i < 12; i++) {
                    if (webViews[i] != null) {
                        webViews[i].onResume();
                    }
                }
            }
        }
        canNavigate = true;
        if (currentWebView != null) {
            currentWebView.resumeTimers();
        }
        int size = openTabs.size();
        cookieManager = CookieManager.getInstance();
        CookieSyncManager.createInstance(appContext);
        // Overrides the private-browsing rule applied in onCreate; from here on, acceptance
        // follows the preference alone.
        cookieManager.setAcceptCookie(AppPreferences.isAcceptCookies());
        for (int i = 0; i < size; i++) {
            webViews[((Integer) openTabs.get(i)).intValue()].settingsInitialization(appContext);
        }
        // toggleFullScreen runs only when the preference and the bar's current parent disagree, so
        // repeated resumes do not move the bar back and forth.
        if (preferences.getBoolean("fullscreen", false) != fullScreenAttached) {
            toggleFullScreen();
        }
        if (AppPreferences.isLoadImagesEnabled()) {
            if (currentWebView != null) {
                currentWebView.settings.setLoadsImagesAutomatically(true);
            }
        } else if (currentWebView != null) {
            currentWebView.settings.setLoadsImagesAutomatically(false);
        }
        if (currentWebView != null && currentWebView.getUrl() != null && homePage != null
                && currentWebView.getUrl().equals(homePage)) {
            currentWebView.reload();
        }
        getSharedPreferences("settings", 0).getBoolean("tab", true);
        tabScroll.setVisibility(View.GONE);
    }

    /**
     * Persists the session list whenever the activity leaves the foreground.
     */
    @Override
    protected void onStop() {
        Log.i("activity", "onStop");
        if (sessionItems != null) {
            AppPreferences.saveSessionItems(sessionItems);
        }
        super.onStop();
    }

    /**
     * Touch handler for the tab labels. It records the touch point and acts only on ACTION_UP (1).
     * A release over the close area closes the touched tab; a release elsewhere on another tab
     * swaps its WebView in and makes it current. The event is always passed to gestureDetector and
     * always consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touchedTabId = view.getId();
        try {
            webContainer.clearDisappearingChildren();
            touchOnClose = false;
            touchX = (int) event.getX();
            touchY = (int) event.getY();
            drawingRect = new Rect();
            view.getDrawingRect(drawingRect);
            currentTabView.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
            if (event.getAction() != 0 && event.getAction() == 1) {
                // The close area sits at the label's right edge, sized by closeButtonBounds and
                // padded by 15 px horizontally and 5 px vertically, measured in the touched view's
                // own coordinates.
                if (touchX >= drawingRect.right - closeButtonBounds.width() - view.getPaddingRight() - 15
                        && touchX <= drawingRect.right - view.getPaddingRight() + 15
                        && touchY >= view.getPaddingTop() - 5
                        && touchY <= view.getHeight() - view.getPaddingBottom() + 5) {
                    touchOnClose = true;
                }
                if (touchedTabId == currentTab) {
                    if (touchOnClose) {
                        closeTab(touchedTabId);
                        urlBar.bringToFront();
                    }
                } else if (touchedTabId != currentTab) {
                    if (touchOnClose) {
                        closeTab(touchedTabId);
                    } else {
                        if (sdkVersion < 16) {
                            currentTabView.setBackgroundDrawable(tabInactiveDrawable);
                        } else if (sdkVersion > 15) {
                            currentTabView.setBackgroundDrawable(tabInactiveDrawable);
                        }
                        currentTabView.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
                        // Outside full screen the views are swapped directly. In full screen, API
                        // 12 and later fade the incoming view in over 250 ms.
                        if (!fullScreen) {
                            webContainer.addView(webViews[touchedTabId]);
                            webContainer.removeView(currentWebView);
                            urlBar.bringToFront();
                        } else if (sdkVersion >= 12) {
                            webViews[touchedTabId].setAlpha(0.0F);
                            webContainer.addView(webViews[touchedTabId]);
                            try {
                                webViews[touchedTabId].animate().alpha(1.0F).setDuration(250L);
                            } catch (NullPointerException e) {
                            }
                            webContainer.removeView(currentWebView);
                            urlBar.bringToFront();
                        } else {
                            webContainer.removeView(currentWebView);
                            webContainer.addView(webViews[touchedTabId]);
                        }
                        urlBar.bringToFront();
                        currentTab = touchedTabId;
                        currentWebView = webViews[touchedTabId];
                        currentTabView = tabViews[touchedTabId];
                        updateUrlText(tabUrlTitles[currentTab][0]);
                        urlInput.setPadding(urlPadding, 0, urlPadding, 0);
                        if (sdkVersion < 16) {
                            currentTabView.setBackgroundDrawable(tabPressDrawable);
                        } else if (sdkVersion > 15) {
                            currentTabView.setBackgroundDrawable(tabPressDrawable);
                        }
                        updateProgress(currentTab, currentWebView.getProgress());
                        tabScroll.smoothScrollTo(currentTabView.getLeft(), 0);
                        currentWebView.invalidate();
                        // 切换标签页时判断是否显示主界面
                        if (currentWebView.getUrl().equals(homePage)) {
                            homepageLayout.setVisibility(View.VISIBLE);
                            webContainer.setVisibility(View.GONE);
                        } else {
                            homepageLayout.setVisibility(View.GONE);
                            webContainer.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            urlBar.bringToFront();
            // Re-applies the tab paddings, so the touched label keeps the same insets in every
            // state.
            view.setPadding(tabPaddingLeft, 0, tabPaddingRight, 0);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Lightning Error", "Well we dun messed up");
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Activity-level touches are reported as unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
