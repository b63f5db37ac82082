/*
 * Draws the search shortcut widget: five click areas (bar, mic, traceless, bookmark, history),
 * each bound to its own PendingIntent from WidgetIntents, plus a search engine icon and five
 * labels from string resources. It follows the same pattern as WidgetSearchBar: onReceive(Bundle)
 * decides when BaseWidget refreshes, and onUpdate runs updateWidget on a ThreadManager executor.
 * The rebuild is skipped for null or empty id arrays, and failures are only logged.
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

public class WidgetSearchShortcut extends BaseWidget {

    @Override
    protected boolean onReceive(Bundle bundle) {
        // Refresh when widget ids arrive or the search-shortcut-changed flag is set.
        return bundle.containsKey(AppWidgetManager.EXTRA_APPWIDGET_IDS) || bundle.getBoolean("widget_key_search_shortcut_changed", false);
    }

    public void updateWidget(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        if (!(appWidgetIds == null || appWidgetIds.length == 0)) {
            try {
                RemoteViews searchShortcutView = new RemoteViews(context.getPackageName(), R.layout.widget_search_shortcut);
                // The bar area uses the same PendingIntent factory as WidgetSearchBar, so both
                // widgets launch the same target.
                searchShortcutView.setOnClickPendingIntent(R.id.widget_search_shortcut_bar_layout, WidgetIntents.searchBar(context));
                searchShortcutView.setOnClickPendingIntent(R.id.widget_search_shortcut_mic_layout, WidgetIntents.voice(context));
                searchShortcutView.setOnClickPendingIntent(R.id.widget_search_shortcut_traceless_layout, WidgetIntents.traceless(context));
                searchShortcutView.setOnClickPendingIntent(R.id.widget_search_shortcut_bookmark_layout, WidgetIntents.bookmark(context));
                searchShortcutView.setOnClickPendingIntent(R.id.widget_search_shortcut_history_layout, WidgetIntents.history(context));
                // The engine icon is read at rebuild time, so a change shows only after the next
                // rebuild.
                searchShortcutView.setImageViewResource(R.id.widget_search_shortcut_search_engine, WidgetIntents.searchEngineIcon());
                searchShortcutView.setTextViewText(R.id.widget_search_shortcut_bar_text, context.getString(R.string.main_url_hint));
                searchShortcutView.setTextViewText(R.id.widget_search_shortcut_mic_text, context.getString(R.string.voice));
                searchShortcutView.setTextViewText(R.id.widget_search_shortcut_traceless_text, context.getString(R.string.privacy));
                searchShortcutView.setTextViewText(R.id.widget_search_shortcut_bookmark_text, context.getString(R.string.bookmark));
                searchShortcutView.setTextViewText(R.id.widget_search_shortcut_history_text, context.getString(R.string.history));
                // One views object serves every widget instance in the array.
                appWidgetManager.updateAppWidget(appWidgetIds, searchShortcutView);
            } catch (Exception e) {
                LogUtils.d(TAG, e);
            }
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Passes true only in the second refresh flag.
        BookmarkManager.instance().refresh(false, true, false);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // The rebuild runs on the shared executor, not on the thread that called onUpdate.
        ThreadManager.getExecutor().execute(new Runnable() {
            public void run() {
                updateWidget(context, appWidgetManager, appWidgetIds);
            }
        });
    }
}
