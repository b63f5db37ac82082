/*
 * When the prompt's allow button is pressed, closes every library dialog and grants location
 * access to the one origin. The two true arguments allow the origin and ask WebView to retain that
 * decision.
 */
package com.prisario.browser.module.web;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import com.lb.library.dialog.DialogUtils;

final class GeolocationConfirmListener implements DialogInterface.OnClickListener
{
    private final BrowserChromeClient owner;
    private final GeolocationPermissions.Callback callback;
    private final String origin;

    GeolocationConfirmListener(BrowserChromeClient owner, GeolocationPermissions.Callback callback, String origin)
    {
        this.owner = owner;
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        DialogUtils.dismissAll();
        callback.invoke(origin, true, true);
    }
}
