/*
 * Lets the user pick a theme color from a grid of six named colors. A tap stores the grid position
 * as the theme index, calls ActivityCollector.clear and launches MainActivity. The layout variant
 * depends on night mode and on MainActivity.isSmallScreen. onActivityResult takes results for
 * request codes 1 and 2: it resolves each URI to a file path, appends the path to the custom
 * background list kept in AppPreferences, and adds a matching grid entry.
 */
package www.ijoysoft.browser.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;
import www.ijoysoft.browser.adapter.ColorListAdapter;
import www.ijoysoft.browser.util.AppPreferences;
import www.ijoysoft.browser.util.StatusBarHelper;

public class ChangColorActivity extends Activity {

    /**
     * Grid entries: the six built-in names first, then one entry for each image added through
     * onActivityResult.
     */
    private List colorNames;
    private GridView gridView;
    private ImageView backButton, editButton;
    ColorListAdapter colorAdapter;
    RelativeLayout titleLayout;

    /**
     * Returns null for a null URI, for any scheme other than file or content, or when the content
     * query gives no row or no DATA column. A URI with no scheme is treated like a file URI, and
     * its path is used as is.
     */
    private String getPathFromUri(Uri uri) {
        String path = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            if (scheme == null)
                path = uri.getPath();
            else if ("file".equals(scheme)) {
                path = uri.getPath();
            } else if ("content".equals(scheme)) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri,
                        filePathColumn, null, null, null);
                if (cursor != null) {
                    // Only the first row is read, and the cursor is closed whether or not it had a
                    // row.
                    if (cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex >= 0)
                            path = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
            }
        }
        return path;
    }

    /**
     * Chooses among four layouts: night or day, each in a small-screen or large variant picked by
     * MainActivity.isSmallScreen.
     */
    public final void initViews() {
        if (AppPreferences.isNightMode()) {
            if (MainActivity.isSmallScreen) {
                setContentView(R.layout.change_color_activity_night);
            }else {
                setContentView(R.layout.change_color_activity_night_large);
            }
        } else {
            if (MainActivity.isSmallScreen) {
                setContentView(R.layout.change_color_activity);
            }else {
                setContentView(R.layout.change_color_activity_large);
            }
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //noinspection ResourceType,deprecation
            StatusBarHelper statusBarHelper = new StatusBarHelper(ChangColorActivity.this);
            statusBarHelper.setStatusBarTintEnabled(true);
            statusBarHelper.setStatusBarTintColor(AppPreferences.getStatusBarColor(ChangColorActivity.this));
        }
        titleLayout  = (RelativeLayout) findViewById(R.id.title_layout);
        gridView = (GridView) findViewById(R.id.gridview);
        editButton = (ImageView) findViewById(R.id.title_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangColorActivity.this, EditColorActivity.class);
                startActivity(intent);
                // ActivityCollector.clear is called here only in night mode.
                if (AppPreferences.isNightMode()) {
                    ActivityCollector.clear();
                }
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The grid position becomes the stored theme index, so the order of
                        // colorNames below decides which index each color gets, starting with Blue
                        // at 0.
                        AppPreferences.setThemeColorIndex(position);
                        gridView.setAdapter(colorAdapter);
                        ActivityCollector.clear();
                        Intent intent = new Intent(ChangColorActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                });

        backButton = (ImageView) findViewById(R.id.title_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Unlike the exits in the other settings screens, this one does not call finish;
                // in night mode it also calls ActivityCollector.clear after starting MainActivity.
                Intent intent = new Intent(ChangColorActivity.this, MainActivity.class);
                startActivity(intent);
                if (AppPreferences.isNightMode()) {
                    ActivityCollector.clear();
                }
            }
        });
        colorNames = new ArrayList();
        colorNames.add("Blue");
        colorNames.add("Black");
        colorNames.add("Green");
        colorNames.add("Pink");
        colorNames.add("Orange");
        colorNames.add("Cyan");
        // No color is marked as selected in night mode
        int selectedIndex = AppPreferences.isNightMode() ? -1 : AppPreferences.getThemeColorIndex();
        AppPreferences.applyThemeColor(titleLayout);
        colorAdapter = new ColorListAdapter(ChangColorActivity.this, colorNames, selectedIndex, true);
        gridView.setAdapter(colorAdapter);

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int resultCode, int resultCode2, Intent intent) {
        super.onActivityResult(resultCode, resultCode2, intent);

        switch (resultCode) {
            case 1:
                if (intent != null) {
                    List imageBg = new ArrayList();
                    Uri uri = intent.getData();
                    String path = getPathFromUri(uri);
                    // The stored list is loaded first and the new path appended to it, so earlier
                    // custom backgrounds are kept.
                    AppPreferences.loadCustomBackgrounds(imageBg);
                    imageBg.add(path);
                    AppPreferences.saveCustomBackgrounds(imageBg);
                    // The label number is taken before the add: with only the six built-ins
                    // present the size is 6, giving 1, and the next added image gets 2.
                    colorNames.add("\u95bc\u5949\u4e9c\u9423\u70ac\u7a0a\u951f\ufffd" + (colorNames.size() - 5));
                    colorAdapter.notifyDataSetChanged();
                    Log.i("changle-uri", uri + "");
                }
                break;
            case 2:
                if (intent != null) {
                    List imageBg = new ArrayList();
                    Uri uri=intent.getData();
                    String path=getPathFromUri(uri);
                    AppPreferences.loadCustomBackgrounds(imageBg);
                    imageBg.add(path);
                    AppPreferences.saveCustomBackgrounds(imageBg);
                    colorNames.add("\u95bc\u5949\u4e9c\u9423\u70ac\u7a0a\u951f\ufffd" + (colorNames.size() - 5));
                    colorAdapter.notifyDataSetChanged();
                    Log.i("changle-uri2", uri + "");
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initViews();
        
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
