package com.prisario.ads.core.agent;

import com.prisario.ads.core.AdEventListener;

/**
 * 广告代理
 */
 public interface AdAgent {

    /**
     * 添加广告监听器
     *
     * @param listener 添加广告监听器
     */
    void setListener(AdEventListener listener);

    /**
     * 判断是否加载了广告数据
     *
     * @return true已经加载了广告数据
     */
    boolean isLoaded();

    /**
     * 判断是否正在加载广告数据
     *
     * @return true正在加载广告数据
     */
    boolean isLoading();

    /**
     * 加载广告数据
     */
    void load();
}
