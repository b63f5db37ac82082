package com.prisario.privacy;

/**
 * The answer to the privacy policy dialog.
 */
public interface PrivacyCallback {
    void onAccepted();

    void onDeclined();
}
