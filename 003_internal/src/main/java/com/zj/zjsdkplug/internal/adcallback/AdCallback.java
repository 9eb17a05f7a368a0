/*
 * Abstract listener for ad events whose methods all have empty bodies, so a subclass overrides
 * only the events it needs; the reward wrappers call onShow, onClick, onInfo, onClose and onError
 * on it.
 */
package com.zj.zjsdkplug.internal.adcallback;

import android.view.View;

import com.zj.zjsdkplug.internal.config2.ItemConfig;

import java.util.Map;

/**
 * 广告事件监听器
 */
public abstract class AdCallback {

    /**
     * Unlike the other hooks, this one receives a View rather than an ItemConfig.
     */
    public void onView(View wrapperView) {
    }

    /**
     * 点击到广告
     */
    public void onClick(ItemConfig content) {
    }

    /**
     * 获得附加的交互信息
     */
    public void onInfo(ItemConfig content, Map<String, Object> info) {
    }

    public void onResult(ItemConfig itemConfig, String networkPlacementId, int networkId, String networkName) {
    }

    /**
     * 获得错误信息
     */
    public void onError(ItemConfig item, int subCode, String msg) {
    }

    /**
     * 广告被关闭
     */
    public void onClose(ItemConfig content) {
    }

    public void onShow(ItemConfig content) {
    }

    public void onDownload(ItemConfig content) {
    }

    public void onComplete(ItemConfig content) {
    }

    public void onPlayEnd(ItemConfig content) {
    }
}
