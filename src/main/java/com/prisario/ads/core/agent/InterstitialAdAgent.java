package com.prisario.ads.core.agent;

/**
 * 插页式代理
 */
 public abstract class InterstitialAdAgent implements AdAgent {

    /**
     * 展示
     */
    public abstract void show();

}
