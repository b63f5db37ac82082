/*
 * Shows a popup list of search engines under an anchor view and saves the engine the user taps.
 * The constructor builds the PopupWindow once. Each show call inflates a fresh content view,
 * themes it and wires all eight items to this listener. onClick maps the tapped item to an engine
 * number from 0 to 7, stores it in SettingsManager, refreshes the toolbar icon through
 * setSearchIcon and closes the popup. setToolbar must be called before any item is tapped, because
 * onClick passes the stored toolbar on.
 */
package com.prisario.browser.home;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prisario.browser.activity.ActivityMain;
import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.util.SettingsManager;
import com.lb.library.DensityUtil;
import com.lb.library.SdkUtil;
import com.lb.library.ViewUtil;

import secure.explorer.web.browser.R;

public final class SearchMenu implements View.OnClickListener
{
    protected ActivityMain activity;
    private Toolbar toolbar;
    private PopupWindow popup;

    public SearchMenu(ActivityMain activity)
    {
        this.activity = activity;
        popup = new PopupWindow(activity);
        // A focusable popup takes key input, so the back key closes it. setOutsideTouchable lets a
        // tap outside close it too.
        popup.setFocusable(true);
        Drawable d = DrawableCompat.wrap(ContextCompat.getDrawable(activity, R.drawable.shape_rect_bg));
        // The multiply value is the theme background color, so a white shape takes that color. The
        // add value 1 only raises the blue channel by one step.
        d.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getBackgroundColor(), 1));
        popup.setBackgroundDrawable(d);
        popup.setOutsideTouchable(true);
        popup.setWidth((int) activity.getResources().getDimension(R.dimen.main_menu_width));
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height follows the inflated list.
        popup.setHeight(-2);
        popup.setAnimationStyle(R.style.SearchMenuAnimStyle);
    }

    public static void setSearchIcon(Toolbar toolbar)
    {
        // Engines 4 and 7 (DuckDuckGo and its lite variant) share one icon.
        switch (SettingsManager.getInstance().getSearchEngine())
        {
            case 0:
                toolbar.setNavigationIcon(R.drawable.ic_search_google);
                break;
            case 1:
                toolbar.setNavigationIcon(R.drawable.ic_search_bing);
                break;
            case 2:
                toolbar.setNavigationIcon(R.drawable.ic_search_yahoo);
                break;
            case 3:
                toolbar.setNavigationIcon(R.drawable.ic_search_startpage);
                break;
            case 4:
            case 7:
                toolbar.setNavigationIcon(R.drawable.ic_search_duckduckgo);
                break;
            case 5:
                toolbar.setNavigationIcon(R.drawable.ic_search_baidu);
                break;
            case 6:
                toolbar.setNavigationIcon(R.drawable.ic_search_yandex);
                break;
        }
    }

    /**
     * Sets a square icon of the given pixel size before the text. It also registers this class as
     * the click listener.
     */
    private void setItemIcon(TextView view, int iconResId, int size)
    {
        Drawable drawable = ContextCompat.getDrawable(activity, iconResId);
        // setBounds is needed because setCompoundDrawables, unlike the WithIntrinsicBounds
        // variant, uses the drawable's bounds as they are.
        drawable.setBounds(0, 0, size, size);
        // In night mode, alpha 0xb4 is 180 of 255, about 70 percent, so icons are dimmed.
        // Otherwise they are fully opaque.
        drawable.setAlpha(ThemeManager.getInstance().isNightMode() ? 0xb4 : 0xff);
        view.setCompoundDrawables(drawable, null, null, null);
        view.setOnClickListener(this);
    }

    public final void show(View anchor)
    {
        int iconSize = DensityUtil.dpToPx(activity, 28.0f);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_search_menu, null);
        // From API 21 the 16 elevation draws a shadow. Older versions instead get a 1 px border in
        // black at alpha 0x20 (about 12 percent), 3dp corners and a transparent fill.
        if (SdkUtil.isAtLeast(21))
        {
            popup.setElevation(16.0f);
        } else
        {
            GradientDrawable gd = new GradientDrawable();
            // Shape 0 is GradientDrawable.RECTANGLE.
            gd.setShape(0);
            gd.setStroke(1, 0x20000000);
            gd.setCornerRadius(DensityUtil.dpToPx(activity, 3.0f));
            gd.setColor(0x00000000);
            ViewUtil.setBackground(contentView, gd);
        }
        ThemeManager.getInstance().applyTheme(contentView);

        // The order of items here does not affect engine numbers, because onClick maps by view id,
        // not by position.
        TextView item = (TextView) contentView.findViewById(R.id.item_google);
        item.setOnClickListener(this);
        setItemIcon(item, R.drawable.ic_search_google, iconSize);
        item = (TextView) contentView.findViewById(R.id.item_bing);
        item.setOnClickListener(this);
        setItemIcon(item, R.drawable.ic_search_bing, iconSize);
        item = (TextView) contentView.findViewById(R.id.item_yahoo);
        item.setOnClickListener(this);
        setItemIcon(item, R.drawable.ic_search_yahoo, iconSize);
        item = (TextView) contentView.findViewById(R.id.item_start_page);
        item.setOnClickListener(this);
        setItemIcon(item, R.drawable.ic_search_startpage, iconSize);
        item = (TextView) contentView.findViewById(R.id.item_duck_go);
        item.setOnClickListener(this);
        setItemIcon(item, R.drawable.ic_search_duckduckgo, iconSize);
        item = (TextView) contentView.findViewById(R.id.item_baidu);
        item.setOnClickListener(this);
        setItemIcon(item, R.drawable.ic_search_baidu, iconSize);
        item = (TextView) contentView.findViewById(R.id.item_yandex);
        item.setOnClickListener(this);
        setItemIcon(item, R.drawable.ic_search_yandex, iconSize);
        item = (TextView) contentView.findViewById(R.id.item_duck_go_lite);
        item.setOnClickListener(this);
        setItemIcon(item, R.drawable.ic_search_duckduckgo, iconSize);
        popup.setContentView(contentView);
        // getLocationOnScreen fills x then y. x is replaced by a fixed 16dp inset from the start
        // edge, and y moves to the anchor's bottom, so the popup opens just below the anchor.
        int[] offset = new int[2];
        anchor.getLocationOnScreen(offset);
        offset[0] = DensityUtil.dpToPx(activity, 16.0f);
        offset[1] += anchor.getHeight();
        popup.showAtLocation(anchor, Gravity.TOP | Gravity.START, offset[0], offset[1]);
    }

    public final void setToolbar(Toolbar toolbar)
    {
        this.toolbar = toolbar;
    }

    public final void onClick(View v)
    {
        // Any id other than the seven named ones, including item_google, falls to the default and
        // selects engine 0.
        int type;
        switch (v.getId())
        {
            case R.id.item_bing:
                type = 1;
                break;
            case R.id.item_yahoo:
                type = 2;
                break;
            case R.id.item_start_page:
                type = 3;
                break;
            case R.id.item_duck_go:
                type = 4;
                break;
            case R.id.item_baidu:
                type = 5;
                break;
            case R.id.item_yandex:
                type = 6;
                break;
            case R.id.item_duck_go_lite:
                type = 7;
                break;
            case R.id.item_google:
            default:
                type = 0;
                break;
        }
        // Saved before setSearchIcon runs, because setSearchIcon reads the engine back from
        // SettingsManager to pick the icon.
        SettingsManager.getInstance().setSearchEngine(type);
        setSearchIcon(toolbar);
        popup.dismiss();
    }
}
