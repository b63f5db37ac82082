package com.prisario.browser.activity;

import android.content.Context;

import com.prisario.push.PushManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * The application of the tests: Robolectric builds one App per test in one process, so the push
 * client's state is first cleared, as a new process has it.
 */
public class TestApp extends App {
    @Override
    protected void attachBaseContext(Context base) {
        ReflectionHelpers.setStaticField(PushManager.class, "instance", null);
        super.attachBaseContext(base);
    }
}
