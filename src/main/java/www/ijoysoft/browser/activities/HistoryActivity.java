/*
 * Shows the browsing history in a list with a select-all checkbox and a delete icon, using a night
 * or day layout and tinting the status bar on API 19 and later. A HistoryAdapter is created with
 * null data and a HistorySelectListener that holds the checkbox and the delete icon. The
 * select-all and delete listeners get that same adapter, and the delete listener also gets the
 * delete icon and checkbox, so these listeners can act on shared widgets. getGroup returns one
 * history group from MainActivity by a 1-based number.
 */
package www.ijoysoft.browser.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;
import www.ijoysoft.browser.adapter.HistoryAdapter;
import www.ijoysoft.browser.util.AppPreferences;
import www.ijoysoft.browser.util.StatusBarHelper;

public class HistoryActivity extends Activity {
    List historyList;
    Context context;
    BrowserListAdapter dialog;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before setContentView, or Android throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        View v = null;
        if (AppPreferences.isNightMode()) {
            LayoutInflater mInflater = LayoutInflater.from(this);
            v = mInflater.inflate(R.layout.editor_history_popwindow_night, null);
        } else {
            LayoutInflater mInflater = LayoutInflater.from(this);
            v = mInflater.inflate(R.layout.editor_history_popwindow, null);
        }
        setContentView(v);

        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarHelper statusbar = new StatusBarHelper(this);
            statusbar.setTintEnabled(true);
            statusbar.setTintColor(AppPreferences.getStatusBarColor(this));
        }
        context = this;
        ImageView backToMain = (ImageView) findViewById(R.id.title_back);
        backToMain.setOnClickListener(new HistoryBackClickListener(this));
        ListView listView = (ListView) findViewById(R.id.ListView);
        CheckBox checkBox = (CheckBox) findViewById(R.id.all);
        // The checkbox style and title style come from AppPreferences, so these widgets follow the
        // same theme as the other screens.
        AppPreferences.applyCheckBoxStyle(this, checkBox);
        final ImageView delete = (ImageView) findViewById(R.id.delete);

        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        AppPreferences.applyTitleStyle(titleLayout);
        // No data is passed in here. The HistorySelectListener holds the select-all box and the
        // delete icon.
        final HistoryAdapter listAdapter = new HistoryAdapter(this, null, new HistorySelectListener(this, checkBox, delete));
        listView.setAdapter(listAdapter);
        List historyItems = null;
        if (historyItems == null || historyItems.size() <= 0) {
            checkBox.setEnabled(false);
            if (AppPreferences.isNightMode()) {
                delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
            } else {
                delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
            }
        } else {
            checkBox.setEnabled(true);
            if (AppPreferences.isNightMode()) {
                delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
            } else {
                delete.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
            }
        }

        // Select-all acts on the same adapter instance that is bound to the ListView.
        checkBox.setOnClickListener(new SelectAllClickListener(this, listAdapter));

        // The delete listener gets the adapter, the icon and the checkbox, so it can change all
        // three after a delete.
        delete.setOnClickListener(new HistoryDeleteClickListener(this, listAdapter, delete, checkBox));
    }

    /**
     * group is 1-based: group 1 reads index 0 of MainActivity's history groups. A group of 0, or
     * one above the number of groups, throws IndexOutOfBoundsException. The element is cast to a
     * List.
     */
    public final List getGroup(int group) {
        List historyGroups = MainActivity.getHistoryGroups(this);
        List gList = new ArrayList();
        gList = (List) historyGroups.get(group - 1);
        return gList;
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
