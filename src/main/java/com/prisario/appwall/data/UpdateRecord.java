/*
 * Keeps the package names whose install has already been reported, persisted as an
 * ampersand-joined string the same way ClickModel does, and sends analytics events. load must be
 * called before recordInstalled, which writes to the preferences that load stores. The static
 * reportConnectResult does not use that state.
 */
package com.prisario.appwall.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.analytics.event.Analytics;
import com.prisario.appwall.GiftEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class UpdateRecord
{
    private final List packageNames = new ArrayList();

    private SharedPreferences preferences;

    /**
     * Sends one giftwallconnect event whose value joins a service label, chosen by substring match
     * on the URL, with _succeed or _failed. A URL that matches none of the three known hosts gives
     * unknown_succeed or unknown_failed, and a null URL sends nothing.
     */
    public static void reportConnectResult(Context context, String url, boolean succeeded)
    {
        if (url == null)
            return;
        String service;
        if (url.contains("amazonaws"))
            service = "amazonaws";
        else if (url.contains("aliyuncs"))
            service = "aliyuncs";
        else if (url.contains("sinaapp"))
            service = "sina";
        else
            service = "unknown";

        if (succeeded)
            service = service + "_succeed";
        else
            service = service + "_failed";

        HashMap record = new HashMap();
        record.put("connectresult", service);
        Analytics.onEvent(context, "giftwallconnect", record);
    }

    public final void load(SharedPreferences preferences)
    {
        this.preferences = preferences;
        String record = this.preferences.getString("preference_update_packagenames", null);
        this.packageNames.clear();
        if (!TextUtils.isEmpty(record))
            for (String packageName : record.split("&"))
                if (!TextUtils.isEmpty(packageName))
                    this.packageNames.add(packageName);
    }

    public final void recordInstalled(Context context, GiftEntity entity)
    {
        // This early return keeps a package that is already in the saved list from being reported
        // again when entities are parsed on later loads.
        if (this.packageNames.contains(entity.getPackageName()))
            return;
        this.packageNames.add(entity.getPackageName());
        StringBuilder pkgsBuilder = new StringBuilder();
        int pkgCount = packageNames.size();
        if (!packageNames.isEmpty())
        {
            for (int i = 0; i < pkgCount; i++)
            {
                pkgsBuilder.append((String)packageNames.get(i));
                if (i != pkgCount - 1)
                    pkgsBuilder.append("&");
            }
        }
        String updatePkgs = null;
        if (!packageNames.isEmpty())
            updatePkgs = pkgsBuilder.toString();
        preferences.edit().putString("preference_update_packagenames", updatePkgs).apply();

        String giftName = entity.getName();
        int listPos = entity.getIndex();
        HashMap record = new HashMap();
        record.put("Appinstall", giftName);
        // ListArray is the one-based position, so index 0 is sent as 1.
        record.put("ListArray", String.valueOf(listPos + 1));
        Analytics.onEvent(context, "which_app_install", record);
    }
}
