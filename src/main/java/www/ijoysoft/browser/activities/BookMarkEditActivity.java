/*
 * Shows the stored bookmarks in a DragListView for editing. Rows can be dragged to reorder,
 * checked one by one or all at once, and the checked rows deleted through the DragListAdapter.
 * loadBookmarks turns MainActivity's bookmark table into the row arrays the adapter expects. Drag
 * results are kept in a separate items list, filled from a fresh loadBookmarks call on the first
 * drop, not in the list given to the adapter. The back button returns by starting MainActivity and
 * finishing.
 */
package www.ijoysoft.browser.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;
import www.ijoysoft.browser.View.draglistview.DragListAdapter;
import www.ijoysoft.browser.View.draglistview.DragListView;
import www.ijoysoft.browser.util.AppPreferences;
import www.ijoysoft.browser.util.StatusBarHelper;

public class BookMarkEditActivity extends Activity {
    BrowserListAdapter adapter;
    
    /**
     * Reordered bookmark rows; null until the first drop, and replaced by a newly built list on
     * each drop after that.
     */
    List items;

    // Each row becomes a 1x3 array holding {url column, title column, selection flag}
    public static ArrayList loadBookmarks() {
        // Rows whose first column is null are skipped, and the two columns are swapped so that
        // source column 1 lands in slot 0; the third slot stays null. A null table yields an empty
        // list, never null.
        ArrayList result = new ArrayList();
        String[][] rows = MainActivity.loadBookmarks();
        if (rows != null) {
            for (int i = 0; i < rows.length; i++) {
                if (rows[i][0] != null) {
                    String[][] singleRow = new String[1][3];
                    singleRow[0][0] = rows[i][1];
                    singleRow[0][1] = rows[i][0];
                    result.add(singleRow);
                }
            }
            return result;
        } else {
            return result;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        View view;
        if (AppPreferences.isNightMode()){
            view = LayoutInflater.from(this).inflate(R.layout.editor_bookmark_popwindow_night, null);
        }else {
            view = LayoutInflater.from(this).inflate(R.layout.editor_bookmark_popwindow, null);
        }
        setContentView(view);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //noinspection ResourceType,deprecation
            StatusBarHelper statusBarHelper = new StatusBarHelper(BookMarkEditActivity.this);
            statusBarHelper.setStatusBarTintEnabled(true);
            statusBarHelper.setStatusBarTintColor(AppPreferences.getStatusBarColor(BookMarkEditActivity.this));
        }

        // This list is what the adapter displays, and its size decides below whether select-all
        // starts enabled.
        ArrayList bookmarks = loadBookmarks();
        ImageView backButton = (ImageView) findViewById(R.id.title_back);
        final CheckBox checkAllBox = (CheckBox) findViewById(R.id.all);
        final ImageView deleteBookmark = (ImageView) findViewById(R.id.delete);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        AppPreferences.applyThemeColor(titleLayout);
        AppPreferences.applyThemeCheckBox(BookMarkEditActivity.this, checkAllBox);
        DragListView mDragListView = (DragListView) findViewById(R.id.DragListView);
        mDragListView.setDropListener(new DragListView.DropListener() {
            @Override
            public void onDrop(int dragIndex, int dropIndex) {
                // Because items starts out null, the first drop loads the bookmarks so there is a
                // list to reorder.
                if (items == null) {
                    items = loadBookmarks();
                }
                // Rebuild the list with the dragged item moved to its drop position
                List newList = new ArrayList();
                // Trace with items A,B,C,D,E: dragging index 1 to 3 skips B at i=1, then at i=3
                // adds D followed by B, giving A,C,D,B,E. Dragging 3 to 1 adds D then B at i=1 and
                // skips D at i=3, giving A,D,B,C,E.
                Object object = items.get(dragIndex);
                for (int i = 0; i < items.size(); i++) {
                    if (i == dragIndex) {
                        // When the drag and drop indices are equal, the item is kept in its own
                        // slot and no toast is shown, because the drop branch is never reached.
                        if (dragIndex == dropIndex) {
                            newList.add(object);
                        }
                    } else if (i == dropIndex) {
                        if (dragIndex > dropIndex) {
                            newList.add(object);
                        }
                        if (dropIndex >= 0) {
                            newList.add(items.get(dropIndex));
                        }
                        if (dragIndex < dropIndex) {
                            newList.add(object);
                        }
                        // Only one index equals dropIndex, so the toast appears once for each
                        // move.
                        Toast.makeText(BookMarkEditActivity.this, R.string.bookmark_changed, Toast.LENGTH_SHORT).show();
                    } else {
                        newList.add(items.get(i));
                    }
                }
                items = newList;
            }
        });
        final DragListAdapter mDragAdapter = new DragListAdapter(this, bookmarks, true,
                new DragListAdapter.SelectListener() {
                    @Override
                    public void onSelect() {
                        // Both select callbacks enable select-all and set the same enabled delete
                        // drawable for the current mode. Only onUnselect also unchecks select-all.
                        checkAllBox.setEnabled(true);
                        if (AppPreferences.isNightMode()){
                            deleteBookmark.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
                        }else {
                            deleteBookmark.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                        }
                    }

                    @Override
                    public void onUnselect() {
                        checkAllBox.setChecked(false);
                        checkAllBox.setEnabled(true);
                        if (AppPreferences.isNightMode()){
                            deleteBookmark.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
                        }else {
                            deleteBookmark.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                        }
                    }
                });
        mDragListView.setAdapter(mDragAdapter);
        // Select-all is disabled when there are no bookmarks. The delete icon gets the same
        // enabled drawable in both branches; only the day or night choice differs.
        if (bookmarks.size() > 0) {
            checkAllBox.setEnabled(true);
            if (AppPreferences.isNightMode()){
                deleteBookmark.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
            }else {
                deleteBookmark.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
            }
        } else {
            checkAllBox.setEnabled(false);
            if (AppPreferences.isNightMode()){
                deleteBookmark.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
            }else {
                deleteBookmark.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
            }
        }

        checkAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the adapter's toggle is called; the checkbox's own checked state is not
                // passed to it.
                mDragAdapter.toggleSelectAll();
            }
        });
        deleteBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all is reset before the delete, so it is not left checked over the rows
                // that remain.
                checkAllBox.setChecked(false);
                if (AppPreferences.isNightMode()){
                    deleteBookmark.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
                }else {
                    deleteBookmark.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                }
                mDragAdapter.deleteSelected(mDragAdapter);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BookMarkEditActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.a.a.b_2.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.a.a.b_2.b(this);
    }
}
