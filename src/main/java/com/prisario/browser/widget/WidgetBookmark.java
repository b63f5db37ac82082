/*
 * Runs the bookmark widget: updateWidget builds the frame (count header, a list backed by
 * BookmarkRemoteViewsService, an empty view, and a broadcast template aimed back at this class),
 * and onReceive handles the intents fired by list rows. The static folderStack is the navigation
 * state shared with the list factory: folder clicks push, back clicks pop, and move, delete and
 * rename broadcasts may adjust it. Every branch that changes state ends in
 * BookmarkManager.notifyChanged, while bookmark clicks and rejected actions return first. onUpdate
 * runs updateWidget on a ThreadManager executor.
 */
package com.prisario.browser.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.RemoteViews;

import bookmark.BookmarkManager;

import com.android.webviewlib.entity.BookmarkItem;
import com.prisario.browser.activity.base.BaseWidget;

import java.util.ArrayList;
import java.util.Stack;

import util.FlagUtils;
import util.LogUtils;

import secure.explorer.web.browser.R;

import helper.RequestCodes;
import helper.WidgetIntents;

import database.BookmarkDatabase;

import thread.ThreadManager;

public class WidgetBookmark extends BaseWidget {
    /**
     * Path of opened folders with the current one on top; empty means the top level.
     */
    public static Stack<BookmarkItem> folderStack = new Stack<>();

    @Override
    protected boolean onReceive(Bundle bundle) {
        // Refresh is wanted when the system sends widget ids or a bookmark-changed flag is set in
        // the extras.
        return bundle.containsKey(AppWidgetManager.EXTRA_APPWIDGET_IDS) || bundle.getBoolean("widget_key_bookmark_changed", false);
    }

