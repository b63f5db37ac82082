/*
 * Keeps released objects in a linked list used as a stack, telling the listener about each object
 * before it is stored.
 */
package com.prisario.stackview.views;

import android.content.Context;

import java.util.LinkedList;

/**
 * 对象池，管理view复用性问题
 */
public final class ObjectPool {
    Context context;
    PoolListener listener;

    // 对象池的实现
    LinkedList pool = new LinkedList();

    public ObjectPool(Context context, PoolListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // 通知监听器后，像栈一样把对象push进对象池
    final void recycle(Object object) {
        this.listener.onEnterPool(object);
        // push puts the object at the head, so the most recently recycled one comes first.
        pool.push(object);
    }
}
