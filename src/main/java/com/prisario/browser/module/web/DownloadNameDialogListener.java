/*
 * Confirms a download from the name dialog. An empty name, or one already present in the target
 * directory, is rejected with a toast. Otherwise it asks DownloadController to start the download,
 * reports success or failure with a toast and closes the dialog.
 */
package com.prisario.browser.module.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.prisario.browser.module.download.DownloadController;
import com.lb.library.ToastUtil;

import java.io.File;

import secure.explorer.web.browser.R;

final class DownloadNameDialogListener implements DialogInterface.OnClickListener
{
    private final EditText nameInput;
    private final Activity activity;
    private final String mimeType;
    private final String url;
    private final String directory;

    DownloadNameDialogListener(EditText nameInput, Activity activity, String directory, String url, String mimeType)
    {
        this.nameInput = nameInput;
        this.activity = activity;
        this.directory = directory;
        this.url = url;
        this.mimeType = mimeType;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        String s = nameInput.getText().toString();
        // Both rejections return before dismiss, so this listener does not close the dialog and
        // the name can be edited.
        if (TextUtils.isEmpty(s)) {
            ToastUtil.show(activity, R.string.input_empty);
            return;
        }
        // Checks the name as typed, so editing the pre-filled name to an existing one, e.g.
        // report.pdf, is caught here.
        if (new File(directory, s).exists())
        {
            ToastUtil.show(activity, R.string.file_name_exists);
            return;
        }
        if (!DownloadController.getInstance().startDownload(url, s, mimeType)) {
            ToastUtil.show(activity, R.string.download_url_error);
        } else {
            ToastUtil.show(activity, R.string.download_start);
        }
        dialog.dismiss();
    }
}
