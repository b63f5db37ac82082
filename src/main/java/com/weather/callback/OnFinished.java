/*
 * A one-method callback interface taking no arguments and returning nothing.
 */
package com.weather.callback;

/**
 * 一个简单的回调，告知UI层数据更新已完成
 * 
 */
public interface OnFinished {

    void onFinished();
}
