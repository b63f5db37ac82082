package com.prisario.adv;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdView;

/**
 * Native ad for the unit AdvManager gives it. The ad SDK here serves no native ads, so loads only
 * log and there is never a view to hand out.
 */
public final class NativeAdLoader {
    private final Context context;
    private final String unitId;
    private boolean enabled;
    private boolean autoRefresh;
    private int retryCount;

    public NativeAdLoader(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
    }

    public final void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public final void load() {
        if (enabled) {
            Logger.d("NativeAdLoader--> no native ad for " + unitId);
        }
    }

    /**
     * Null while no native ad has loaded.
     */
    public final NativeAdView getNativeAdView(int style, int color) {
        return null;
    }
}
