/*
 * Shows browsing history in a plain ListView with per-row checkboxes, a select-all box and a
 * delete button, all driven through a HistoryAdapter. loadHistory reshapes MainActivity's history
 * table into three-slot rows. onCreate has to set context before calling it, because the table is
 * read through that context. The back button starts MainActivity and finishes.
 */
package www.ijoysoft.browser.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class CommonHistoryActivity extends Activity {

    BrowserListAdapter historyAdapter;
    Context context;
    List historyItems;

    // Each entry is {url column, title column, selection flag}
    public final List loadHistory() {
        // Each entry is a flat String[3], unlike the 1x3 arrays built for bookmarks. The two
        // source columns are swapped, and rows with a null first column are skipped. all.length is
        // read directly, so MainActivity.loadHistory has to return an array here.
        List result = new ArrayList();
        String[][] all = MainActivity.loadHistory(context);
        for (int i = 0; i < all.length; i++) {
            if (all[i][0] != null) {
                String[] item = new String[3];
                item[0] = all[i][1];
                item[1] = all[i][0];
                result.add(item);
            }
        }
        return result;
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
            view = LayoutInflater.from(this).inflate(R.layout.editor_common_history_popwindow_night, null);
        }else {
            view = LayoutInflater.from(this).inflate(R.layout.editot_common_history_popwindow, null);
        }
        setContentView(view);
        // Must come before loadHistory, which passes context on to MainActivity.loadHistory.
        context = this;
        // The same list backs the adapter and decides below whether select-all starts enabled.
        List items = loadHistory();
        ImageView backButton = (ImageView) findViewById(R.id.title_back);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        AppPreferences.applyThemeColor(titleLayout);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommonHistoryActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        ListView lv = (ListView) findViewById(R.id.ListView);
        final CheckBox allCheckBox = (CheckBox) findViewById(R.id.all);
        AppPreferences.applyThemeCheckBox(CommonHistoryActivity.this, allCheckBox);
        final ImageView deleteHistory = (ImageView) findViewById(R.id.delete);
        // Both callbacks enable select-all and set the enabled delete drawable for the current
        // mode. Only onUnselect also unchecks select-all.
        final HistoryAdapter adapter = new HistoryAdapter(this, items,
                new HistoryAdapter.SelectListener() {

                    @Override
                    public void onSelect() {
                        allCheckBox.setEnabled(true);
                        if (AppPreferences.isNightMode()){
                            deleteHistory.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
                        }else {
                            deleteHistory.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                        }
                    }

                    @Override
                    public void onUnselect() {
                        allCheckBox.setChecked(false);
                        allCheckBox.setEnabled(true);
                        if (AppPreferences.isNightMode()){
                            deleteHistory.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
                        }else {
                            deleteHistory.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                        }
                    }

                });
        lv.setAdapter(adapter);
        // With no history, select-all is disabled. The delete icon looks the same in both branches
        // apart from the day or night choice.
        if (items.size() > 0) {
            allCheckBox.setEnabled(true);
            if (AppPreferences.isNightMode()){
                deleteHistory.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
            }else {
                deleteHistory.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
            }
        } else {
            allCheckBox.setEnabled(false);
            if (AppPreferences.isNightMode()){
                deleteHistory.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
            }else {
                deleteHistory.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
            }
        }

        allCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the adapter's toggle is called; whether that selects or clears every row is
                // left to HistoryAdapter.
                adapter.toggleSelectAll();
            }
        });
        deleteHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Select-all is unchecked before the adapter deletes, so it does not stay checked
                // over the rows that remain.
                allCheckBox.setChecked(false);
                if (AppPreferences.isNightMode()){
                    deleteHistory.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
                }else {
                    deleteHistory.setBackground(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
                }
                adapter.delete();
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
