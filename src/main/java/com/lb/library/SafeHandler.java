/*
 * Handler that passes each message to a wrapped handler's handleMessage and discards any Exception
 * raised while dispatching it, including from a message's callback.
 */
package com.lb.library;

import android.os.Handler;
import android.os.Message;

final class SafeHandler extends Handler {
    private Handler handler;

    public SafeHandler(Handler originalHandler) {
        handler = originalHandler;
    }

    @Override
    public final void handleMessage(Message msg) {
        handler.handleMessage(msg);
    }

    @Override
    public final void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception ignored) {
        }
    }
}
