/*
 * Turns a WebView download into a confirmation dialog. onDownloadStart guesses a file name from
 * the URL, Content-Disposition and MIME type, then hands everything to showDownloadDialog. That
 * method checks storage permission, pre-fills an editable name and shows the size. The download
 * itself starts only from DownloadNameDialogListener when the user confirms.
 */
package com.prisario.browser.module.web;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import com.prisario.browser.module.download.DownloadController;
import com.prisario.browser.module.theme.ThemeManager;
import com.lb.library.FileUtils;
import com.lb.library.ViewUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtils;

import java.io.File;

import secure.explorer.web.browser.R;

public final class DownloadHandler implements DownloadListener {
    private Activity activity;

    public DownloadHandler(Activity activity) {
        this.activity = activity;
    }

    public static void showDownloadDialog(Activity activity, String url, String fileName, String mimetype, long contentLength) {
        // Closes any dialog already open for this activity first.
        DialogUtils.dismiss(activity);
        // On API 23 or later without write permission, both storage permissions are requested
        // under request code 1, and no dialog appears for this download.
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == -1) {
            activity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
            return;
        }
        DialogParams config = com.prisario.browser.util.IntentUtils.buildDialogConfig(activity);
        config.title = activity.getString(R.string.download);
        config.contentView = activity.getLayoutInflater().inflate(R.layout.layout_download, null);
        EditText editText_name = (EditText) config.contentView.findViewById(R.id.edit_name);
        TextView textView_size = (TextView) config.contentView.findViewById(R.id.edit_size);
        ViewUtil.setBackground(editText_name, ThemeManager.getInstance().createEditBackground(activity.getResources()));
        DownloadController.getInstance();
        String directory = Environment.getExternalStoragePublicDirectory(DownloadController.getDownloadDirectory()).getAbsolutePath();
        // The name shown is the last segment of the path returned for directory/fileName, and the
        // same directory is given to the confirm listener.
        String uniquePath = FileUtils.uniqueFileName(directory + "/" + fileName);
        editText_name.setText(new File(uniquePath).getName());
        // A negative length shows the unknown label; zero and above are formatted as a readable
        // size.
        textView_size.setText(contentLength < 0 ? activity.getString(R.string.unknown) : Formatter.formatFileSize(activity, contentLength));
        config.positiveText = activity.getString(R.string.download);
        config.negativeText = activity.getString(R.string.cancel);
        config.positiveListener = new DownloadNameDialogListener(editText_name, activity, directory, url, mimetype);
        config.negativeListener = new DismissDialogListener();
        ThemeManager.getInstance().applyTheme(config.contentView);
        DialogUtils.showDialog(activity, config);
    }

    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        showDownloadDialog(activity, url, URLUtil.guessFileName(url, contentDisposition, mimetype), mimetype, contentLength);
    }
}
