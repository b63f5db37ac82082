/*
 * Watches how many activities the app has alive and keeps a package install/uninstall broadcast
 * receiver registered only while at least one exists, passing each event through the receiver to
 * the GiftListener given to setListener. The constructor hooks itself into ActivityTracker through
 * the application context, first asking it to remove listeners of this same class and then adding
 * itself. The registered flag pairs each registerReceiver with one unregisterReceiver.
 */
package com.prisario.appwall.data;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.prisario.appwall.util.AppwallUtils;
import com.lb.library.ActivityTracker;
import com.lb.library.AppStateListener;

public class BroadcastModel implements AppStateListener
{
    /**
     * Application context, so the receiver registration is not bound to the lifetime of any one
     * activity.
     */
    private Context appContext;

    private PackageReceiver receiver;

    GiftListener listener;

    private boolean registered;

    public BroadcastModel(Context context)
    {
        this.appContext = context.getApplicationContext();
        if (this.appContext instanceof Application) {
            ActivityTracker.getInstance().initialize((Application)this.appContext);
            ActivityTracker.getInstance().removeListenersOfClassIfPresent(BroadcastModel.class);
            ActivityTracker.getInstance().addListener(this);
        }
    }

    public final void setListener(GiftListener giftListener)
    {
        this.listener = giftListener;
    }

    // The number of created activities: the first one registers the package install/uninstall
    // receiver, and none left unregisters it. A count dropping back to 1 registers nothing again.
    @Override
    public final void onActivityCountChanged(int activityCount)
    {
        if (activityCount == 1 && !this.registered)
        {
            if (AppwallUtils.DEBUG) {
                Log.i(BroadcastModel.class.getSimpleName(), "Appwall 注册广播监听应用安装与卸载");
            }
            // The receiver is created once and reused. When it already exists, this is a
            // re-registration after a period with no activities, during which no package events
            // were received, so the listener is asked to refresh.
            if (this.receiver == null)
                this.receiver = new PackageReceiver(this);
            else {
                this.listener.refresh();
            }

            IntentFilter filter = new IntentFilter();
            // The package data scheme is needed because these broadcasts carry the package as a
            // package: URI; a filter without it would match none of them.
            filter.addDataScheme("package");
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            this.appContext.registerReceiver(this.receiver, filter);
            this.registered = true;
        }
        else if (activityCount == 0)
        {
            if (AppwallUtils.DEBUG) {
                Log.i(BroadcastModel.class.getSimpleName(), "Appwall 取消注册广播监听应用安装与卸载");
            }
            // Guarded so that a zero count without an earlier registration does not call
            // unregisterReceiver, which throws for a receiver that is not registered.
            if (this.registered)
            {
                this.appContext.unregisterReceiver(this.receiver);
                this.registered = false;
            }
        }
    }
}
