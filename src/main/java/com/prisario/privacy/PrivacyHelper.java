package com.prisario.privacy;

import android.app.Activity;
import android.content.Context;

import com.lb.library.dialog.DialogParams;
import com.lb.library.dialog.DialogUtils;

import secure.explorer.web.browser.R;

/**
 * First-run privacy consent: the policy dialog and the stored acceptance.
 */
public final class PrivacyHelper {
    static final String PREFS_NAME = "privacy_policy";
    static final String KEY_ACCEPTED = "accepted";

    /**
     * True until the policy has been accepted once.
     */
    public static boolean shouldShowPolicy(Context context) {
        return !context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_ACCEPTED, false);
    }

    /**
     * Shows the policy with accept and decline. Back and outside taps do not close it, so one of
     * the two answers reaches the callback.
     */
    public static void showPolicyDialog(Activity activity, PrivacyCallback callback) {
        DialogParams params = new DialogParams();
        params.title = activity.getString(R.string.privacy_policy_title);
        params.message = activity.getString(R.string.privacy_policy_message);
        params.negativeText = activity.getString(R.string.privacy_decline);
        params.positiveText = activity.getString(R.string.privacy_accept);
        PolicyAnswerListener listener = new PolicyAnswerListener(activity, callback);
        params.negativeListener = listener;
        params.positiveListener = listener;
        params.cancelable = false;
        params.canceledOnTouchOutside = false;
        DialogUtils.showDialog(activity, params);
    }
}
