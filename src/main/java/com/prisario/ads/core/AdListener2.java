package com.prisario.ads.core;

/**
 * Ad events as the loaders and agents report them. Each callback is handed on to the wrapped
 * listener, if there is one.
 */
public class AdListener2 {
    private final AdListener2 delegate;

    public AdListener2() {
        this(null);
    }

    public AdListener2(AdListener2 delegate) {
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
