/*
 * Passes each rect agent result on to the AdEventListener base and logs it; DefaultRectLoader
 * itself learns of the result by polling the agent's isLoaded and isLoading.
 */
package com.prisario.ad.loader;

import com.prisario.adv.Logger;
import com.prisario.ads.core.AdEventListener;

final class RectListener extends AdEventListener {
    final DefaultRectLoader owner;

    RectListener(DefaultRectLoader loader) {
        owner = loader;
    }

    @Override
    public final void onFailed(String error) {
        super.onFailed(error);
        Logger.d("DefaultRectLoader--> onFailed:" + error);
    }

    @Override
    public final void onLoaded() {
        super.onLoaded();
        Logger.d("DefaultRectLoader--> onLoaded");
    }
}
