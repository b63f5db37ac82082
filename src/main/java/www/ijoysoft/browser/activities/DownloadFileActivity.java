/*
 * Shows the list of downloaded files. onCreate picks a night or day layout, tints the status bar
 * on API 19 and later, and wires the title-bar, bottom-bar and list listeners, each of which gets
 * this activity. The list is loaded by a LoadDataRunnable posted to a Handler, so it runs after
 * onCreate returns. The listeners call back into the public methods here: refreshList re-reads the
 * downloads into the adapter, and openFile, updateDeleteIcon, showDeleteDialog, setAllChecked and
 * showFileMenu act on the list. Each downloadList entry is a HashMap read by the keys "url" and
 * "id".
 */
package www.ijoysoft.browser.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import secure.explorer.web.browser.R;
import www.ijoysoft.browser.Dialog.FileMenuDialog;
import www.ijoysoft.browser.adapter.DownloadFileAdapter;
import www.ijoysoft.browser.callback.DownloadCallback;
import www.ijoysoft.browser.util.AppPreferences;
import www.ijoysoft.browser.util.StatusBarHelper;

public class DownloadFileActivity extends Activity {

    ImageView noDataImage;
    TextView noDataText;
    ListView fileList;
    List downloadList;
    DownloadFileAdapter adapter;
    DownloadFileActivity activity;
    BrowserListAdapter deleteDialog;
    /**
     * Starts false. The visibility settings in onCreate match this state: only titleEdit is shown,
     * and the delete icon, title OK and select-all box are hidden.
     */
    boolean editMode = false;
    LinearLayout bottomWindow;

    TextView titleEdit;
    TextView titleOk;
    ImageView deleteImage;
    CheckBox allCheck;
    private ImageView titleBack;
    private LinearLayout closeLayout;
    private LinearLayout okLayout;

