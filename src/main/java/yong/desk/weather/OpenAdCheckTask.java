/*
 * Posted by AdHelper.showOpenAd 2 seconds after the open interstitial. If no exit ad has been
 * marked shown and the gift is ready, it shows the app wall with false as the flag.
 */
package yong.desk.weather;

import android.app.Activity;

import com.prisario.adv.AdvManager;

final class OpenAdCheckTask implements Runnable {
    final Activity activity;
    
    OpenAdCheckTask(Activity activity) {
        this.activity = activity;
    }
    
    public final void run() {
        if (!AdvManager.withRequest(null).isExitAdShown()) {
            AdvManager.withRequest(null);
            if (AdvManager.isGiftReady()) {
                AdvManager.withRequest(null).showAppWall(activity, false);
            }
        }
    }
}
