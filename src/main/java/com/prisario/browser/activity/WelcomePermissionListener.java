/*
 * Dialog button handler on the welcome screen for the storage write permission. It requests the
 * permission when it may still be asked for, and otherwise opens the app's system details page.
 */
package com.prisario.browser.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lb.library.SdkUtil;

final class WelcomePermissionListener implements DialogInterface.OnClickListener {
    final ActivityWelcome activity;
    final boolean canRequestPermission;

    WelcomePermissionListener(ActivityWelcome welcome, boolean canRequestPermission) {
        activity = welcome;
        this.canRequestPermission = canRequestPermission;
    }

    @Override
    public final void onClick(DialogInterface d, int which) {
        d.dismiss();
        if (canRequestPermission) {
            // Runtime permission requests exist only from API 23. Below that, this branch does
            // nothing.
            if (SdkUtil.isAtLeast(23)) {
                activity.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            }
        } else {
            // 无法再弹出权限请求时，打开应用详情设置页
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package URI picks which app's details page opens. Its result comes back with
            // request code 2.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, 2);
        }
    }

}