    /**
     * Built when the instance is constructed, before onCreate runs, and keeps a reference to this
     * activity.
     */
    DownloadCallback downloadListener = new DownloadListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException. Here it also runs before the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = null;
        if (AppPreferences.isNightMode()) {
            LayoutInflater mInflater = getLayoutInflater();
            v = LayoutInflater.from(this).inflate(R.layout.download_file_activity_night, null);
        } else {
            LayoutInflater mInflater = getLayoutInflater();
            v = LayoutInflater.from(this).inflate(R.layout.download_file_activity, null);
        }
        activity = this;
        // super.onCreate runs after inflation but still before setContentView, which is the order
        // the window setup needs.
        super.onCreate(savedInstanceState);
        String temPath = Environment.DIRECTORY_DOWNLOADS;
        SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
        temPath = settings.getString("download", temPath);
        setContentView(v);
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarHelper statusbar = new StatusBarHelper(this);
            statusbar.setTintEnabled(true);
            statusbar.setTintColor(AppPreferences.getStatusBarColor(this));
        }
        findViewById(R.id.title_layout);
        bottomWindow = (LinearLayout) findViewById(R.id.bottom_window);
        okLayout = (LinearLayout) findViewById(R.id.ok);
        okLayout.setOnClickListener(new OkClickListener(this));
        closeLayout = (LinearLayout) findViewById(R.id.close);
        closeLayout.setOnClickListener(new CloseClickListener(this));
        deleteImage = (ImageView) findViewById(R.id.delete_img);
        // These three controls start hidden, while titleEdit stays visible. Listeners toggle them
        // later.
        deleteImage.setVisibility(View.GONE);
        deleteImage.setOnClickListener(new DeleteImageClickListener(this));

        titleOk = (TextView) findViewById(R.id.title_ok);
        titleOk.setVisibility(View.GONE);
        titleOk.setOnClickListener(new TitleOkClickListener(this));
        titleEdit = (TextView) findViewById(R.id.title_edit);
        titleEdit.setVisibility(View.VISIBLE);
        titleEdit.setOnClickListener(new TitleEditClickListener(this));

        allCheck = (CheckBox) findViewById(R.id.all_check);
        allCheck.setVisibility(View.GONE);
        allCheck.setOnClickListener(new AllCheckClickListener(this));

        fileList = (ListView) findViewById(R.id.file_list);
        noDataImage = (ImageView) findViewById(R.id.no_data_text);
        noDataText = (TextView) findViewById(R.id.no_data_txt);

        // The Handler is created on the main thread, so the posted runnable waits in the main
        // looper until onCreate and the current message finish. By then the views and listeners
        // above are all set.
        Handler handler = new Handler();
        handler.post(new LoadDataRunnable(this));


        fileList.setOnItemClickListener(new ItemClickListener(this));
        fileList.setOnItemLongClickListener(new ItemLongClickListener(this));

        titleBack = (ImageView) findViewById(R.id.title_back);
        titleBack.setOnClickListener(new BackClickListener(this));
    }

    /**
     * Reloads the download list from AppPreferences into the adapter, then calls
     * notifyDataSetChanged so the ListView redraws with the new rows.
     */
    public final void refreshList() {
        adapter.setData(AppPreferences.getDownloadList(this));
        adapter.notifyDataSetChanged();
    }

    /**
     * position indexes downloadList, so it must be inside the list's bounds. The "id" value must
     * parse as a long, or Long.parseLong throws NumberFormatException. Nothing opens unless
     * AppPreferences reports that download as complete.
     */
    public final void openFile(int position) {
        String url = (String) ((HashMap) downloadList.get(position)).get("url");
        String id = (String) ((HashMap) downloadList.get(position)).get("id");
        if (AppPreferences.isDownloadComplete(activity, Long.parseLong(id))) {
            int suffix = AppPreferences.getFileType(url);

            switch (suffix) {
                case 0:
                    File file = new File(url);
                    Intent mediaIntent = new Intent(Intent.ACTION_VIEW);
                    mediaIntent.setDataAndType(Uri.fromFile(file), "*/*");
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the intent.
                    startActivity(mediaIntent);
                    break;
                case 1:
                    File myFile = new File(url);
                    Intent mediaIntent2 = new Intent(Intent.ACTION_VIEW);
                    mediaIntent2.setDataAndType(Uri.fromFile(myFile), "audio/*");
                    startActivity(mediaIntent2);
                    break;
                case 2:
                    File videoFile = new File(url);
                    Intent mediaIntent3 = new Intent(Intent.ACTION_VIEW);
                    mediaIntent3.setDataAndType(Uri.fromFile(videoFile), "video/*");
                    startActivity(mediaIntent3);
                    break;
                case 3:
                    File apkFile = new File(url);
                    Intent apkIntent = new Intent(Intent.ACTION_VIEW);
                    apkIntent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    startActivity(apkIntent);
                    break;
                case 4:
                    File imageFile = new File(url);
                    Intent imageIntent = new Intent(Intent.ACTION_VIEW);
                    imageIntent.setDataAndType(Uri.fromFile(imageFile), "image/*");
                    startActivity(imageIntent);
                    break;
                case 5:
                    File lastFile = new File(url);
                    Intent lastIntent = new Intent(Intent.ACTION_VIEW);
                    lastIntent.setDataAndType(Uri.fromFile(lastFile), "*/*");
                    startActivity(lastIntent);
                    break;
                default:
                    break;
            }
        }
    }

    /*
     * 更新删除按钮的图标
     * */
    public final void updateDeleteIcon(boolean enable) {
        if (enable) {
            if (AppPreferences.isNightMode()) {
                deleteImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bookmark_delete_night));
            } else {
                deleteImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bookmark_delete));
            }
        } else {
            if (AppPreferences.isNightMode()) {
                deleteImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bookmark_delete_enable_night));
            } else {
                deleteImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.title_bookmark_delete_enable));
            }
        }
    }

    /*
     * 显示删除对话框
     * */
    public final void showDeleteDialog(int position) {
        deleteDialog = new BrowserListAdapter(this, getResources().getString(R.string.delete_downloads), new DeleteItemListener(this, position));
        deleteDialog.show();
    }

    /*
     * 设置全选是否选中
     * */
    public final void setAllChecked(boolean b) {
        allCheck.setChecked(b);
    }

    /*
     * 显示菜单
     * */
    public final void showFileMenu(final int position) {
        FileMenuDialog menuDialog = new FileMenuDialog(activity, R.style.bottom_menu_dialog, (String) ((HashMap) this.downloadList.get(position)).get("url"));
        menuDialog.show();
    }


    @Override
    protected void onDestroy() {
        // The bottom window is hidden as the activity is torn down.
        bottomWindow.setVisibility(View.GONE);
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no child view handled, so tapping an
        // empty area hides the bottom window.
        bottomWindow.setVisibility(View.GONE);
        return super.onTouchEvent(event);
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
