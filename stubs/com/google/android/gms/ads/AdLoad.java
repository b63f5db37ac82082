package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Part of the AdMob stand-in: one ad load. It ends on the main looper, with no fill unless a test
 * set {@link AdRequest#testFill}.
 */
final class AdLoad implements Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    interface Target {
        void finished(boolean filled);
    }

    private final Target target;

    private AdLoad(Target target) {
        this.target = target;
    }

    static void start(Target target) {
        MAIN.post(new AdLoad(target));
    }

    /** Tells the listener, if any, that the load filled or found no fill. */
    static void report(AdListener listener, boolean filled) {
        if (listener == null) {
            return;
        }
        if (filled) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    @Override
    public void run() {
        target.finished(AdRequest.testFill);
    }
}
