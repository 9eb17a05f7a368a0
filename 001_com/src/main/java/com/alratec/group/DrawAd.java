package com.alratec.group;

import android.content.Context;

import com.alratec.group.manager.DrawAdManager;

/**
 * Thin wrapper that forwards loadAd and destroy to the one DrawAdManager built from the
 * constructor arguments.
 */
public class DrawAd {

    private DrawAdManager adManager;

    /**
     * Draw广告类
     * @param context 容器Activity
     * @param placementId 推广位ID
     * @param adListener DrawAd监听器
     * @param timeout 超时时间
     */
    public DrawAd(Context context, String placementId, DrawAdListener adListener, long timeout) {
        adManager = new DrawAdManager(context, placementId, adListener, timeout);
    }

    /**
     * 调用loadAd方法请求广告物料
     */
    public void loadAd() {
        if (adManager != null) adManager.loadAd();
    }

    /**
     * 销毁draw广告，释放资源
     */
    public void destroy() {
        if (adManager != null) adManager.destroy();
    }

}
