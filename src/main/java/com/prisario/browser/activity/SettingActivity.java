/*
 * Runs the browser's settings screen, reading stored values into switches and labels and writing
 * the user's changes back to the preference stores. initViews binds every row and listener, then
 * refreshSettingViews fills the views from DarkModeManager, PreferenceManager, SkinManager and
 * UpdateManager. The click and checked-change handlers open dialogs, popups or sub-screens and
 * persist the user's choices. Handlers whose change affects page loading or layout set
 * preferenceChanged, which finish hands to the caller as a result extra. Picker and sub-screen
 * results return through onActivityResult by request code, backup restores run on TaskRunner, and
 * the downloader label is resolved on AppExecutor and then posted to the UI thread.
 */
package com.prisario.browser.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.prisario.browser.activity.base.WebBaseActivity;
import com.lb.library.AndroidUtil;

import anim.ThemeAnimator;
import backup.BackupHelper;
import common.AppContext;
import common.LogUtils;
import common.ShareHelper;
import common.ToastUtil;
import compat.StorageAccess;
import config.DefaultSettings;
import config.DownloaderRegistry;
import dialog.BackupListDialog;
import dialog.BrightnessDialog;
import dialog.ChoiceDialog;
import dialog.ClearDataExitDialog;
import dialog.OptionPopupMenu;
import dialog.TextSizeDialog;
import downloader.DownloaderInfo;
import events.Event;
import events.LayoutChangedEvent;
import events.ThemeChangedEvent;
import executor.AppExecutor;
import helper.ActivityUtils;
import helper.BrowserUtils;
import helper.PermissionHelper;
import helper.PreferenceManager;
import helper.ThemeHelper;
import language.LanguageHelper;
import prefs.StoragePreference;
import refresh.ActivityRefresher;
import screen.ScreenLock;
import secure.explorer.web.browser.R;
import settings.DarkModeManager;
import skin.SkinManager;
import storage.StorageManager;
import task.BackgroundTask;
import task.ProgressCallback;
import task.ProgressReporter;
import task.ResultCallback;
import task.TaskRunner;
import theme.ThemeUpdater;
import ui.StatusBarUtil;
import update.UpdateInfo;
import update.UpdateManager;
import web.CookieHelper;
import widget.DialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The activity is its own click and checked-change listener, so onClick and onCheckedChanged both
 * dispatch on the id of the row or switch that fired.
 */
