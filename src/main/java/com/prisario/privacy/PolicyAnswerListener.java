package com.prisario.privacy;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Stores an acceptance before telling the callback; a decline is not stored, so the policy is
 * asked again on the next start.
 */
final class PolicyAnswerListener implements DialogInterface.OnClickListener {
    final Context context;
    final PrivacyCallback callback;

    PolicyAnswerListener(Context context, PrivacyCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (which == DialogInterface.BUTTON_POSITIVE) {
            context.getSharedPreferences(PrivacyHelper.PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(PrivacyHelper.KEY_ACCEPTED, true).apply();
            callback.onAccepted();
        } else {
            callback.onDeclined();
        }
    }
}
