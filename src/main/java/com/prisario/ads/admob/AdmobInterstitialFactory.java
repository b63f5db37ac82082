/*
 * Creates interstitial agents for one unit ID, chosen by priority.
 */
package com.prisario.ads.admob;

import android.content.Context;

import com.prisario.ads.core.agent.AdAgent;
import com.prisario.ads.core.agent.AdFactory;

public final class AdmobInterstitialFactory implements AdFactory {

    private Context context;
    private String unitId;
    private String backupUnitId;

    public AdmobInterstitialFactory(Context context, String unitId) {
        this(context, unitId, null);
    }

    private AdmobInterstitialFactory(Context context, String unitId, String backupUnitId) {
        this.context = context;
        this.unitId = unitId;
        this.backupUnitId = backupUnitId;
    }

    @Override
    public final AdAgent create(int priority) {
        // Priority 0 returns an agent on the primary unit. Priority 2 needs a backup unit, which
        // the public constructor sets to null, so every other priority gives null.
        if (priority == 0) {
            return new AdmobInterstitialAdAgent(context, unitId);
        } else if (priority == 2 && backupUnitId != null) {
            return new AdmobInterstitialAdAgent(context, backupUnitId);
        }
        return null;
    }
}