public class SettingActivity extends WebBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The array position equals the stored prisario_web_view_agent value: 0 is mobile, 1 is
     * desktop.
     */
    private static final int[] WEB_AGENT_RES = new int[]{R.string.mobile_version, R.string.desktop_version};
    /**
     * The array position equals the stored prisario_hide_tool_bar_mode value.
     */
    private static final int[] HIDE_TOOL_BAR_MODE_RES = new int[]{
            R.string.hide_tool_bar_only_address, R.string.hide_tool_bar_when_scroll, R.string.hide_tool_bar_never};
    /**
     * The array position equals the stored key_scroll_bar_mode value. Readers take the stored
     * value modulo the length, so a stored 4 shows R.string.left (4 % 3 = 1).
     */
    private static final int[] SCROLL_BAR_MODE_RES = new int[]{R.string.right, R.string.left, R.string.hide};
    /**
     * Set only to true, by handlers and dialogs in this class, and never cleared. finish returns
     * it to the caller as the PreferenceChanged extra.
     */
    private boolean preferenceChanged = false;
    /**
     * Starts true, is cleared in onPause and is set again in onResume. onEvent reads it so that
     * the first-night-mode brightness dialog opens only while this screen is in front.
     */
    private boolean resumed = true;
    private TextSizeDialog textSizeDialog;
    private ScrollView scrollView;
    /**
     * -1 means "not recorded" for both offsets. The English switch handler records them before
     * applying the language, and initViews scrolls back only when both have been recorded.
     */
    private float savedScrollX = -1;
    private float savedScrollY = -1;
    private BrightnessDialog brightnessDialog;
    private View layoutSection1, layoutSection2, layoutSection3, layoutSection4;
    private BackupListDialog backupListDialog;
    /**
     * Holds the backup last picked in the list dialog. The restore task, the send action and the
     * delete confirmation all read this field when they run, so they act on the most recent pick.
     */
    private File selectedBackupFile;
    private ChoiceDialog backupActionDialog;
    private ChoiceDialog storageLocationDialog;
    private Toolbar toolbar;
    private ClearDataExitDialog clearPrivateDataDialog;

    private View hideToolbarModeLayout;

    private View scrollBarLayout;

    private TextView textSizeText;
    private TextView webAgentText;
    private TextView quickPageFlipText;
    private TextView hideToolbarModeText;
    private TextView scrollBarText;
    private TextView downloadManagerText;
    private TextView downloadLocationText;
    private TextView backupRestoreText;

    private SwitchCompat defaultBrowserSwitch;
    private SwitchCompat windowSlideSwitch;
    private SwitchCompat lockPortraitSwitch;
    private SwitchCompat zoomSwitch;
    private SwitchCompat flipTopSwitch;
    private SwitchCompat autoAdjustToolbarsColorSwitch;
    private SwitchCompat nightModeSwitch;
    private SwitchCompat noPicSwitch;
    private SwitchCompat deleteApkSwitch;
    private SwitchCompat enableWindowSwitch;
    private SwitchCompat restoreLastSwitch;
    private SwitchCompat enableJsSwitch;
    private SwitchCompat savePasswordSwitch;
    private SwitchCompat clearPrivateDataSwitch;
    private SwitchCompat enableCookiesSwitch;
    private SwitchCompat englishSwitch;
    private SwitchCompat updateRemindSwitch;

    private View defaultBrowserLayout;
    private View defaultBrowserLine;

    private View resetDefaultView;
    /**
     * Non-null only while the download manager dialog is open. showDownloadManagerDialog assigns
     * it and that dialog's dismiss listener clears it, so onConfigurationChanged resizes it only
     * during that window.
     */
    private LinearLayout downloadManagerLayout;

    private ImageView hasUpdateImage;

    private View backgroundView;

    /**
     * Passed to UpdateManager as a listener in refreshSettingViews. It shows the update badge when
     * the reported UpdateInfo has an update available and otherwise removes the badge from the
     * layout.
     */
    private void updateHasUpdateVisibility(UpdateInfo updateInfo) {
        hasUpdateImage.setVisibility(updateInfo.isUpdateAvailable() ? View.VISIBLE : View.GONE);
    }

    private void resetAllSettings() {
        // PreferenceManager is reset and the web keys are removed from DarkModeManager before any
        // view is re-read. This ordering means refreshSettingViews shows the values that remain
        // after both stores have been cleared.
        PreferenceManager.getInstance().reset();
        //删除网页相关配置
        String[] keys = new String[]
                {
                "prisario_text_size_change", //文字大小
                "prisario_web_view_agent",
                "prisario_quick_page_flip_enable",
                "prisario_quick_page_flip_index",
                "prisario_web_support_zoom",
                "prisario_flip_top_on_off",
                "prisario_load_image_mode", //无图模式
                "prisario_window_enable",
                "prisario_restore_trace_web",
                "prisario_js_enable",
                "prisario_save_password",
                "prisario_cookies_enable",
                "prisario_side_slip_back_forward",
                "key_auto_adjust_toolbars_color",
                "key_selected_downloader"
        };
        DarkModeManager.getInstance().removeKeys(keys);
        // The night-mode check runs before setNightMode(false), so the 2000 ms theme transition
        // plays only when leaving night mode. A reset made in day mode skips the animation.
        if (SkinManager.getInstance().isNightMode()) {
            ThemeAnimator.animate(this, 2000L, false);
        }
        SkinManager.getInstance().setNightMode(false);
        ThemeUpdater.getInstance().refresh();
        StorageManager.getInstance().refresh();  //下载到
        // Runs after the theme and storage managers refresh, so every switch and label reads the
        // reset state. Its setChecked calls write nothing back, because onCheckedChanged ignores
        // switches that are not pressed.
        refreshSettingViews();
        // The downloader label is set here directly because refreshSettingViews does not touch it.
        // onResume is the other place that resolves this label.
        downloadManagerText.setText(R.string.build_in_downloader);
        // Mode 0 matches the unchecked lock-portrait switch, since that switch's handler passes 1
        // when checked and 0 when not.
        ScreenLock.setMode(this, 0);
        c6.a_2.n().j(new Event(106));
        // Marking the change makes finish return true in the PreferenceChanged extra.
        setPreferenceChanged(true);
        ToastUtil.show(this, R.string.succeed);
        // The text-size and brightness dialogs are created lazily and kept afterwards. An existing
        // dialog may still hold values read before the reset, so it is refreshed; a null dialog
        // was never opened and needs nothing.
        if (textSizeDialog != null)
            textSizeDialog.refresh();
        if (brightnessDialog != null)
            brightnessDialog.refresh();
    }

    /**
     * Restores the backup chosen in the list dialog. The task receives the activity as a parameter
     * instead of capturing it, and it returns false when that parameter is null, so it reads
     * selectedBackupFile only through a live activity.
     */
    private void restoreFromBackup() {
        TaskRunner.with(this).setTask(new BackgroundTask<SettingActivity, Void, Integer, Boolean>() {
            @Override
            public Boolean doInBackground(SettingActivity activity, ProgressReporter<Integer> reporter, Void... params) {
                return activity != null && BackupHelper.restore(activity.selectedBackupFile, reporter);
            }
        }).setProgressCallback(new ProgressCallback<SettingActivity, Integer>() {
            @Override
            public void onProgress(SettingActivity activity, Integer... values) {
                // Progress values are only logged under the "tracelog" tag. values[0] is the first
                // integer reported by the restore.
                LogUtils.log("tracelog", "\u6062\u590d\u8fdb\u5ea6 = " + values[0]);
            }
        }).setResultCallback(new ResultCallback<SettingActivity, Boolean>() {
            @Override
            public void onResult(SettingActivity activity, Boolean result) {
                // Falls back to the application context when the callback receives a null
                // activity, so the outcome toast is still shown.
                ToastUtil.show(activity == null ? AppContext.getInstance().getContext() : activity,
                        result.booleanValue() ? R.string.restore_success : R.string.restore_failed);
            }
        }).execute(new Void[0]);
    }

    /**
     * Follows the same flow as restoreFromBackup, but restores a file obtained from a picked
     * document Uri (request 666) through BackupHelper.restoreExternal. A null file skips the task
     * entirely.
     */
    private void restoreBackupFile(File file) {
        if (file == null) {
            return;
        }
        TaskRunner.with(this).setTask(new BackgroundTask<SettingActivity, Void, Integer, Boolean>() {
            @Override
            public Boolean doInBackground(SettingActivity activity, ProgressReporter<Integer> reporter, Void... params) {
                // The file parameter is captured by the anonymous task. This differs from
                // restoreFromBackup, which reads selectedBackupFile through the activity passed
                // in.
                return activity != null && BackupHelper.restoreExternal(file, reporter);
            }
        }).setProgressCallback(new ProgressCallback<SettingActivity, Integer>() {
            @Override
            public void onProgress(SettingActivity activity, Integer... values) {
                LogUtils.log("tracelog", "\u6062\u590d\u8fdb\u5ea6 = " + values[0]);
            }
        }).setResultCallback(new ResultCallback<SettingActivity, Boolean>() {
            @Override
            public void onResult(SettingActivity activity, Boolean result) {
                ToastUtil.show(activity == null ? AppContext.getInstance().getContext() : activity,
                        result.booleanValue() ? R.string.restore_success : R.string.restore_failed);
            }
        }).execute(new Void[0]);
    }

    @SuppressLint("SetTextI18n")
    public void refreshSettingViews() {
        // The stored value is a percentage that defaults to 100. It is inserted into the
        // R.string.percent format.
        textSizeText.setText(String.format(getString(R.string.percent), DarkModeManager.getInstance().getInt("prisario_text_size_change", 100)));
        webAgentText.setText(WEB_AGENT_RES[DarkModeManager.getInstance().getInt("prisario_web_view_agent", 0) % WEB_AGENT_RES.length]);
        updateQuickFlipText();
        hideToolbarModeText.setText(HIDE_TOOL_BAR_MODE_RES[PreferenceManager.getInstance().getInt("prisario_hide_tool_bar_mode", 0) % HIDE_TOOL_BAR_MODE_RES.length]);
        nightModeSwitch.setChecked(SkinManager.getInstance().isNightMode());
        downloadLocationText.setText(BrowserUtils.getStorageLabel(this));
        String internalStorageLabel = getResources().getString(R.string.setting_internal_storage);
        backupRestoreText.setText(internalStorageLabel + "/" + BackupHelper.DEFAULT_PATH);
        // Any nonzero load-image mode counts as no-picture. The switch handler writes 2 when the
        // switch is on and 0 when it is off.
        noPicSwitch.setChecked(DarkModeManager.getInstance().getInt("prisario_load_image_mode", 0) != 0);
        deleteApkSwitch.setChecked(PreferenceManager.getInstance().getBoolean("prisario_auto_delete_apk_after_installed", false));
        windowSlideSwitch.setChecked(DarkModeManager.getInstance().getBoolean("prisario_side_slip_back_forward", DefaultSettings.getInstance().getValues().sideSlipBackForward));
        // Portrait lock is stored as an int, and only a value of 1 checks the switch, matching the
        // 1 or 0 that the handler writes.
        lockPortraitSwitch.setChecked(PreferenceManager.getInstance().getInt("LockWindowStyle", 0) == 1);
        zoomSwitch.setChecked(DarkModeManager.getInstance().getBoolean("prisario_web_support_zoom", true));
        flipTopSwitch.setChecked(DarkModeManager.getInstance().getBoolean("prisario_flip_top_on_off", true));
        autoAdjustToolbarsColorSwitch.setChecked(DarkModeManager.getInstance().getBoolean("key_auto_adjust_toolbars_color", DefaultSettings.getInstance().getValues().autoAdjustToolbarsColor));
        enableWindowSwitch.setChecked(DarkModeManager.getInstance().getBoolean("prisario_window_enable", false));
        restoreLastSwitch.setChecked(DarkModeManager.getInstance().getBoolean("prisario_restore_trace_web", true));
        enableJsSwitch.setChecked(DarkModeManager.getInstance().getBoolean("prisario_js_enable", true));
        savePasswordSwitch.setChecked(DarkModeManager.getInstance().getBoolean("prisario_save_password", true));
        enableCookiesSwitch.setChecked(DarkModeManager.getInstance().getBoolean("prisario_cookies_enable", true));
        englishSwitch.setChecked(PreferenceManager.getInstance().isEnglish());
        // The clear-on-exit switch has no checked-change listener. Its state is only read from
        // ClearDataExitDialog, here and in that dialog's dismiss listener.
        clearPrivateDataSwitch.setChecked(ClearDataExitDialog.isClearDataOnExit());
        scrollBarText.setText(SCROLL_BAR_MODE_RES[DarkModeManager.getInstance().getInt("key_scroll_bar_mode", 0) % SCROLL_BAR_MODE_RES.length]);
        updateRemindSwitch.setChecked(UpdateManager.getInstance().isRemindEnabled());
        UpdateManager.getInstance().addUpdateListener(this, this::updateHasUpdateVisibility);
    }

    /**
     * Every caller in this class passes true and the flag is never cleared. As a result, one
     * change at any point in the session makes finish report true.
     */
    public void setPreferenceChanged(boolean flag) {
        preferenceChanged = flag;
    }

    /**
     * The brightness dialog is created on first use and then reused. Keeping it lets
     * resetAllSettings refresh it and lets onEvent check whether it is already showing.
     */
    public void showBrightnessDialog() {
        if (brightnessDialog == null) {
            brightnessDialog = new BrightnessDialog(this);
        }
        brightnessDialog.show();
    }

    @Override
    public void onPermissionsDenied(int code, List<String> perms) {
        // Only code 3004 is handled. A denial with that code shows the dialog that
        // PermissionHelper builds for type 2.
        if (code == 3004) {
            DialogBuilder.show(this, PermissionHelper.createPermissionDialog(this, 2));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    public void finish() {
        // The result code is always RESULT_OK. Callers tell whether anything changed through the
        // boolean PreferenceChanged extra.
        Intent intent = new Intent();
        intent.putExtra("PreferenceChanged", preferenceChanged);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        StatusBarUtil.setOverlay(true);

        toolbar = findViewById(R.id.settings_toolbar);
        // The toolbar's navigation icon goes through onBackPressed, so it follows the same path as
        // the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.setting_text_size).setOnClickListener(this);
        findViewById(R.id.setting_brightness).setOnClickListener(this);
        findViewById(R.id.setting_web_agent).setOnClickListener(this);
        findViewById(R.id.setting_quick_page_flip).setOnClickListener(this);
        hideToolbarModeLayout = findViewById(R.id.hide_tool_bar_mode);
        hideToolbarModeLayout.setOnClickListener(this);
        scrollBarLayout = findViewById(R.id.layout_scroll_bar);
        scrollBarLayout.setOnClickListener(this);
        findViewById(R.id.setting_clear_data).setOnClickListener(this);
        findViewById(R.id.day_night_mode).setOnClickListener(this);
        findViewById(R.id.setting_download_manager_layout).setOnClickListener(this);
        findViewById(R.id.setting_download_location).setOnClickListener(this);
        findViewById(R.id.backup_restore).setOnClickListener(this);
        findViewById(R.id.notification_search_bar).setOnClickListener(this);
        findViewById(R.id.clear_private_data_exit_layout).setOnClickListener(this);

        findViewById(R.id.rate_for_us).setOnClickListener(this);
        findViewById(R.id.share_app).setOnClickListener(this);
        findViewById(R.id.check_for_update).setOnClickListener(this);
        // scrollView and backgroundView are looked up from the same id. The first is used for
        // scroll offsets and the second only for its background color in applyTheme.
        scrollView = findViewById(R.id.background);
        backgroundView = findViewById(R.id.background);
        layoutSection1 = findViewById(R.id.ll_1);
        layoutSection2 = findViewById(R.id.ll_2);
        layoutSection3 = findViewById(R.id.ll_3);
        layoutSection4 = findViewById(R.id.ll_4);
        defaultBrowserLayout = findViewById(R.id.setting_default_browser_layout);
        defaultBrowserLayout.setOnClickListener(this);
        defaultBrowserLine = findViewById(R.id.setting_default_browser_line);
        defaultBrowserSwitch = findViewById(R.id.setting_default_browser);

        windowSlideSwitch = findViewById(R.id.setting_window_slide);
        windowSlideSwitch.setOnCheckedChangeListener(this);
        lockPortraitSwitch = findViewById(R.id.lock_portrait_screen);
        lockPortraitSwitch.setOnCheckedChangeListener(this);
        zoomSwitch = findViewById(R.id.control_zoom);
        zoomSwitch.setOnCheckedChangeListener(this);
        flipTopSwitch = findViewById(R.id.flip_top_on_off);
        flipTopSwitch.setOnCheckedChangeListener(this);
        autoAdjustToolbarsColorSwitch = findViewById(R.id.auto_adjust_toolbars_color);
        autoAdjustToolbarsColorSwitch.setOnCheckedChangeListener(this);
        nightModeSwitch = findViewById(R.id.setting_night_mode);
        nightModeSwitch.setOnCheckedChangeListener(this);
        noPicSwitch = findViewById(R.id.setting_no_pic);
        noPicSwitch.setOnCheckedChangeListener(this);
        deleteApkSwitch = findViewById(R.id.delete_apk_after_installed);
        deleteApkSwitch.setOnCheckedChangeListener(this);
        enableWindowSwitch = findViewById(R.id.setting_enable_window);
        enableWindowSwitch.setOnCheckedChangeListener(this);
        restoreLastSwitch = findViewById(R.id.setting_restore_last);
        restoreLastSwitch.setOnCheckedChangeListener(this);
        enableJsSwitch = findViewById(R.id.setting_enable_js);
        enableJsSwitch.setOnCheckedChangeListener(this);
        savePasswordSwitch = findViewById(R.id.setting_save_password);
        savePasswordSwitch.setOnCheckedChangeListener(this);
        enableCookiesSwitch = findViewById(R.id.setting_enable_cookies);
        enableCookiesSwitch.setOnCheckedChangeListener(this);
        englishSwitch = findViewById(R.id.setting_switch_english);
        englishSwitch.setOnCheckedChangeListener(this);
        resetDefaultView = findViewById(R.id.setting_reset_default);
        resetDefaultView.setOnClickListener(this);
        // No listener is attached to clearPrivateDataSwitch. Tapping its row opens the
        // clear-on-exit dialog instead, and the switch is resynced when that dialog is dismissed.
        clearPrivateDataSwitch = findViewById(R.id.clear_private_data_exit_switch);

        textSizeText = findViewById(R.id.setting_text_size_text);
        webAgentText = findViewById(R.id.setting_web_agent_text);
        quickPageFlipText = findViewById(R.id.setting_quick_page_flip_text);
        hideToolbarModeText = findViewById(R.id.hide_tool_bar_mode_text);
        scrollBarText = findViewById(R.id.text_scroll_bar);
        downloadManagerText = findViewById(R.id.setting_download_manager_text);
        downloadLocationText = findViewById(R.id.setting_download_location_text);
        backupRestoreText = findViewById(R.id.backup_restore_text);
        updateRemindSwitch = findViewById(R.id.update_remind_switch);
        updateRemindSwitch.setOnCheckedChangeListener(this);
        hasUpdateImage = findViewById(R.id.has_update);
        // This call must come after every view lookup above, because it dereferences all of those
        // fields.
        refreshSettingViews();

        // The flash row and its divider are hidden on every start.
        findViewById(R.id.setting_flash_layout).setVisibility(View.GONE);
        findViewById(R.id.flash_line).setVisibility(View.GONE);

        // Restores the scroll position saved by the English switch handler. With the -1 defaults,
        // nothing scrolls.
        if (savedScrollX != -1 && savedScrollY != -1) {
            scrollView.scrollTo((int) savedScrollX, (int) savedScrollY);
        }
    }

    @Override
    public boolean registerEventBus() {
        // Passes this activity to c6.a_2.n().k before deferring to the base class. onDestroy later
        // calls m with this activity only when i(this) returns true.
        c6.a_2.n().k(this);
        return super.registerEventBus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on request code. 401 comes from chooseStorageLocation and 400 from the
        // quick-flip row in onClick; each case returns or breaks without touching the others.
        switch (requestCode) {
            case 401:
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        try {
                            LogUtils.log("tracelog", "Select Storage Uri = : " + uri.toString());
                            // takePersistableUriPermission keeps read and write access to the
                            // chosen tree across restarts, and it is taken only when
                            // StorageManager accepts the Uri. The label is refreshed either way,
                            // and any exception shows the failed-path warning instead.
                            if (StorageManager.getInstance().setStorageUri(uri)) {
                                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            }
                            downloadLocationText.setText(BrowserUtils.getStorageLabel(this));
                        } catch (Exception e) {
                            ToastUtil.showWarning(this, R.string.sdcard_path_tip_failed);
                        }
                    }
                }
                break;
            case 400:
                // The quick-flip label is re-read whatever the result code, and the flag is set so
                // that the caller learns of a possible change.
                updateQuickFlipText();
                setPreferenceChanged(true);
                return;
            case 301:
                // Only a non-OK result that arrives within 500 ms of ActivityUtils.lastResultTime
                // opens DefaultBrowserActivity. For example, lastResultTime 1000 and an uptime of
                // 1300 give 300 < 500, so the screen opens; an OK result, or one at 1600, does
                // nothing.
                if (resultCode != RESULT_OK && SystemClock.uptimeMillis() - ActivityUtils.lastResultTime < 500) {
                    startActivity(new Intent(this, DefaultBrowserActivity.class));
                }
                return;
            case 2000:
                // Only an OK result marks preferences as changed; any other result code returns
                // without effect.
                if (resultCode != RESULT_OK) {
                    return;
                }
                setPreferenceChanged(true);
                return;
            case 666:
                if (data != null && data.getData() != null) {
                    try {
                        // BackupHelper.toFile turns the picked document Uri into a File. A failure
                        // there shows restore_failed, while a null file is ignored by
                        // restoreBackupFile.
                        File file = BackupHelper.toFile(data.getData(), this);
                        restoreBackupFile(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show(this, R.string.restore_failed);
                    }
                }
                return;
            case 3005:
                // The permission check is repeated on return, and the backup list opens only if
                // the permission is now held.
                if (PermissionHelper.hasPermission(this, "video")) {
                    showBackupListDialog();
                }
                return;

        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked calls from refreshSettingViews, applyTheme, resetAllSettings and the
        // clear-data dismiss listener also fire this listener. Checking isPressed limits writes to
        // changes the user made by touch.
        if (!buttonView.isPressed()) {
            return;
        }
        switch (buttonView.getId()) {
            case R.id.setting_night_mode: {
                // The switching flag is set before the 2000 ms animation and the mode change, and
                // ThemeUpdater refreshes last so that it sees the new mode. This case does not set
                // preferenceChanged.
                SkinManager.getInstance().setSwitching(true);
                ThemeAnimator.animate(this, 2000L, isChecked);
                SkinManager.getInstance().setNightMode(isChecked);
                ThemeUpdater.getInstance().refresh();
                return;
            }
            case R.id.setting_window_slide:
                DarkModeManager.getInstance().putBoolean("prisario_side_slip_back_forward", isChecked);
                setPreferenceChanged(true);
                return;
            case R.id.lock_portrait_screen: {
                // The value is stored as 1 or 0 and applied at once through ScreenLock, without
                // marking preferences as changed.
                PreferenceManager.getInstance().putInt("LockWindowStyle", isChecked ? 1 : 0);
                ScreenLock.setMode(SettingActivity.this, isChecked ? 1 : 0);
                return;
            }
            case R.id.control_zoom: {
                DarkModeManager.getInstance().putBoolean("prisario_web_support_zoom", isChecked);
                setPreferenceChanged(true);
                return;
            }
            case R.id.setting_flash:
                // Turning flash on while that package is installed shows a warning and returns
                // without storing anything. Turning flash off always stores false and marks the
                // change.
                if (isChecked && BrowserUtils.isPackageInstalled(this, "com.adobe.flashplayer")) {
                    showFlashWarningDialog();
                    return;
                }
                DarkModeManager.getInstance().putBoolean("prisario_web_flash", isChecked);
                setPreferenceChanged(true);
                return;
            case R.id.setting_no_pic:
                DarkModeManager.getInstance().putInt("prisario_load_image_mode", isChecked ? 2 : 0);
                setPreferenceChanged(true);
                return;
            case R.id.delete_apk_after_installed:
                PreferenceManager.getInstance().putBoolean("prisario_auto_delete_apk_after_installed", isChecked);
                return;
            case R.id.flip_top_on_off:
                DarkModeManager.getInstance().putBoolean("prisario_flip_top_on_off", isChecked);
                // Only turning the option off sends an Event with extra (8, 1202) to c6.a_2.n().j.
                // Turning it on just stores the flag.
                if (!isChecked) {
                    Event event = new Event();
                    event.setExtra(8, 1202);
                    c6.a_2.n().j(event);
                }
                return;
            case R.id.auto_adjust_toolbars_color:
                DarkModeManager.getInstance().putBoolean("key_auto_adjust_toolbars_color", isChecked);
                // Follows the same pattern as the flip-top switch: only switching off sends an
                // Event, here with extra (0, 111).
                if (!isChecked) {
                    Event event = new Event();
                    event.setExtra(0, 111);
                    c6.a_2.n().j(event);
                }
                return;
            case R.id.setting_enable_window:
                DarkModeManager.getInstance().putBoolean("prisario_window_enable", isChecked);
                setPreferenceChanged(true);
                return;
            case R.id.setting_restore_last:
                DarkModeManager.getInstance().putBoolean("prisario_restore_trace_web", isChecked);
                setPreferenceChanged(true);
                return;
            // The JavaScript and password switches only store their flags and do not set
            // preferenceChanged.
            case R.id.setting_enable_js:
                DarkModeManager.getInstance().putBoolean("prisario_js_enable", isChecked);
                return;
            case R.id.setting_save_password:
                DarkModeManager.getInstance().putBoolean("prisario_save_password", isChecked);
                return;
            case R.id.setting_enable_cookies:
                DarkModeManager.getInstance().putBoolean("prisario_cookies_enable", isChecked);
                // Besides being stored, the cookie setting is applied at once through
                // CookieHelper.
                CookieHelper.setCookiesEnabled(this, isChecked);
                return;
            case R.id.setting_switch_english:
                // Scroll offsets are recorded before the language is applied and all activities
                // are refreshed, so initViews can scroll back to the same place.
                savedScrollX = scrollView.getScrollX();
                savedScrollY = scrollView.getScrollY();
                PreferenceManager.getInstance().setEnglish(englishSwitch.isChecked());
                LanguageHelper.applyLanguage(this);
                ActivityRefresher.getInstance().refreshAll(true, true, true);
                return;
            case R.id.update_remind_switch:
                UpdateManager.getInstance().setRemindEnabled(isChecked);
                return;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        // Branches that build an Intent fall through to the startActivity at the end of this
        // method. Every other branch returns after its own action.
        if (id == R.id.setting_default_browser_layout) {
            // When the switch shows unchecked but ActivityUtils now reports this app as the
            // default browser, the click does nothing. In every other case DefaultBrowserActivity
            // opens.
            if (!defaultBrowserSwitch.isChecked()) {
                if (ActivityUtils.isDefaultBrowser(this)) {
                    return;
                }
            }
            intent = new Intent(this, DefaultBrowserActivity.class);
        } else if (id == R.id.setting_text_size) {
            showTextSizeDialog();
            return;
        } else if (id == R.id.setting_brightness) {
            showBrightnessDialog();
            return;
        } else if (id == R.id.setting_web_agent) {
            showWebAgentDialog();
            return;
        } else if (id == R.id.setting_quick_page_flip) {
            // Request 400 is handled in onActivityResult, which refreshes the quick-flip label and
            // marks the change.
            startActivityForResult(new Intent(this, QuickFlipSettingActivity.class), 400);
            return;
        } else if (id == R.id.hide_tool_bar_mode) {
            showHideToolbarModeDialog();
            return;
        } else if (id == R.id.layout_scroll_bar) {
            showScrollBarModeDialog();
            return;
        } else if (id == R.id.day_night_mode) {
            NightModeActivity.start(this);
            return;
        } else if (id == R.id.setting_download_manager_layout) {
            showDownloadManagerDialog();
            return;
        } else if (id == R.id.setting_download_location) {
            chooseStorageLocation();
            return;
        } else if (id == R.id.backup_restore) {
            // The backup list opens only when PermissionHelper reports the "video" permission;
            // otherwise a type-2 request is made. The list is also opened by onPermissionsGranted
            // for code 3004 and by onActivityResult for request 3005.
            if (PermissionHelper.hasPermission(this, "video")) {
                showBackupListDialog();
            } else {
                PermissionHelper.requestPermission(this, 2);
            }
            return;
        } else if (id == R.id.notification_search_bar) {
            intent = new Intent(this, NotificationActivity.class);
        } else if (id == R.id.setting_clear_data) {
            AndroidUtil.start(this, ClearDataActivity.class);
            return;
        } else if (id == R.id.setting_reset_default) {
            DialogBuilder.Builder builder = BrowserUtils.createBuilder(this);
            builder.title = getString(R.string.setting);
            builder.message = getString(R.string.setting_reset_default_tip);
            builder.cancelText = getString(R.string.cancel);
            builder.confirmText = getString(R.string.confirm);
            // The reset runs only after the user confirms, and the dialog is dismissed before
            // resetAllSettings changes any view.
            builder.confirmListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    resetAllSettings();
                }
            };
            DialogBuilder.show(this, builder);
            return;
        } else if (id == R.id.clear_private_data_exit_layout) {
            showClearPrivateDataDialog();
            return;
        } else if (id == R.id.rate_for_us) {
            StatusBarUtil.rateApp(getApplicationContext());
            return;
        } else if (id == R.id.share_app) {
            ShareHelper.share(this);
            return;
        } else if (id == R.id.check_for_update) {
            UpdateManager.getInstance().checkForUpdate(this);
            return;
        } else {
            return;
        }
        startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each dialog that exists is told about the new configuration, and the text-size dialog
        // only while it is showing. downloadManagerLayout is null unless the download manager
        // dialog is open, so adjustSettingsHeight otherwise returns at once.
        if (backupListDialog != null) {
            backupListDialog.onConfigChanged();
        }
        if (backupActionDialog != null) {
            backupActionDialog.onConfigChanged();
        }
        if (clearPrivateDataDialog != null) {
            clearPrivateDataDialog.onConfigChanged();
        }
        if (textSizeDialog != null && textSizeDialog.isShowing()) {
            textSizeDialog.onConfigChanged(newConfig);
        }
        adjustSettingsHeight(downloadManagerLayout, newConfig);
    }

    @Override
    protected void onDestroy() {
        // The backup list dialog is released before the c6.a_2 calls and before super.onDestroy.
        if (backupListDialog != null) {
            backupListDialog.release();
        }
        if (c6.a_2.n().i(this)) {
            c6.a_2.n().m(this);
        }
        super.onDestroy();
    }

    /**
     * shows the brightness dialog the first time night mode is switched on while this screen is in front
     */
    @a8.h_2
    public void onEvent(ThemeChangedEvent event) {
        // Fires only while this screen is resumed, in night mode, and while the first-show flag is
        // still true. The flag is cleared even when a brightness dialog is already showing, so
        // this fires once until something sets the flag true again.
        if (resumed && SkinManager.getInstance().isNightMode() && PreferenceManager.getInstance().getBoolean("prisario_first_show_night_mode", true)) {
            if (this.brightnessDialog == null || !this.brightnessDialog.isShowing()) {
                showBrightnessDialog();
            }
            PreferenceManager.getInstance().putBoolean("prisario_first_show_night_mode", false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The default-browser state and the downloader label are re-read on every resume, so
        // changes made outside this screen appear on return.
        this.resumed = true;
        try {
            // On supported systems the row is shown, and the switch is checked when the default
            // browser package equals this app's package. Otherwise the row and its divider are
            // hidden.
            if (BrowserUtils.isDefaultBrowserSupported()) {
                this.defaultBrowserLayout.setVisibility(View.VISIBLE);
                this.defaultBrowserLine.setVisibility(View.VISIBLE);
                this.defaultBrowserSwitch.setChecked(getPackageName().equals(BrowserUtils.getDefaultBrowserPackage(this)));
            } else {
                this.defaultBrowserLayout.setVisibility(View.GONE);
                this.defaultBrowserLine.setVisibility(View.GONE);
            }
            final String downloaderPackage = DarkModeManager.getInstance().getDownloader();
            // A stored package equal to this app's own package means the built-in downloader,
            // which is shown without a PackageManager lookup.
            if (downloaderPackage.equals(getPackageName())) {
                this.downloadManagerText.setText(R.string.build_in_downloader);
            } else {
                // The PackageManager queries run on AppExecutor, and the resulting label is posted
                // back through runOnUiThread because views must be updated on the UI thread.
                AppExecutor.getExecutor().execute(new Runnable() {
                    private void showBuildInDownloader() {
                        downloadManagerText.setText(R.string.build_in_downloader);
                    }

                    public void run() {
                        try {
                            PackageManager pm = getPackageManager();
                            final PackageInfo packageInfo = pm.getPackageInfo(downloaderPackage, PackageManager.GET_ACTIVITIES);
                            String label = null;
                            // A missing or disabled package resets the choice to this app and
                            // leaves label null, so the UI shows build_in_downloader.
                            if (packageInfo == null || !packageInfo.applicationInfo.enabled) {
                                DarkModeManager.getInstance().setDownloader(getPackageName());
                            } else {
                                pm.getApplicationLabel(packageInfo.applicationInfo);
                                final CharSequence appName = pm.getApplicationLabel(packageInfo.applicationInfo);
                                // An empty app label falls back to the DownloaderRegistry label.
                                // If that label is also empty, the choice is reset to this app.
                                // For example, an installed app with an empty label and no
                                // registry entry shows build_in_downloader and is no longer
                                // stored.
                                if (TextUtils.isEmpty(appName)) {
                                    DownloaderInfo info = DownloaderRegistry.findByPackage(packageInfo.packageName);
                                    if (info != null) {
                                        label = info.getLabel();
                                    }
                                    if (TextUtils.isEmpty(label)) {
                                        DarkModeManager.getInstance().setDownloader(getPackageName());
                                    }
                                } else {
                                    label = appName.toString();
                                }
                            }
                            final String finalLabel = label;
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (TextUtils.isEmpty(finalLabel)) {
                                        downloadManagerText.setText(R.string.build_in_downloader);
                                    } else {
                                        downloadManagerText.setText(finalLabel);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            DarkModeManager.getInstance().setDownloader(getPackageName());
                            runOnUiThread(() -> showBuildInDownloader());
                            LogUtils.error("SettingActivity", e);
                        }
                    }
                });
            }
        } catch (Exception e2) {
        }
    }

    @Override
    public void onPermissionsGranted(int code, List<String> perms) {
        // Code 3004 is the same code that onPermissionsDenied handles; when granted, the backup
        // list opens directly.
        if (code == 3004) {
            showBackupListDialog();
        }
    }

    @Override
    public void applyTheme() {
        // The base theme is applied first. The toolbar, the reset row, the four sections and the
        // page background then switch between night drawables with SkinManager's background color
        // and day drawables with a fixed opaque color.
        super.applyTheme();
        SkinManager.getInstance().applyToolbar(toolbar);

        if (SkinManager.getInstance().isNightMode()) {
            resetDefaultView.setBackgroundResource(R.drawable.setting_item_background_night);
            layoutSection1.setBackgroundResource(R.drawable.setting_item_background_night);
            layoutSection2.setBackgroundResource(R.drawable.setting_item_background_night);
            layoutSection3.setBackgroundResource(R.drawable.setting_item_background_night);
            layoutSection4.setBackgroundResource(R.drawable.setting_item_background_night);
            backgroundView.setBackgroundColor(SkinManager.getInstance().getBackgroundColor());

        } else {
            resetDefaultView.setBackgroundResource(R.drawable.setting_item_background);
            layoutSection1.setBackgroundResource(R.drawable.setting_item_background);
            layoutSection2.setBackgroundResource(R.drawable.setting_item_background);
            layoutSection3.setBackgroundResource(R.drawable.setting_item_background);
            layoutSection4.setBackgroundResource(R.drawable.setting_item_background);
            backgroundView.setBackgroundColor(0xFFFAFAFA);
        }

        // The night switch is resynced here because the theme can change without a tap. The
        // isPressed check keeps this setChecked from writing the mode again.
        nightModeSwitch.setChecked(SkinManager.getInstance().isNightMode());
        ThemeHelper.applyThemeToSwitches(defaultBrowserSwitch, windowSlideSwitch, lockPortraitSwitch, zoomSwitch,
                flipTopSwitch, autoAdjustToolbarsColorSwitch, nightModeSwitch, noPicSwitch, deleteApkSwitch,
                enableWindowSwitch, restoreLastSwitch, enableJsSwitch, savePasswordSwitch, clearPrivateDataSwitch,
                enableCookiesSwitch, englishSwitch, updateRemindSwitch);

    }

    /**
     * When quick flip is disabled the label always shows FLIP_MODE_RES[0]. When it is enabled the
     * label shows the stored index modulo the array length, so an index equal to the length wraps
     * to 0. Both values default to DefaultSettings.
     */
    private void updateQuickFlipText() {
        boolean enable = DarkModeManager.getInstance().getBoolean("prisario_quick_page_flip_enable", DefaultSettings.getInstance().getValues().flipEnabled);
        int index = DarkModeManager.getInstance().getInt("prisario_quick_page_flip_index", DefaultSettings.getInstance().getValues().flipIndex);
        quickPageFlipText.setText(enable ? QuickFlipSettingActivity.FLIP_MODE_RES[index % QuickFlipSettingActivity.FLIP_MODE_RES.length] : QuickFlipSettingActivity.FLIP_MODE_RES[0]);

    }

    /**
     * choose download location; opens the system folder picker unless legacy storage is in use
     */
    private void chooseStorageLocation() {
        // On legacy storage nothing happens when StorageManager has no path. Otherwise a choice
        // dialog, built once and reused, maps position 0 to internal and 1 to external; after
        // either choice StorageManager refreshes and the label is re-read.
        if (StorageAccess.getInstance().isLegacyStorage()) {
            if (TextUtils.isEmpty(StorageManager.getInstance().getStoragePath())) {
                return;
            }
            if (storageLocationDialog == null) {
                storageLocationDialog = new ChoiceDialog(this, new int[]{R.string.setting_internal_storage, R.string.setting_external_storage});
                storageLocationDialog.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int flag) {
                        if (flag == 0) {
                            StoragePreference.getInstance().setExternal(false);
                        } else if (flag == 1) {
                            StoragePreference.getInstance().setExternal(true);
                        }
                        StorageManager.getInstance().refresh();
                        downloadLocationText.setText(BrowserUtils.getStorageLabel(SettingActivity.this));
                    }
                });
            }
            storageLocationDialog.show();
        } else {
            try {
                // The folder picker starts at the stored storage Uri, and its result returns as
                // request 401. An exception while starting the picker leaves the setting
                // unchanged.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse(StoragePreference.getInstance().getStorageUri()));
                intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                startActivityForResult(intent, 401);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * backup restore list
     */
    private void showBackupListDialog() {
        // The list dialog is built and initialized only once. Its selection listener stores
        // selectedBackupFile before showing the action dialog, whose positions follow its array: 0
        // restore, 1 send, 2 delete.
        if (backupListDialog == null) {
            backupListDialog = new BackupListDialog(this);
            backupListDialog.init();
            backupListDialog.setOnFileSelectedListener(new BackupListDialog.OnFileSelectedListener() {
                @Override
                public void onFileSelected(File file) {
                    selectedBackupFile = file;
                    if (backupActionDialog == null) {
                        backupActionDialog = new ChoiceDialog(SettingActivity.this, new int[]{R.string.restore, R.string.send, R.string.delete});
                        backupActionDialog.setOnItemClickListener(new ChoiceDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int pos) {
                                DialogBuilder.Builder builder;
                                switch (pos) {
                                    case 0:
                                        // Restore and delete both ask for confirmation first.
                                        // Restore then runs restoreFromBackup, which reads
                                        // selectedBackupFile inside the task.
                                        builder = BrowserUtils.createBuilder(SettingActivity.this);
                                        builder.title = getString(R.string.restore);
                                        builder.message = getString(R.string.restore_confirm_describe);
                                        builder.cancelText = getString(R.string.cancel);
                                        builder.confirmText = getString(R.string.confirm);
                                        builder.confirmListener = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                restoreFromBackup();
                                            }
                                        };
                                        DialogBuilder.show(SettingActivity.this, builder);
                                        break;
                                    case 1:
                                        BrowserUtils.sendFile(SettingActivity.this, selectedBackupFile.getPath());
                                        break;
                                    case 2:
                                        builder = BrowserUtils.createBuilder(SettingActivity.this);
                                        builder.title = getString(R.string.delete);
                                        builder.message = getString(R.string.delete_confirm_describe);
                                        builder.cancelText = getString(R.string.cancel);
                                        builder.confirmText = getString(R.string.confirm);
                                        builder.confirmListener = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Deletion reports success only when the file is
                                                // non-null and File.delete returns true.
                                                ToastUtil.show(SettingActivity.this, selectedBackupFile != null && selectedBackupFile.delete() ? R.string.delete_success : R.string.delete_failed);
                                            }
                                        };
                                        DialogBuilder.show(SettingActivity.this, builder);
                                        break;
                                }
                            }
                        });
                    }
                    backupActionDialog.show();
                }
            });
        }
        backupListDialog.show();
    }

    private void showClearPrivateDataDialog() {
        if (clearPrivateDataDialog == null) {
            clearPrivateDataDialog = new ClearDataExitDialog(this);
            clearPrivateDataDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The dialog owns the clear-on-exit setting, so the switch is resynced from
                    // ClearDataExitDialog each time the dialog closes.
                    clearPrivateDataSwitch.setChecked(ClearDataExitDialog.isClearDataOnExit());
                }
            });
        }
        clearPrivateDataDialog.show();
    }

    /**
     * built-in-downloader and third-party-downloader list
     */
    private void showDownloadManagerDialog() {
        // Builds a single-choice list where position 0 is the built-in downloader and each
        // installed, enabled registry entry takes the next position. For example, with registry A
        // (disabled), B and C and C selected, the list is [built-in, B, C] and selectedPos is 2.
        DialogBuilder.Builder builder = BrowserUtils.createBuilder(this);
        builder.title = getString(R.string.download_manager);
        downloadManagerLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_downloader_manager, null);
        String selectedDownloader = DarkModeManager.getInstance().getDownloader();
        PackageManager packageManager = getPackageManager();
        List<DownloaderInfo> downloaders = DownloaderRegistry.getAll();
        List<DownloaderInfo> enabledDownloaders = new ArrayList<>();
        List<String> packageLabels = new ArrayList<>();
        int selectedPos = 0;
        packageLabels.add(getString(R.string.build_in_downloader));
        for (int i = 0; i < downloaders.size(); i++) {
            try {
                DownloaderInfo downloaderInfo = downloaders.get(i);
                PackageInfo packageInfo = packageManager.getPackageInfo(downloaderInfo.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
                // getPackageInfo throws for packages that are not installed, and the catch skips
                // them. Only entries that are found and enabled reach the list.
                if (packageInfo != null && packageInfo.applicationInfo.enabled) {
                    enabledDownloaders.add(downloaderInfo);
                    if (selectedDownloader.equals(downloaderInfo.getPackageName())) {
                        // selectedPos is taken after the add, so it equals the entry's index in
                        // packageLabels, which is one past its index in enabledDownloaders.
                        selectedPos = enabledDownloaders.size();
                    }
                    CharSequence appName = packageManager.getApplicationLabel(packageInfo.applicationInfo);

                    // A downloader with an empty system label uses the label from
                    // DownloaderRegistry instead.
                    packageLabels.add(TextUtils.isEmpty(appName) ? downloaderInfo.getLabel() : appName.toString());

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        final int oldPos = selectedPos;
        // AtomicInteger serves as a mutable holder that the anonymous listeners can capture.
        // oldPos lets the confirm handler skip a choice that did not change.
        final AtomicInteger result = new AtomicInteger(selectedPos);

        final LinearLayout layout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                // Acts like a radio group on touch. It clears every checked box in the list,
                // records the tapped box's tag as the choice, then checks the tapped box again.
                if (view.isPressed()) {
                    for (int pos = 0; pos < layout.getChildCount(); pos++) {
                        try {
                            LinearLayout linearLayout = (LinearLayout) layout.getChildAt(pos);
                            // This relies on each item layout having its checkbox as child 1. A
                            // child that does not fit is logged and skipped.
                            AppCompatCheckBox box = (AppCompatCheckBox) linearLayout.getChildAt(1);
                            if (box.isChecked()) {
                                box.setChecked(false);
                            }
                        } catch (Exception e) {
                            LogUtils.error("SettingActivity", e);
                        }
                    }
                    result.set((Integer) view.getTag());
                    view.setChecked(true);
                }
            }
        };
        for (int i = 0; i < packageLabels.size(); i++) {
            LinearLayout itemLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_downloader_item, null);
            AppCompatTextView textView = (AppCompatTextView) itemLayout.getChildAt(0);
            AppCompatCheckBox checkBox = (AppCompatCheckBox) itemLayout.getChildAt(1);
            textView.setText(packageLabels.get(i));
            // The tag is the position in packageLabels, and that position is what result stores.
            checkBox.setTag(i);
            checkBox.setChecked(i == selectedPos);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
            layout.addView(itemLayout);
        }
        ScrollView scrollView = (ScrollView) downloadManagerLayout.getChildAt(0);
        scrollView.removeAllViews();
        scrollView.addView(layout);
        adjustSettingsHeight(downloadManagerLayout, getResources().getConfiguration());
        builder.customView = downloadManagerLayout;
        builder.cancelText = getString(R.string.cancel);
        builder.confirmText = getString(R.string.confirm);
        builder.confirmListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // On confirm with a new choice, the label is updated and the downloader is stored.
                // Position 0 stores this app's package; any other position p stores
                // enabledDownloaders.get(p - 1), so position 2 stores the second enabled
                // downloader.
                if (result.get() != oldPos) {
                    downloadManagerText.setText(packageLabels.get(result.get()));
                    DarkModeManager.getInstance().setDownloader(result.get() == 0 ? getPackageName() : enabledDownloaders.get(result.get() - 1).getPackageName());
                }
            }
        };
        builder.dismissListener = new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field stops onConfigurationChanged from resizing a dialog that is
                // gone.
                downloadManagerLayout = null;
            }
        };
        SkinManager.getInstance().applyDialogView(builder.customView);
        DialogBuilder.show(SettingActivity.this, builder);
    }

    /**
     * auto fit height of download_manager_layout
     */
    private void adjustSettingsHeight(View layout, Configuration newConfig) {
        // Sets the content_view child's height to WRAP_CONTENT. A null layout returns early, and a
        // missing child is caught and logged.
        if (layout == null) {
            return;
        }
        try {
            View clearDataLayout = layout.findViewById(R.id.content_view);
            ViewGroup.LayoutParams layoutParams = clearDataLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            clearDataLayout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            LogUtils.error("SettingActivity", e);
        }
    }

    /**
     * when select flash,show notification dialog
     */
    private void showFlashWarningDialog() {
        // The flash warning has only a confirm button and stores nothing.
        DialogBuilder.Builder builder = BrowserUtils.createBuilder(this);
        builder.title = getString(R.string.setting_flash);
        builder.message = getString(R.string.setting_flash_warning);
        builder.confirmText = getString(R.string.confirm);
        DialogBuilder.show(this, builder);
    }

    /**
     * web agent setting ,just one or the other
     */
    @SuppressLint("InflateParams")
    private void showWebAgentDialog() {
        // Boxes option_0 and option_1 correspond to stored web agent values 0 and 1. Any other
        // stored value leaves both boxes unchecked at first.
        DialogBuilder.Builder builder = BrowserUtils.createBuilder(this);
        builder.title = getString(R.string.setting_web_agent);
        builder.customView = getLayoutInflater().inflate(R.layout.dialog_setting_web_agent, null);
        builder.cancelText = getString(R.string.cancel);
        builder.confirmText = getString(R.string.confirm);
        final int[] optionIds = new int[]{R.id.option_0, R.id.option_1};
        final int oldPos = DarkModeManager.getInstance().getInt("prisario_web_view_agent", 0);
        final AtomicInteger result = new AtomicInteger(oldPos);
        final AppCompatCheckBox[] checkBoxes = new AppCompatCheckBox[optionIds.length];
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    // The tapped box's index becomes the result and the box is rechecked, while
                    // any other checked box is cleared.
                    for (int i = 0; i < optionIds.length; i++) {
                        if (buttonView.getId() == optionIds[i]) {
                            result.set(i);
                            buttonView.setChecked(true);
                        } else if (checkBoxes[i].isChecked()) {
                            checkBoxes[i].setChecked(false);
                        }
                    }
                }
            }
        };
        for (int i = 0; i < optionIds.length; i++) {
            AppCompatCheckBox appCompatCheckBox = builder.customView.findViewById(optionIds[i]);
            appCompatCheckBox.setChecked(i == oldPos);
            appCompatCheckBox.setOnCheckedChangeListener(checkedChangeListener);
            checkBoxes[i] = appCompatCheckBox;
        }
        builder.confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only a changed value is stored. The label is updated, and an Event(103) is sent
                // to c6.a_2.n().j.
                if (result.get() != oldPos) {
                    webAgentText.setText(WEB_AGENT_RES[result.get() % WEB_AGENT_RES.length]);
                    DarkModeManager.getInstance().putInt("prisario_web_view_agent", result.get());
                    c6.a_2.n().j(new Event(103));
                }
            }
        };
        SkinManager.getInstance().applyDialogView(builder.customView);
        DialogBuilder.show(this, builder);
    }

    /**
     * show text size setting dialog
     */
    @SuppressLint("InflateParams")
    private void showTextSizeDialog() {
        // The text-size dialog is created once. Its listener writes each new size into the label
        // through the percent format and marks preferences as changed.
        if (this.textSizeDialog == null) {
            this.textSizeDialog = new TextSizeDialog(this);
            this.textSizeDialog.setOnSizeChangedListener(new TextSizeDialog.OnSizeChangedListener() {
                @Override
                public void onSizeChanged(int size) {
                    textSizeText.setText(String.format(getString(R.string.percent), size));
                    setPreferenceChanged(true);
                }
            });
        }
        this.textSizeDialog.show();
    }

    private void showHideToolbarModeDialog() {
        // A new popup is built on each open, preselected from PreferenceManager (unlike the
        // scroll-bar mode, which lives in DarkModeManager). A selection stores the index, updates
        // the label modulo the array length and sends a LayoutChangedEvent, without setting
        // preferenceChanged.
        final OptionPopupMenu optionPopupMenu = new OptionPopupMenu(this, HIDE_TOOL_BAR_MODE_RES, true);
        optionPopupMenu.setSelected(PreferenceManager.getInstance().getInt("prisario_hide_tool_bar_mode", 0));
        optionPopupMenu.setOnSelectListener(new OptionPopupMenu.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                hideToolbarModeText.setText(HIDE_TOOL_BAR_MODE_RES[index % HIDE_TOOL_BAR_MODE_RES.length]);
                PreferenceManager.getInstance().putInt("prisario_hide_tool_bar_mode", index);
                c6.a_2.n().j(new LayoutChangedEvent());
            }
        });
        optionPopupMenu.show(hideToolbarModeLayout);
    }

    private void showScrollBarModeDialog() {
        // Works like the hide-toolbar popup, but reads and writes key_scroll_bar_mode in
        // DarkModeManager and anchors the popup under the scroll-bar row.
        final OptionPopupMenu optionPopupMenu = new OptionPopupMenu(this, SCROLL_BAR_MODE_RES, true);
        optionPopupMenu.setSelected(DarkModeManager.getInstance().getInt("key_scroll_bar_mode", 0));
        optionPopupMenu.setOnSelectListener(new OptionPopupMenu.OnSelectListener() {
            @Override
            public void onSelect(int index) {
                scrollBarText.setText(SCROLL_BAR_MODE_RES[index % SCROLL_BAR_MODE_RES.length]);
                DarkModeManager.getInstance().putInt("key_scroll_bar_mode", index);
                c6.a_2.n().j(new LayoutChangedEvent());
            }
        });
        optionPopupMenu.show(scrollBarLayout);
    }

}