    public void updateWidget(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // Nothing is drawn when there are no widget ids.
        if (!(appWidgetIds == null || appWidgetIds.length == 0)) {
            try {
                int count;
                if (BookmarkRemoteViewsService.folderMode) {
                    int id;
                    if (folderStack.isEmpty()) {
                        id = -1;
                    } else {
                        id = folderStack.peek().getId();
                    }
                    // Uses the same -1 top-level id as the list factory so the header matches the
                    // rows.
                    count = BookmarkManager.instance().getFolderCount(id);
                } else {
                    count = BookmarkManager.instance().getRootCount();
                }
                RemoteViews bookmarkView = new RemoteViews(context.getPackageName(), R.layout.widget_bookmark);
                bookmarkView.setTextViewText(R.id.widget_bookmark_count, count + " " + context.getString(R.string.bookmarks));

                Intent service = new Intent(context, BookmarkRemoteViewsService.class);
                // Setting the data to the intent's own URI makes intents with different extras
                // compare as distinct, since intent equality ignores extras; otherwise the system
                // could reuse an adapter bound for other widget ids.
                service.setData(Uri.parse(service.toUri(1)));
                // The whole id array goes under the singular key; the service reads that same key.
                service.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds);
                bookmarkView.setRemoteAdapter(R.id.widget_bookmark_list, service);

                bookmarkView.setTextViewText(R.id.widget_bookmark_empty, context.getString(R.string.no_data_bookmark));
                bookmarkView.setEmptyView(R.id.widget_bookmark_list, R.id.widget_bookmark_empty);

                Intent intent = new Intent(context, WidgetBookmark.class);
                // Row clicks merge their fill-in intents into this template, so the broadcast
                // reaches onReceive(Context, Intent) here; each build takes a fresh request code.
                bookmarkView.setPendingIntentTemplate(R.id.widget_bookmark_list, PendingIntent.getBroadcast(context, RequestCodes.nextCode(), intent, FlagUtils.getFlags(PendingIntent.FLAG_UPDATE_CURRENT)));
                appWidgetManager.updateAppWidget(appWidgetIds, bookmarkView);
                // Makes the factory run onDataSetChanged again, so rows reload and not just the
                // frame.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_bookmark_list);
            } catch (Exception e) {
                // Failures are only logged; the widget keeps its previous views.
                LogUtils.d(TAG, e);
            }
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        BookmarkManager.instance().refresh(false, false, true);
        BookmarkManager.instance().notifyChanged();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class handles the broadcast first; the action checks below handle row clicks
        // and bookmark change events.
        super.onReceive(context, intent);
        BookmarkItem bookmarkItem = (BookmarkItem) intent.getParcelableExtra("widget_key_data");
        // Opening a bookmark leaves the navigation state unchanged, so it returns without
        // notifyChanged.
        if ("com.prisario.browser.ACTION_WIDGET_CLICK_BOOKMARK".equals(intent.getAction())) {
            if (bookmarkItem != null) {
                context.startActivity(WidgetIntents.openUrl(context, bookmarkItem.getUrl()));
            }
            return;
        } else if ("com.prisario.browser.ACTION_WIDGET_CLICK_BOOKMARK_FOLDER".equals(intent.getAction())) {
            if (bookmarkItem != null) {
                folderStack.push(bookmarkItem);
            } else {
                return;
            }
        } else if ("com.prisario.browser.ACTION_WIDGET_CLICK_BOOKMARK_BACK".equals(intent.getAction())) {
            // A pop needs both the extra set by the back row and a non-empty stack.
            if (bookmarkItem != null && !folderStack.isEmpty()) {
                folderStack.pop();
            } else {
                return;
            }
        } else if ("com.prisario.browser.ACTION_WIDGET_BOOKMARK_FOLDER_MOVE".equals(intent.getAction())) {
            // Only items with sort order 1 are handled; their collected children go to
            // updateFolderPath, and a false result ends with no refresh.
            if (bookmarkItem == null || bookmarkItem.getSortOrder() != 1) {
                return;
            }
            ArrayList<BookmarkItem> children = new ArrayList<>();
            BookmarkDatabase.getInstance().collectChildren(children, bookmarkItem);
            if (!WidgetIntents.updateFolderPath(folderStack, children)) {
                return;
            }
        } else if ("com.prisario.browser.ACTION_WIDGET_BOOKMARK_FOLDER_DELETE".equals(intent.getAction())) {
            // A missing item or a false result from removeFolderItem ends without a refresh.
            if (bookmarkItem == null || !WidgetIntents.removeFolderItem(folderStack, bookmarkItem)) {
                return;
            }
        } else if (!"com.prisario.browser.ACTION_WIDGET_BOOKMARK_RENAME".equals(intent.getAction())) {
            return;
        } else {
            BookmarkItem folderItem;
            if (folderStack.isEmpty()) {
                folderItem = null;
            } else {
                folderItem = folderStack.peek();
            }
            boolean z = false;
            // Rename only matters when the renamed item is the current folder, matched by id, with
            // a different title, a null on one side counting as a difference. Example: top folder
            // id 7 titled "A", renamed to "B" with id 7, so z becomes true; renamed to "A" again,
            // it returns.
            if (bookmarkItem != null && folderItem != null && bookmarkItem.getId() == folderItem.getId()) {
                if (bookmarkItem.getTitle() == null && folderItem.getTitle() != null) {
                    z = true;
                } else if (bookmarkItem.getTitle() != null && folderItem.getTitle() == null) {
                    z = true;
                }
                if (!z && bookmarkItem.getTitle() != null) {
                    z = !bookmarkItem.getTitle().equals(folderItem.getTitle());
                }
            }
            if (!z) {
                return;
            }
            // Updating the stacked copy keeps the back row label, which reads this title, in step.
            folderItem.setTitle(bookmarkItem.getTitle());
        }
        // Shared tail for push, pop, move, delete and rename, so the widget redraws from the new
        // state.
        BookmarkManager.instance().notifyChanged();
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        // The rebuild runs on the executor rather than the thread that delivered the update.
        ThreadManager.getExecutor().execute(new Runnable() {
            public void run() {
                updateWidget(context, appWidgetManager, appWidgetIds);
            }
        });
    }
}
