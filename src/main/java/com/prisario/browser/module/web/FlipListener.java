/*
 * Receives taps on the flip buttons' up and down controls.
 */
package com.prisario.browser.module.web;

public abstract interface FlipListener {
    void onFlipUp();

    void onFlipDown();
}
