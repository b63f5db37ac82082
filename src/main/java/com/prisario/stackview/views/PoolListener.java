package com.prisario.stackview.views;

/**
 * Told of each object that ObjectPool takes back, before it is pooled.
 */
public interface PoolListener {
    void onEnterPool(Object object);
}
