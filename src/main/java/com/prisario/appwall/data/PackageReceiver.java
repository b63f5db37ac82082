/*
 * Turns package-added and package-removed broadcasts into setInstalled calls on the listener of
 * the owning BroadcastModel.
 */
package com.prisario.appwall.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.prisario.appwall.util.AppwallUtils;

final class PackageReceiver extends BroadcastReceiver
{
    final BroadcastModel model;

    PackageReceiver(BroadcastModel model)
    {
        this.model = model;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (intent == null)
            return;
        // The data string is a package URI such as package:com.example.app, which becomes
        // com.example.app once the prefix is cut off.
        String appPkg = intent.getDataString();
        if (AppwallUtils.DEBUG)
            Log.i(BroadcastModel.class.getSimpleName(), "action:" + intent.getAction() + " packageName:" + appPkg);
        if (appPkg != null)
        {
            if (appPkg.startsWith("package:"))
                appPkg = appPkg.substring("package:".length());

            // Any action other than PACKAGE_ADDED, which under this filter means PACKAGE_REMOVED,
            // marks the package as uninstalled.
            boolean added = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction());
            this.model.listener.setInstalled(appPkg, added);
        }
    }
}
