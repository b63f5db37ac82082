package com.prisario.ads.core;

/**
 * Ad events as the loaders and agents report them. Each callback is handed on to the wrapped
 * listener, if there is one.
 */
public class AdEventListener {
    private final AdEventListener delegate;

    public AdEventListener() {
        this(null);
    }

    public AdEventListener(AdEventListener delegate) {
        this.delegate = delegate;
    }

    public void onLoaded() {
        if (delegate != null) {
            delegate.onLoaded();
        }
    }

    public void onFailed(String error) {
        if (delegate != null) {
            delegate.onFailed(error);
        }
    }

    public void onClosed() {
        if (delegate != null) {
            delegate.onClosed();
        }
    }

    public void onOpened() {
        if (delegate != null) {
            delegate.onOpened();
        }
    }
}
