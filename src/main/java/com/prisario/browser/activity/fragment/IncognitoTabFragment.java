/*
 * Collects the incognito tabs from TabManager into webViews and shows them as cards in a DeckView,
 * with DeckCallbacks acting as the deck's callback and editing that same list. initViews fills the
 * list, hooks up the deck and posts InitDeckRunnable to scroll to the current tab. updateTabView
 * draws one card from its tab's title, snapshot and current state. HomeTabDialog drives the rest:
 * it checks isTabListEmpty, calls refreshTabs after making a tab, calls selectCurrentTab on
 * switching to this page, and waits on isAnimationFinished before switching pages.
 */
package com.prisario.browser.activity.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.browser.activity.ActivityMain;
import com.prisario.browser.activity.base.BaseFragment;
import com.prisario.browser.home.HomeTabDialog;
import com.prisario.browser.module.web.CustomWebView;
import com.prisario.browser.module.web.TabManager;
import com.prisario.stackview.views.DeckCallback;
import com.prisario.stackview.views.DeckChildView;
import com.prisario.stackview.views.DeckView;
import com.lb.library.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import secure.explorer.web.browser.R;

public final class IncognitoTabFragment extends BaseFragment {
    /**
     * Set in initViews and given the cache flag and callback there; later methods assume it is
     * non-null.
     */
    DeckView deckView;
    DeckCallback deckCallback = new DeckCallbacks(this);
    /**
     * Set in initViews to 5dp converted to pixels.
     */
    float cornerRadius;
    TabManager webManager;
    /**
     * The same list object that DeckCallbacks.getTabList hands to the deck and that onCardRemoved
     * removes from, so both sides always see one list.
     */
    ArrayList webViews;

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_normal_tab;
    }

    @Override
    protected final void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // The cast requires the hosting activity to be ActivityMain.
        this.webManager = ((ActivityMain) this.activity).getTabManager();
        this.cornerRadius = DensityUtil.dpToPx(this.activity, 5.0f);
        this.webViews = new ArrayList();
        // Keeps only tabs whose settings say incognito, in TabManager's order, so deck positions
        // count incognito tabs only.
        for (int i = 0; i < this.webManager.getTabCount(); i++) {
            CustomWebView tab = this.webManager.getTab(i);
            if (tab.settingsParams.isIncognito()) {
                this.webViews.add(tab);
            }
        }
        this.deckView = (DeckView) view.findViewById(R.id.deckview);
        this.deckView.cacheEnabled = true;
        // Set after webViews is filled, so the first getTabList call returns the filtered list.
        this.deckView.setCallback(this.deckCallback);
        // The scroll is deferred to a posted runnable instead of running inside initViews.
        view.post(new InitDeckRunnable(this));
    }

    public final void updateTabView(CustomWebView customWebView, DeckChildView deckChildView) {
        // A null card view means the tab has no attached card, and nothing is drawn.
        if (deckChildView != null) {
            String title = customWebView.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = this.activity.getString(R.string.new_tab);
            }
            Bitmap defaultBitmap;
            // Home-page tabs show the home controller's snapshot. When the chosen snapshot is
            // null, a bitmap is decoded from the HOME_DEFAULT_BMP file under WEB_DIR and the
            // package name.
            if (customWebView.isHomePage()) {
                defaultBitmap = this.webManager.getHomeController().getSnapshot();
            } else {
                defaultBitmap = customWebView.getSnapshot();
            }
            int color;
            // The current tab gets the theme blue; every other card gets one fixed color.
            if (this.webManager.getCurrentTab().equals(customWebView)) {
                color = this.activity.getResources().getColor(R.color.theme_color_blue);
            } else {
                color = -1761607681;
            }
            deckChildView.bindData(customWebView, defaultBitmap == null ? BitmapFactory.decodeFile(HomeTabDialog.WEB_DIR + getContext().getPackageName() + "/HOME_DEFAULT_BMP") : defaultBitmap, title, color);
            // setOutlineProvider and setClipToOutline exist only from API 21, so older devices get
            // unclipped cards.
            if (Build.VERSION.SDK_INT >= 21) {
                deckChildView.getChildAt(0).setOutlineProvider(new CardOutlineProvider(this));
                deckChildView.getChildAt(0).setClipToOutline(true);
            }
        }
    }

    public final boolean isTabListEmpty() {
        return this.webViews.isEmpty();
    }

    /**
     * refreshing is true only while notifyDataSetChanged runs. Incognito tabs are appended to the
     * existing list; HomeTabDialog calls this right after isTabListEmpty returned true and a new
     * tab was made.
     */
    public final void refreshTabs() {
        this.deckView.refreshing = true;
        this.webManager = ((ActivityMain) this.activity).getTabManager();
        for (int i = 0; i < this.webManager.getTabCount(); i++) {
            CustomWebView tab = this.webManager.getTab(i);
            if (tab.settingsParams.isIncognito()) {
                this.webViews.add(tab);
            }
        }
        this.deckView.notifyDataSetChanged();
        this.deckView.refreshing = false;
    }

    public final void selectCurrentTab() {
        // If the current tab is not incognito, privateWebView is handed to switchToTab before the
        // current tab's card is refreshed.
        if (!this.webManager.getCurrentTab().settingsParams.isIncognito()) {
            this.webManager.switchToTab(this.webManager.privateWebView);
        }
        // The current tab is read again after the possible switch, so the refreshed card belongs
        // to the tab now current.
        CustomWebView currentTab = this.webManager.getCurrentTab();
        updateTabView(currentTab, (DeckChildView) this.deckView.getChildViewMap().get(currentTab));
    }

    /**
     * Returns false as soon as any attached card's alpha differs from 1. Tabs with no card view
     * are skipped, and an empty list gives true.
     */
    public final boolean isAnimationFinished() {
        HashMap childMap = this.deckView.getChildViewMap();
        Iterator it = this.webViews.iterator();
        while (it.hasNext()) {
            DeckChildView deckChildView = (DeckChildView) childMap.get(it.next());
            if (deckChildView != null && deckChildView.getAlpha() != 1.0f) {
                return false;
            }
        }
        return true;
    }
}
