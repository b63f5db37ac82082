/*
 * Follows the same priority rules as the banner factory, but passes size 1 so that
 * AdmobBannerAdAgent uses MEDIUM_RECTANGLE.
 */
package com.prisario.ads.admob;

import android.content.Context;

import com.prisario.ads.core.agent.AdAgent;
import com.prisario.ads.core.agent.AdFactory;

public final class AdmobMediumBannerFactory implements AdFactory {

    private Context context;
    private String unitId;
    private String backupUnitId;

    public AdmobMediumBannerFactory(Context context, String unitId) {
        this(context, unitId, null);
    }

    private AdmobMediumBannerFactory(Context context, String unitId, String backupUnitId) {
        this.context = context;
        this.unitId = unitId;
        this.backupUnitId = backupUnitId;
    }

    @Override
    public final AdAgent create(int priority) {
        // Only priority 0 yields an agent. The backup is always null through the public
        // constructor, so priority 2 and all other values return null.
        if (priority == 0) {
            return new AdmobBannerAdAgent(context, unitId, 1);
        } else if (priority == 2 && backupUnitId != null) {
            return new AdmobBannerAdAgent(context, backupUnitId, 1);
        }
        return null;
    }
}
