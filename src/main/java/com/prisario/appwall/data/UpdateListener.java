package com.prisario.appwall.data;

/**
 * Told on the main thread when a network load of the gift list begins and ends.
 */
public interface UpdateListener {
    void onLoadBegin();

    void onLoadFinished();
}
