/*
 * Hosts a TabManagerFragment in the fragment_container and sets the screen's theme itself. start()
 * opens it only when TabController has both a current tab and a tab list.
 */
package com.prisario.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.browser.activity.base.WebBaseActivity;

import i5.TabManagerFragment;

import r6.SystemBarUtils;

import s2.SkinManager;

import s5.TabController;

import secure.explorer.web.browser.R;

import v2.IncognitoManager;

public class TabManagerActivity extends WebBaseActivity {

    public static void start(Context context) {
        // Both checks return quietly, so the caller gets neither a screen nor an error while tabs
        // are not ready.
        if (TabController.getInstance().getCurrentTab() == null) {
            return;
        }
        if (TabController.getInstance().getTabList() == null) {
            return;
        }
        context.startActivity(new Intent(context, TabManagerActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab_manager;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        K().m().r(R.id.fragment_container, new TabManagerFragment(), "TabManagerFragment").g();
    }

    @Override
    public void applyTheme() {
        // Does not call super.applyTheme; it sets the background and the status bar here. The bar
        // color checks incognito first, then the dark skin, then falls back to the default value.
        SkinManager.getInstance().applyBackground(contentView);
        SystemBarUtils.setLightStatusBar(this, false);
        SystemBarUtils.setStatusBarColor(this, IncognitoManager.getInstance().isIncognito() ? 0xff27253b : SkinManager.getInstance().isDarkSkin() ? 0xff242527 : 0xff504f50, false);
    }
}
