/*
 * Picks an icon URL for a home page item and gives it to Glide at high priority. Hosts in a fixed
 * map get a bundled asset image. Otherwise the item's own image URL is used, and failing that the
 * site's /favicon.ico. If resolving or parsing the URL throws, the result is null and Glide is
 * given null to load.
 */
package com.prisario.browser.module.favicon;

import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.prisario.browser.entity.HomePageItem;
import com.prisario.browser.util.UrlResolver;
import com.lb.library.Logger;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class FaviconLoader
{
    /**
     * Keyed by exact host string, so a host without the www prefix, such as google.com, gets no
     * override.
     */
    private static final Map faviconOverrides = new HashMap();

    static
    {
        faviconOverrides.put("www.google.com", "file:///android_asset/home/google.png");
        faviconOverrides.put("www.facebook.com", "file:///android_asset/home/facebook.png");
        faviconOverrides.put("www.amazon.com", "file:///android_asset/home/amazon.png");
        faviconOverrides.put("twitter.com", "file:///android_asset/home/twitter.png");
        faviconOverrides.put("www.youtube.com", "file:///android_asset/home/youtube.png");
    }

    private static String resolveIconUrl(HomePageItem itemInfo)
    {
        String iconUrl = null;
        try
        {
            // UrlResolver.resolveUrl runs first, so the host comes from the resolved form of the
            // item's URL.
            URL url = new URL(UrlResolver.resolveUrl(itemInfo.getUrl(), false));
            iconUrl = (String) faviconOverrides.get(url.getHost());
            if (iconUrl == null)
            {
                if (!TextUtils.isEmpty(itemInfo.getImageUrl()))
                {
                    iconUrl = itemInfo.getImageUrl();
                } else
                {
                    // Uses http when the parsed URL reports no protocol. getAuthority keeps any
                    // port, so an https page on port 8443 gets its icon from the same host and
                    // port under /favicon.ico.
                    String scheme = "http://";
                    String protocol = url.getProtocol();
                    if (!TextUtils.isEmpty(protocol))
                    {
                        scheme = protocol + "://";
                    }
                    iconUrl = scheme + url.getAuthority() + "/favicon.ico";
                }
            }
        } catch (Exception e)
        {
            if (Logger.enabled)
            {
                e.printStackTrace();
            }
        }
        return iconUrl;
    }

    public static void loadIcon(ImageView target, HomePageItem item)
    {
        String assetUrl = resolveIconUrl(item);
        Glide.with(target.getContext()).load(assetUrl).priority(Priority.HIGH)
                .into(target);
        // The load and its log line run only when Logger.enabled is set. The log shows both the
        // item URL and the chosen icon URL, which may be null.
        if (Logger.enabled)
        {
            Log.e("ImageLoadHelper", "loadHomePageItemImage->" + item.getUrl()
                    + "\nassetUrl->" + assetUrl);
        }
    }
}
