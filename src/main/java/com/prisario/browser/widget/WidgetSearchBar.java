/*
 * Draws the search bar widget: one layout whose whole area fires the PendingIntent from
 * WidgetIntents.searchBar, with hint and button texts taken from string resources. onUpdate hands
 * the rebuild to a ThreadManager executor, and onReceive(Bundle) tells BaseWidget when a refresh
 * is wanted.
 */
package com.prisario.browser.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.RemoteViews;

import bookmark.BookmarkManager;

import com.prisario.browser.activity.base.BaseWidget;

import util.LogUtils;

import secure.explorer.web.browser.R;

import helper.WidgetIntents;

import thread.ThreadManager;

public class WidgetSearchBar extends BaseWidget {

    @Override
    protected boolean onReceive(Bundle bundle) {
        // Refresh when widget ids arrive or the search-bar-changed flag is set.
        return bundle.containsKey(AppWidgetManager.EXTRA_APPWIDGET_IDS) || bundle.getBoolean("widget_key_search_bar_changed", false);
    }

    public void updateWidget(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // Null or empty id arrays skip the rebuild.
        if (!(appWidgetIds == null || appWidgetIds.length == 0)) {
            try {
                RemoteViews searchBarView = new RemoteViews(context.getPackageName(), R.layout.widget_search_bar);
                searchBarView.setOnClickPendingIntent(R.id.layout_widget_search_bar, WidgetIntents.searchBar(context));
                searchBarView.setTextViewText(R.id.widget_search_bar_text, context.getString(R.string.main_url_hint));
                searchBarView.setTextViewText(R.id.widget_search_bar_btn_text, context.getString(R.string.search));
                // One views object is applied to every id at once.
                appWidgetManager.updateAppWidget(appWidgetIds, searchBarView);
            } catch (Exception e) {
                // Errors are only logged; the old views stay in place.
                LogUtils.d(TAG, e);
            }
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Passes true only in the first refresh flag, unlike the other two widgets.
        BookmarkManager.instance().refresh(true, false, false);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        ThreadManager.getExecutor().execute(new Runnable() {
            public void run() {
                // Built off the broadcast thread.
                updateWidget(context, appWidgetManager, appWidgetIds);
            }
        });
    }
}
