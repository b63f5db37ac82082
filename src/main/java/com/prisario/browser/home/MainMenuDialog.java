/*
 * Shows the browser's main menu as an AlertDialog built and shown in the constructor, pinned to
 * the top end corner with a transparent window over a rounded, themed content view. Four toggle
 * buttons start from the night mode, show images, trace and full-screen settings. onClick always
 * dismisses the dialog first, then flips a setting, opens another screen or shares. A new instance
 * must be made to show the menu again.
 */
package com.prisario.browser.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.prisario.browser.activity.ActivityDownload;
import com.prisario.browser.activity.ActivityMain;
import com.prisario.browser.activity.ActivitySetting;
import com.prisario.browser.module.archive.WebArchiveManager;
import com.prisario.browser.module.theme.ThemeManager;
import com.prisario.browser.module.web.TabManager;
import com.prisario.browser.module.web.WebSettingsParams;
import com.prisario.browser.util.SettingsManager;
import com.lb.library.AndroidUtil;
import com.lb.library.DensityUtil;
import com.lb.library.ResIds;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;

import secure.explorer.web.browser.R;

public final class MainMenuDialog implements View.OnClickListener {
    /**
     * Package-private so FullScreenRunnable can reach the activity.
     */
    ActivityMain activity;
    private View contentView;
    private AppCompatImageView fullScreenButton;
    /**
     * Already showing when the constructor returns.
     */
    private final AlertDialog dialog;
    private AppCompatImageView nightButton;
    private AppCompatImageView noImageButton;
    private AppCompatImageView noTraceButton;
    private View menuView;

