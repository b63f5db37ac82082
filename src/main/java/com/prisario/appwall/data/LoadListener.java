package com.prisario.appwall.data;

/**
 * Told on the main thread each time the gift list changed.
 */
public interface LoadListener {
    void onDataLoaded();
}
