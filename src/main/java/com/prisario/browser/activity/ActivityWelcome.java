/*
 * Entry screen with no layout that gets runtime permissions and then hands off to ActivityMain.
 * initContent takes one of three paths. If this is not the task root and the tracker is already
 * marked finishing, it routes straight to ActivityMain. On API 23 and up it requests any missing
 * storage and location permissions; otherwise it launches at once. Replies arrive in
 * onRequestPermissionsResult under request code 1, and a recheck in onActivityResult under code 2.
 * Both end in launchMainActivity or in ending this activity.
 */
package com.prisario.browser.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.prisario.browser.util.IntentUtils;
import com.lb.library.ActivityTracker;
import com.lb.library.AndroidUtil;
import com.lb.library.SdkUtil;
import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import secure.explorer.web.browser.R;
import yong.desk.weather.AdHelper;
import yong.desk.weather.location.LocationTracker;

public class ActivityWelcome extends ActivityBase {
    /**
     * Initialises ads, marks the activity tracker as finishing and starts location tracking, then
     * starts ActivityMain and ends this screen. The finishing mark is what initContent checks on a
     * later launch.
     */
    private void launchMainActivity() {
        AdHelper.initAds(getApplicationContext());
        ActivityTracker.getInstance().markFinishing();
        LocationTracker.getInstance().start(getApplicationContext());
        Intent intent = new Intent(this, ActivityMain.class);
        Intent launchIntent = getIntent();
        // Forward any URL the app was opened with, and a search's query
        if (launchIntent != null && launchIntent.getData() != null) {
            // setDataAndType keeps the URI and MIME type together, whereas calling setData on its
            // own would clear the type.
            intent.setDataAndType(launchIntent.getData(), launchIntent.getType());
        }
        if (launchIntent != null) {
            // Copies all launch extras onto the forwarded intent.
            intent.putExtras(launchIntent);
        }
        startActivity(intent);
        AndroidUtil.end(this);
    }

    @Override
    protected final int getLayoutId() {
        return -1;
    }

    @Override
    protected final boolean isWelcomeExempt() {
        return true;
    }

    @Override
    protected final void initContent(Bundle savedInstanceState) {
        // A relaunch of this screen inside an existing task, after a launch has already happened,
        // skips permissions and goes straight to ActivityMain with no transition animation.
        if (!isTaskRoot() && ActivityTracker.getInstance().isFinishing()) {
            AndroidUtil.start(this, ActivityMain.class);
            overridePendingTransition(0, 0);
            finish();
        } else if (SdkUtil.isAtLeast(23)) {
            List<String> requiredPermissions = new ArrayList<>();
            // Only permissions that are still denied are collected, so a granted one is not asked
            // for again. An empty list launches at once.
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED) {
                requiredPermissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
            }
            if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_DENIED) {
                requiredPermissions.add("android.permission.ACCESS_FINE_LOCATION");
            }
            if (requiredPermissions.size() > 0) {
                // Request code 1 is matched in onRequestPermissionsResult.
                requestPermissions(requiredPermissions.toArray(new String[requiredPermissions.size()]), 1);
            } else {
                launchMainActivity();
            }
        } else {
            launchMainActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 rechecks storage only: any state other than denied launches the app, and
        // otherwise the app ends.
        if (requestCode == 2) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") !=
                    PackageManager.PERMISSION_DENIED) {
                launchMainActivity();
            } else {
                AndroidUtil.end(this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Finds where storage sits in the reply; the index stays 0 if storage was not asked
            // for. Example: permissions [storage, location] with grants [denied, granted] give
            // index 0 and show the dialog. Permissions [location] alone also give index 0, but
            // that name is not storage, so the app launches whatever the location result was.
            int writeStorageIndex = 0;
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    writeStorageIndex = i;
                }
            }
            // An empty result array, as when the request is interrupted, leaves this screen
            // waiting with nothing launched.
            if (grantResults.length > 0) {
                if (!permissions[writeStorageIndex].equals("android.permission.WRITE_EXTERNAL_STORAGE") ||
                        grantResults[writeStorageIndex] == PackageManager.PERMISSION_GRANTED) {
                    launchMainActivity();
                } else if (grantResults[writeStorageIndex] == PackageManager.PERMISSION_DENIED) {
                    // When the system would not show the rationale, the dialog switches to the
                    // ask-again message and a different positive label. The positive listener
                    // receives the same flag.
                    boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                            "android.permission.WRITE_EXTERNAL_STORAGE");
                    DialogParams builder = IntentUtils.buildDialogConfig(this);
                    // Back press and outside touches cannot cancel the dialog, so the user must
                    // pick one of its two buttons; key events go to WelcomeKeyListener.
                    builder.cancelable = false;
                    builder.canceledOnTouchOutside = false;
                    builder.title = getString(R.string.m_permission_title);
                    int messageResId = shouldShowRationale ?
                            R.string.m_permission_message : R.string.m_permission_storage_ask_again;
                    builder.message = getString(messageResId);
                    builder.negativeListener = new WelcomeExitListener(this);
                    builder.negativeText = getString(R.string.cancel);
                    builder.positiveListener = new WelcomePermissionListener(this, shouldShowRationale);
                    int posResId = shouldShowRationale ?
                            R.string.confirm : R.string.m_permission_positive;
                    builder.positiveText = getString(posResId);
                    builder.keyListener = new WelcomeKeyListener(this);
                    DialogUtils.showDialog(this, builder);
                }
            }
        }
    }
}
