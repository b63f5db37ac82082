/*
 * Supplies the rows of the bookmark widget's list: the system binds to this service through the
 * adapter intent that WidgetBookmark.updateWidget builds, and the returned factory reloads its
 * lists in onDataSetChanged and then draws rows in getViewAt. Both methods read WidgetBookmark's
 * static folderStack and this class's static folderMode, so the rows depend on the folder the user
 * has opened in the widget. In folder mode the rows are an optional back row, then child folders,
 * then bookmarks; otherwise they are the root items. Each row carries a fill-in intent whose
 * action WidgetBookmark.onReceive handles.
 */
package com.prisario.browser.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import bookmark.BookmarkManager;

import com.android.webviewlib.entity.BookmarkItem;

import java.util.Comparator;
import java.util.List;

import image.ImageLoader;
import util.CollectionUtils;
import skin.SkinManager;

import secure.explorer.web.browser.R;

import helper.BookmarkSorter;

public class BookmarkRemoteViewsService extends RemoteViewsService {
    /**
     * Static switch between root listing and folder navigation; WidgetBookmark.updateWidget reads
     * it too, so its count header and this list follow the same mode.
     */
    public static boolean folderMode = false;
    /**
     * Widget ids from the binding intent, passed to ImageLoader for icon loads; null when the
     * intent has none, which skips icon loading entirely.
     */
    private int[] appWidgetIds;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The array is read under the singular EXTRA_APPWIDGET_ID key because that is the key
        // WidgetBookmark.updateWidget stores it under.
        appWidgetIds = intent != null ? intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_ID) : null;
        return new BookmarkFactory();
    }

    private class BookmarkFactory implements RemoteViewsFactory {
        /**
         * Bookmarks at the current level, listed after the folders.
         */
        private List<BookmarkItem> bookmarkItems;
        /**
         * Child folders of the current level; null outside folder mode.
         */
        private List<BookmarkItem> folderItems;
        /**
         * True when position 0 is the back row; set at the end of onDataSetChanged and used by
         * getCount and getViewAt.
         */
        private boolean showBackItem;

        @Override
        public void onCreate() {

        }

        @Override
        public void onDataSetChanged() {
            int id;
            BookmarkItem folderItem;
            // The top of the stack is the folder being shown; an empty stack means the top level,
            // which folder mode queries as id -1.
            if (WidgetBookmark.folderStack.isEmpty()) {
                folderItem = null;
            } else {
                folderItem = WidgetBookmark.folderStack.peek();
            }
            if (folderMode) {
                id = folderItem == null ? -1 : folderItem.getId();
                // As used here, index 0 holds the child folders and index 1 the bookmarks.
                List<BookmarkItem>[] items = BookmarkManager.instance().getChildren(id);
                folderItems = items[0];
                bookmarkItems = items[1];
            } else {
                folderItems = null;
                bookmarkItems = BookmarkManager.instance().getRootItems();
            }
            Comparator<BookmarkItem> comparator = BookmarkSorter.instance().getComparator();
            if (!CollectionUtils.isEmpty(folderItems)) {
                BookmarkSorter.sort(folderItems, comparator);
            }
            if (!CollectionUtils.isEmpty(bookmarkItems)) {
                BookmarkSorter.sort(bookmarkItems, comparator);
            }
            // Icons are requested only for bookmarks whose URL has no cached bitmap; until one
            // arrives, getViewAt draws the default icon.
            if (!CollectionUtils.isEmpty(bookmarkItems) && appWidgetIds != null) {
                for (BookmarkItem bookmarkItem : bookmarkItems) {
                    if (!BookmarkManager.instance().getIconCache().containsKey(bookmarkItem.getUrl())) {
                        ImageLoader.load(getApplicationContext(), bookmarkItem, appWidgetIds);
                    }
                }
            }
            // A back row appears only in folder mode with a folder open, never at the top level.
            showBackItem = folderMode && folderItem != null;
        }

        @Override
        public void onDestroy() {

        }

        @Override
        public int getCount() {
            // Example: inside a folder holding 2 subfolders and 3 bookmarks, the count is 2 + 3 +
            // 1 = 6.
            return (folderItems == null ? 0 : folderItems.size()) + (bookmarkItems == null ? 0 : bookmarkItems.size()) + (showBackItem ? 1 : 0);
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews bookmarkView = new RemoteViews(getPackageName(), R.layout.widget_bookmark_item);
            BookmarkItem folderItem;
            if (WidgetBookmark.folderStack.isEmpty()) {
                folderItem = null;
            } else {
                folderItem = WidgetBookmark.folderStack.peek();
            }
            // Inside a folder, the first row leads back to the parent folder
            if (position == 0 && showBackItem && folderItem != null) {
                bookmarkView.setImageViewResource(R.id.widget_bookmark_item_icon, R.drawable.vector_list_folder);
                bookmarkView.setTextViewText(R.id.widget_bookmark_item_title, "上一页: " + folderItem.getTitle());
                Intent intent = new Intent();
                intent.setAction("com.prisario.browser.ACTION_WIDGET_CLICK_BOOKMARK_BACK");
                // Carries the current folder; WidgetBookmark.onReceive pops the stack only when
                // this extra is present.
                intent.putExtra("widget_key_data", folderItem);
                bookmarkView.setOnClickFillInIntent(R.id.widget_bookmark_item_layout, intent);
                return bookmarkView;
            }
            List<BookmarkItem> list;
            BookmarkItem item = null;
            // Shift past the back row so position indexes folders then bookmarks.
            if (showBackItem) {
                position--;
            }
            // Example: with a back row, 2 folders and 3 bookmarks, row 4 becomes 3 after the
            // shift; 3 >= 2, so it is bookmark index 1.
            if (!CollectionUtils.isEmpty(folderItems) && !CollectionUtils.isEmpty(bookmarkItems)) {
                if (position >= folderItems.size()) {
                    list = bookmarkItems;
                    position = position - folderItems.size();
                } else {
                    list = folderItems;
                }
            } else if (!CollectionUtils.isEmpty(bookmarkItems)) {
                list = bookmarkItems;
            } else if (CollectionUtils.isEmpty(folderItems) || !folderMode) {
                return null;
            } else {
                list = folderItems;
            }
            item = list.get(position);
            Intent intent = new Intent();
            // This code treats sort order 0 as a bookmark and any other value as a folder,
            // choosing both the icon and the click action from it.
            if (item.getSortOrder() == 0) {
                intent.setAction("com.prisario.browser.ACTION_WIDGET_CLICK_BOOKMARK");
                Bitmap bitmap = BookmarkManager.instance().getIconCache().get(item.getUrl());
                // A recycled bitmap cannot be drawn, so it falls back to the day or night default
                // icon like a missing one.
                if (bitmap == null || bitmap.isRecycled()) {
                    bookmarkView.setImageViewResource(R.id.widget_bookmark_item_icon, SkinManager.instance().isNightMode() ? R.drawable.ic_web_night : R.drawable.ic_web_day);
                } else {
                    bookmarkView.setImageViewBitmap(R.id.widget_bookmark_item_icon, bitmap);
                }
            } else {
                bookmarkView.setImageViewResource(R.id.widget_bookmark_item_icon, R.drawable.vector_list_folder);
                intent.setAction("com.prisario.browser.ACTION_WIDGET_CLICK_BOOKMARK_FOLDER");
            }
            bookmarkView.setTextViewText(R.id.widget_bookmark_item_title, item.getTitle());
            // Every row passes its item so onReceive can open the URL or push the folder.
            intent.putExtra("widget_key_data", item);
            bookmarkView.setOnClickFillInIntent(R.id.widget_bookmark_item_layout, intent);
            return bookmarkView;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host show its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            // Back, folder and bookmark rows all use the same item layout.
            return 1;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the row positions.
            return (long) position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
