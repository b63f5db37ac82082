/*
 * Refreshes the gift list from the network in stages, any of which can end the load through
 * finishLoading: check connectivity, fetch version info from a primary and then a backup address,
 * store the timing values, stop if the version matches the saved one, and otherwise download the
 * gift XML. New data is written to preferences with its version and image base URL, parsed into
 * entities the same way LocalLoadTask does, and handed to NetUpdateTask on the main thread. Every
 * path clears the loading flag that checkUpdate or checkSubUpdate set.
 */
package com.prisario.appwall.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.prisario.appwall.AppwallConfig;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.VersionInfo;
import com.prisario.appwall.util.AppwallUtils;
import com.prisario.appwall.util.GiftParser;
import com.prisario.appwall.util.PackageUtils;
import com.lb.library.FileUtils;

import java.util.List;

final class NetLoadTask
  implements Runnable
{
    final GiftDataSource dataSource;

    NetLoadTask(GiftDataSource dataSource)
    {
        this.dataSource = dataSource;
    }

    @Override
    public final void run()
    {
        if (AppwallUtils.DEBUG)
            Log.i("DataSource", "mNetDataTask: run");
        ConnectivityManager connectivityManager = (ConnectivityManager) this.dataSource.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo;
        // Needs a connectivity service and an active network that is both connected and in the
        // CONNECTED state; any missing piece counts as offline.
        boolean connected = connectivityManager != null
                && (networkInfo = connectivityManager.getActiveNetworkInfo()) != null
                && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED;
        if (!connected)
        {
            if (AppwallUtils.DEBUG)
                Log.i("DataSource", "mNetDataTask: No network allowed");
            finishLoading();
            return;
        }

        // Both addresses are looked up by key through getServerUrl with a built-in default. The
        // backup is tried only when the primary yields no version info.
        VersionInfo versionInfo = AppwallUtils.fetchVersionInfo(AppwallUtils.getServerUrl(this.dataSource.context, "appwall_version_url", "https://config-primary.example/giftwall/appgiftconfig.xml"));
        if (versionInfo == null)
            versionInfo = AppwallUtils.fetchVersionInfo(AppwallUtils.getServerUrl(this.dataSource.context, "appwall_backup_version_url", "https://config-backup.example/giftwall/appgiftconfig.xml"));
        if (versionInfo == null || TextUtils.isEmpty(versionInfo.getVersion()))
        {
            if (AppwallUtils.DEBUG)
                Log.i("DataSource", "NetDataTask: getVersion failed");
            finishLoading();
            return;
        }

        if (AppwallUtils.DEBUG)
            Log.i("DataSource", "NetDataTask: getVersion:" + versionInfo.getVersion());
        // Saved as soon as a version is read, even if the version turns out unchanged or the XML
        // download then fails, so the next checkUpdate waits a full interval from now. From here
        // on, the server's intervals replace the data source's fallback values.
        this.dataSource.preferences.edit().putLong("preference_last_appwall_update", System.currentTimeMillis())
                .putLong("preference_update_interval", versionInfo.getUpdateInterval())
                .putLong("preference_update_subinterval", versionInfo.getUpdateSubInterval())
                .apply();

        // An unchanged version means the cached XML is current, so nothing is downloaded.
        if (versionInfo.getVersion().equals(this.dataSource.preferences.getString("preference_gift_version", null)))
        {
            if (AppwallUtils.DEBUG)
                Log.i("DataSource", "NetDataTask: version not changed");
            finishLoading();
            return;
        }

        if (AppwallUtils.DEBUG)
            Log.i("DataSource", "NetDataTask: version changed");
        LoadResult result = loadGiftXmlFromNet();
        if (result.data == null)
        {
            if (AppwallUtils.DEBUG)
                Log.i("DataSource", "NetDataTask: get data failed");
            finishLoading();
            return;
        }

        if (AppwallUtils.DEBUG)
            Log.i("DataSource", "NetDataTask: result.httpUrl:" + result.url);
        // Version, XML and base URL are stored together so that LocalLoadTask later parses the
        // same data against the same base URL. The version is saved only once the XML has been
        // downloaded.
        this.dataSource.preferences.edit().putString("preference_gift_version", versionInfo.getVersion())
                .putString("preference_appwall_data", result.data)
                .putString("preference_image_base_url", result.url)
                .apply();
        // parseGifts reads the base URL back from preferences. apply updates the in-memory
        // preferences at once, so parseGifts sees the value just stored.
        List list = parseGifts(result.data);
        this.dataSource.handler.post(new NetUpdateTask(this, list));
        // Unlike the failure paths, success leaves the NotifyLoadFinished post to NetUpdateTask,
        // which sends it after the list is in place.
        this.dataSource.setLoading(false);
    }

    // Clears the loading flag and tells the update listeners on the main thread.
    private void finishLoading()
    {
        this.dataSource.setLoading(false);
        if (AppwallUtils.DEBUG)
            Log.i("DataSource", "notifyLoadFinished");
        this.dataSource.handler.post(new NotifyLoadFinished(this.dataSource));
    }

    // Downloads the gift xml, falling back to the backup address when the primary one fails.
    private LoadResult loadGiftXmlFromNet()
    {
        // With no config, both fields stay null, and run treats that as a failed download.
        LoadResult result = new LoadResult();
        AppwallConfig config = this.dataSource.appwallConfig;
        if (config != null)
        {
            // When the last successful XML address was the backup one, swapUrls is called before
            // the download. The download reads getXmlUrl first and getBackupXmlUrl second.
            String lastSucceedUrl = this.dataSource.preferences.getString("preference_last_succeed_url", null);
            if (lastSucceedUrl != null && lastSucceedUrl.equals(config.getBackupXmlUrl()))
                config.swapUrls();
            if (AppwallUtils.DEBUG)
                Log.i("DataSource", "loadGiftXmlFromNet:" + config.getXmlUrl());
            // The base URL is set before the download so that a failed attempt still reports which
            // address was tried.
            result.url = config.getBaseUrl();
            result.data = AppwallUtils.downloadString(config.getXmlUrl());
            if (!TextUtils.isEmpty(result.data))
            {
                UpdateRecord.reportConnectResult(this.dataSource.context, result.url, true);
                this.dataSource.preferences.edit().putString("preference_last_succeed_url", config.getXmlUrl()).apply();
            }
            else
            {
                if (AppwallUtils.DEBUG)
                    Log.i("DataSource", "loadGiftXmlFromNet:" + config.getBackupBaseUrl());
                UpdateRecord.reportConnectResult(this.dataSource.context, result.url, false);
                // Both fields are overwritten, so if this attempt also fails, result holds the
                // backup base URL with whatever downloadString returned.
                result.url = config.getBackupBaseUrl();
                result.data = AppwallUtils.downloadString(config.getBackupXmlUrl());
                if (!TextUtils.isEmpty(result.data))
                {
                    UpdateRecord.reportConnectResult(this.dataSource.context, result.url, true);
                    this.dataSource.preferences.edit().putString("preference_last_succeed_url", config.getBackupXmlUrl()).apply();
                }
                else
                {
                    UpdateRecord.reportConnectResult(this.dataSource.context, result.url, false);
                }
            }
        }
        return result;
    }

    private List parseGifts(String xml)
    {
        List list = null;
        // Returns null for empty XML or a missing config, and NetUpdateTask then leaves the data
        // source empty.
        if ((!TextUtils.isEmpty(xml)) && (this.dataSource.appwallConfig != null))
        {
            list = GiftParser.parse(xml, this.dataSource.preferences.getString("preference_image_base_url", this.dataSource.appwallConfig.getBaseUrl()), this.dataSource.appwallConfig.getParserOption());
            int i = 0;
            for (GiftEntity giftEntity : (List<GiftEntity>) list)
            {
                giftEntity.setInstalled(PackageUtils.isInstalled(this.dataSource.context, giftEntity.getPackageName()));
                giftEntity.setClicked(this.dataSource.clickModel.isClicked(giftEntity.getPackageName()));
                giftEntity.setIconCached(FileUtils.fileExists(AppwallUtils.getLocalPath(giftEntity.getIconUrl())));
                if ((giftEntity.isInstalled()) && (giftEntity.isClicked()))
                    this.dataSource.updateRecord.recordInstalled(this.dataSource.context, giftEntity);
                giftEntity.setIndex(i);
                i += 1;
            }
        }
        return list;
    }
}
