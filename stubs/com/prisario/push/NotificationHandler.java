package com.prisario.push;

import android.content.Context;

/**
 * Stand-in for the push service client: the callback that a push message is handed to.
 */
public interface NotificationHandler {
    void handle(Context context, PushConfig config);
}
