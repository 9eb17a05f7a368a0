/*
 * Wraps a UnifiedCustomAdManager whose rendering is chosen by the style passed to the constructor,
 * with events reported through a NativeAdListener; load, the loaded check, show, resume and
 * destroy each forward to it behind a null check.
 */
package com.alratec.group;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alratec.group.manager.UnifiedCustomAdManager;

/**
 * UnifiedCustomAd广告类
 *
 */
public class UnifiedCustomAd {

    private UnifiedCustomAdManager adManager;

    /**
     * UnifiedCustomAd广告类构造函数
     * @param context - 容器Activity
     * @param placementId - 推广位ID
     * @param adListener - NativeAdListener监听器
     * @param timeout - 超时时间
     * @param style - 渲染类型
     */
    public UnifiedCustomAd(Context context, String placementId, NativeAdListener adListener, long timeout, int style) {
        // style is passed through unchanged; this class defines no valid values for it.
        adManager = new UnifiedCustomAdManager(context, placementId, adListener, timeout, style);
    }

    /**
     * 调用该方法发起广告请求，加载成功后再调用展示接口
     */
    public void loadAd() {
        if (adManager != null) adManager.loadAd();
    }

    /**
     * 获取是否缓存成功
     * @return 如果缓存成功则返回true，否则返回false
     */
    public boolean isLoaded() {
        // Falls back to false when no manager exists, so a show gated on this check is skipped.
        if (adManager != null) {
            return adManager.isLoaded();
        }
        return false;
    }

    /**
     * 展示自定义渲染广告
     * @param activity container
     */
    public void showAd(@NonNull Activity activity) {
        if (adManager != null) adManager.showAd(activity);
    }

    public void destroy() {
        if (adManager != null) adManager.destroy();
    }

    public void resume() {
        if (adManager != null) adManager.resume();
    }

}
