/*
 * Creates SMART_BANNER agents (size 0) for one unit ID, chosen by priority.
 */
package com.prisario.ads.admob;

import android.content.Context;

import com.prisario.ads.core.agent.AdAgent;
import com.prisario.ads.core.agent.AdFactory;

public final class AdmobBannerFactory implements AdFactory {

    private Context context;
    private String unitId;
    private String backupUnitId;

    public AdmobBannerFactory(Context context, String unitId) {
        this(context, unitId, null);
    }

    private AdmobBannerFactory(Context context, String unitId, String backupUnitId) {
        this.context = context;
        this.unitId = unitId;
        this.backupUnitId = backupUnitId;
    }

    @Override
    public final AdAgent create(int priority) {
        // Priority 0 uses the primary unit, and priority 2 would use the backup unit. The public
        // constructor always leaves the backup null, so every priority other than 0 returns null.
        if (priority == 0) {
            return new AdmobBannerAdAgent(context, unitId, 0);
        } else if (priority == 2 && backupUnitId != null) {
            return new AdmobBannerAdAgent(context, backupUnitId, 0);
        }
        return null;
    }
}