    public MainMenuDialog(ActivityMain activityMain) {
        this.activity = activityMain;
        AlertDialog.Builder builder = new AlertDialog.Builder(activityMain);
        this.menuView = this.activity.getLayoutInflater().inflate(R.layout.dialog_main_menu, null);
        this.contentView = this.menuView.findViewById(R.id.menu_content);
        this.menuView.findViewById(R.id.settings).setOnClickListener(this);
        this.menuView.findViewById(R.id.share).setOnClickListener(this);
        this.menuView.findViewById(R.id.download).setOnClickListener(this);
        this.menuView.findViewById(R.id.history).setOnClickListener(this);
        this.menuView.findViewById(R.id.add_to).setOnClickListener(this);
        this.menuView.findViewById(R.id.save_offline_page).setOnClickListener(this);
        this.fullScreenButton = (AppCompatImageView) this.menuView.findViewById(R.id.full_screen);
        this.fullScreenButton.setOnClickListener(this);
        this.nightButton = (AppCompatImageView) this.menuView.findViewById(R.id.night);
        this.nightButton.setOnClickListener(this);
        this.nightButton.setSelected(ThemeManager.getInstance().isNightMode());
        this.noImageButton = (AppCompatImageView) this.menuView.findViewById(R.id.no_image);
        this.noImageButton.setOnClickListener(this);
        this.noImageButton.setSelected(!SettingsManager.getInstance().isShowImages());
        this.noTraceButton = (AppCompatImageView) this.menuView.findViewById(R.id.no_trace);
        this.noTraceButton.setOnClickListener(this);
        this.noTraceButton.setSelected(SettingsManager.getInstance().isTrace());
        ViewUtil.setBackground(this.menuView.findViewById(R.id.menu_bottom), ContextCompat.getDrawable(this.activity, R.drawable.dialog_main_menu_bottom_bg));
        ThemeManager.getInstance().applyTheme(this.menuView);
        // The four toggle icons are tinted with the theme's accent and icon colors.
        int accentColor = ThemeManager.getInstance().getAccentColor();
        int iconColor = ThemeManager.getInstance().getIconColor();
        ThemeManager.getInstance();
        this.nightButton.setImageDrawable(ThemeManager.tintDrawable(this.activity.getResources(), R.drawable.ic_night_mode_24dp, accentColor, iconColor));
        ThemeManager.getInstance();
        this.noTraceButton.setImageDrawable(ThemeManager.tintDrawable(this.activity.getResources(), R.drawable.selector_no_trace, accentColor, iconColor));
        ThemeManager.getInstance();
        this.noImageButton.setImageDrawable(ThemeManager.tintDrawable(this.activity.getResources(), R.drawable.ic_no_img_24dp, accentColor, iconColor));
        ThemeManager.getInstance();
        this.fullScreenButton.setImageDrawable(ThemeManager.tintDrawable(this.activity.getResources(), R.drawable.ic_full_screen_24dp, accentColor, iconColor));
        this.fullScreenButton.setSelected(SettingsManager.getInstance().isFullScreenState());
        this.nightButton.setSelected(ThemeManager.getInstance().isNightMode());
        // Rounded 6dp background in the theme background color.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ThemeManager.getInstance().getBackgroundColor());
        gradientDrawable.setCornerRadius(DensityUtil.dpToPx(this.activity, 6.0f));
        ViewUtil.setBackground(this.contentView, gradientDrawable);
        builder.setView(this.menuView);
        // Window changes below act on the dialog show() returned, which is already on screen.
        this.dialog = builder.show();
        Window window = this.dialog.getWindow();
        window.setDimAmount(0.56f);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Anchored to the top end corner, growing to fit its content in height.
        attributes.gravity = Gravity.TOP | Gravity.END;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Width is the menu width plus 12dp.
        attributes.width = this.activity.getResources().getDimensionPixelSize(R.dimen.main_menu_w) + DensityUtil.dpToPx(this.activity, 12.0f);
        window.setAttributes(attributes);
        // A transparent window background leaves only the rounded content background visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public final void onClick(View view) {
        // Each toggle starts from true and becomes false when the setting is on now, so it ends as
        // the opposite. Example: night mode on gives enabled false.
        boolean enabled = true;
        // Every click closes the menu first, including ids not handled below.
        this.dialog.dismiss();
        ActivityMain activityMain;
        int messageId;
        switch (view.getId()) {
            case R.id.night:
                if (ThemeManager.getInstance().isNightMode()) {
                    enabled = false;
                }
                this.nightButton.setSelected(enabled);
                ThemeManager.getInstance().setNightMode(enabled);
                activityMain = this.activity;
                messageId = enabled ? R.string.night_on : R.string.night_off;
                ToastUtil.show(activityMain, messageId);
                return;
            case R.id.no_image:
                if (SettingsManager.getInstance().isShowImages()) {
                    enabled = false;
                }
                SettingsManager.getInstance().setShowImages(enabled);
                // Tabs are refreshed so they pick up the new image setting; enabled true means
                // images are shown, hence the no-picture-off toast.
                this.activity.getTabManager().refreshTabs();
                activityMain = this.activity;
                if (enabled) {
                    messageId = R.string.no_picture_off;
                } else {
                    messageId = R.string.no_picture_on;
                }
                ToastUtil.show(activityMain, messageId);
                return;
            case R.id.full_screen:
                boolean fullScreen;
                // The new value is the opposite of the button's selected state, which the
                // constructor set from isFullScreenState.
                if (view.isSelected()) {
                    fullScreen = false;
                } else {
                    fullScreen = true;
                }
                SettingsManager.getInstance().setFullScreenState(fullScreen);
                // The setting is saved now; the window change and toast come 100 ms later through
                // the decor view.
                this.activity.getWindow().getDecorView().postDelayed(new FullScreenRunnable(this, fullScreen), 100);
                return;
            case R.id.no_trace:
                boolean noTrace;
                boolean acceptCookies;
                if (SettingsManager.getInstance().isTrace()) {
                    noTrace = false;
                } else {
                    noTrace = true;
                }
                this.noTraceButton.setSelected(noTrace);
                SettingsManager.getInstance().setTrace(noTrace);
                ActivityMain activityMain2 = this.activity;
                // Cookies are accepted only with trace off and the cookies setting on. Example:
                // trace turned on gives false whatever the setting.
                if (noTrace || !SettingsManager.getInstance().isCookies()) {
                    acceptCookies = false;
                } else {
                    acceptCookies = true;
                }
                WebSettingsParams.setAcceptCookies(activityMain2, acceptCookies);
                this.activity.getTabManager().reloadCurrentState();
                activityMain = this.activity;
                if (!noTrace) {
                    messageId = R.string.no_trace_off;
                } else {
                    messageId = R.string.no_trace_on;
                }
                ToastUtil.show(activityMain, messageId);
                this.activity.onTabsChanged();
                return;
            case R.id.add_to:
                this.activity.showAddBookmarkDialog();
                return;
            case R.id.save_offline_page:
                TabManager tabManager = this.activity.getTabManager();
                // While TabManager reports busy controls nothing is saved and the failure toast
                // shows; otherwise the success toast follows saveArchive directly.
                if (tabManager.isControlsBusy()) {
                    ToastUtil.show(this.activity, R.string.save_offline_failed);
                    return;
                }
                WebArchiveManager.getInstance().saveArchive(tabManager.getCurrentTab());
                ToastUtil.show(this.activity, R.string.save_offline_success);
                return;
            case R.id.history:
                ((DrawerLayout) this.activity.findViewById(R.id.main_drawer_layout)).openDrawer(GravityCompat.START);
                return;
            case R.id.download:
                AndroidUtil.start(this.activity, ActivityDownload.class);
                return;
            case R.id.share:
                tabManager = this.activity.getTabManager();
                if (tabManager.isControlsBusy()) {
                    // No page to share, so share the app itself.
                    Context context = this.activity;
                    try {
                        // The subject and text prefix come from ResIds strings, followed by a
                        // store listing address built from the package name. NEW_TASK is set and
                        // any failure is printed and dropped.
                        String string = context.getResources().getString(ResIds.BACKGROUND_RES_ID);
                        String string2 = context.getResources().getString(ResIds.ICON_RES_ID) + "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("text/plain");
                        intent.putExtra("android.intent.extra.SUBJECT", string);
                        intent.putExtra("android.intent.extra.TEXT", string2);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(Intent.createChooser(intent, string));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Otherwise the current tab's URL is shared through a chooser.
                Intent intent2 = new Intent("android.intent.action.SEND");
                intent2.setType("text/plain");
                intent2.putExtra("android.intent.extra.SUBJECT", this.activity.getString(R.string.ac_share));
                intent2.putExtra("android.intent.extra.TEXT", tabManager.getCurrentTab().getUrl());
                Intent createChooser = Intent.createChooser(intent2, this.activity.getString(R.string.share_web_page));
                this.activity.startActivity(createChooser);
                return;
            case R.id.settings:
                Intent intent3 = new Intent(this.activity, ActivitySetting.class);
                // The request code 200 lets the activity's result handling tell this launch apart.
                this.activity.startActivityForResult(intent3, 200);
                return;
            default:
                return;
        }
    }
}
