/*
 * Forwards native-ad requests, sized by an accepted width and height in dp, to a NativeAdManager,
 * and joins bidding through getECPM and the win or loss notices.
 */
package com.alratec.group;

import android.content.Context;

import com.alratec.group.manager.NativeAdManager;
import com.alratec.group.manager.bid.BiddingAd;

/**
 * Native广告类
 */
public class NativeAd implements BiddingAd {

    /**
     * Final and set in the constructor, so unlike the null-guarded wrappers in this package, the
     * methods below call it with no null check.
     */
    private final NativeAdManager adManager;

    /**
     * NativeAd广告类构造函数
     * @param context - 容器Activity
     * @param placementId - 推广位ID
     * @param adListener - NativeAd监听器
     * @param timeout - 超时时间
     */
    public NativeAd(Context context, String placementId, NativeAdListener adListener, long timeout) {
        adManager = new NativeAdManager(context, placementId, adListener, timeout);
    }

    /**
     * 调用该方法发起广告请求
     */
    public void loadAd(float acceptedWidthDp, float acceptedHeightDp) {
        // Both sizes are in dp and go to the manager unchanged.
        adManager.loadAd(acceptedWidthDp, acceptedHeightDp);
    }

    /**
     * 恢复广告
     */
    public void resume() {
        adManager.resume();
    }

    public int getECPM() {
        return adManager.getEcpm();
    }

    @Override
    public void sendWinNotice(int secondPrice) {
        adManager.sendWinNotice(secondPrice);
    }

    @Override
    public void sendLossNotice(int winPrice, String lossReason, String adnId) {
        adManager.sendLossNotice(winPrice, lossReason, adnId);
    }

    /**
     * 销毁广告，释放资源
     */
    public void destroy() {
        adManager.destroy();
    }

}
