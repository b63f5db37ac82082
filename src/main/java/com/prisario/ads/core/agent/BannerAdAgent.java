package com.prisario.ads.core.agent;

import android.view.View;
import android.view.ViewGroup;

/**
 * 横幅广告代理
 */
 public abstract class BannerAdAgent implements AdAgent {
    /**
     * 附加到容器视图
     * @param container 容器视图
     */
    public abstract void attachTo(ViewGroup container);

    /**
     * 获取广告视图
     * @return AD视图
     */
    public abstract View getView();
}
