package com.weather;

import com.prisario.appwall.util.AppwallUtils;

/**
 * Plain HTTP GET of one address. download returns the body as text, or null on any failure or a
 * status other than 200.
 */
public final class HttpFetcher {

    public String download(String url) {
        return AppwallUtils.downloadString(url);
    }
}
