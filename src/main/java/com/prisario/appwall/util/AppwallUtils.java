/*
 * Static helpers for the app wall. They find its servers, decide whether a gift may be shown,
 * fetch and read the server's version file, map image urls to disk-cache files and open links.
 * Server addresses come from the default preferences, with built-in fallbacks. loadConfig appends
 * the xml name to each address to form the primary and backup gift xml urls. Network and parse
 * failures come back as null instead of as exceptions.
 */
package com.prisario.appwall.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Xml;

import com.lb.library.ActivityTracker;
import com.lb.library.IoUtils;
import com.lb.library.Md5Utils;
import com.prisario.appwall.AppwallConfig;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.VersionInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public final class AppwallUtils {
    public static boolean DEBUG = false;

    private AppwallUtils() {
    }

    /**
     * A server address from the default preferences, so that a run can point the app wall at
     * another server; defaultUrl when none is set.
     */
    public static String getServerUrl(Context context, String key, String defaultUrl) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultUrl);
    }

    public static AppwallConfig loadConfig(Context context) {
        // The device language, such as en, becomes the parser option, so GiftParser prefers
        // name_en and description_en over the plain attributes.
        return new AppwallConfig(getServerUrl(context, "appwall_base_url", "https://config-primary.example/giftwall/"),
                getServerUrl(context, "appwall_backup_base_url", "https://config-backup.example/giftwall/"),
                "appgift.xml", Locale.getDefault().getLanguage());
    }

    public static boolean isDisplayable(GiftEntity entity) {
        return !entity.isInstalled() && !entity.isHidden();
    }

    /**
     * The body of a GET, or null when the server cannot be reached or does not answer 200.
     */
    public static String downloadString(String url) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 15 seconds, so a caller's thread waits at most about that long to
            // connect and that long between reads.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 gives null, the same answer as a network error, so callers
            // cannot tell the two apart.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            in = connection.getInputStream();
            return IoUtils.readStreamToString(in);
        } catch (Exception e) {
            return null;
        } finally {
            // The stream and the connection are released on every path, including the early return
            // for a non-200 status.
            IoUtils.closeQuietly(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the version file: {@code <config version="3" interval="86400000" subinterval="3600000"/>};
     * null when it cannot be fetched or read.
     */
    public static VersionInfo fetchVersionInfo(String url) {
        String xml = downloadString(url);
        if (xml == null) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            // The first config tag is used; a document without one ends the loop and returns null
            // below.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG && "config".equals(parser.getName())) {
                    // A missing interval or subinterval makes parseLong throw, and the catch turns
                    // that into null; a missing version is kept as null.
                    return new VersionInfo(parser.getAttributeValue(null, "version"),
                            Long.parseLong(parser.getAttributeValue(null, "interval")),
                            Long.parseLong(parser.getAttributeValue(null, "subinterval")));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * The disk-cache file of an image url; null for a null url.
     */
    public static String getLocalPath(String url) {
        if (url == null) {
            return null;
        }
        // Files go in an appwall folder of the app cache dir, named by the MD5 of the url, so the
        // same url always maps to the same file and no url characters reach the file name.
        File dir = new File(ActivityTracker.getInstance().getApplication().getCacheDir(), "appwall");
        return new File(dir, Md5Utils.md5(url)).getAbsolutePath();
    }

    public static void openLink(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The context may be the application context, as AppWallManager passes it, and
            // starting an activity from that needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
