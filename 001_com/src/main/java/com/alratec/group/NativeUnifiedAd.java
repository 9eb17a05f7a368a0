/*
 * Wraps one NativeUnifiedAdManager and forwards load, resume, the logo setting, the loaded check,
 * the bidding price and notices, and destroy to it; the manager is final and assigned in the
 * constructor, so no call is null-guarded.
 */
package com.alratec.group;

import android.content.Context;

import com.alratec.group.manager.NativeUnifiedAdManager;
import com.alratec.group.manager.bid.BiddingAd;

/**
 * Native Unified广告类
 */
public class NativeUnifiedAd implements BiddingAd {

    private final NativeUnifiedAdManager adManager;

    /**
     * NativeUnifiedAd广告类构造函数
     * @param context - 容器Activity
     * @param placementId - 推广位ID
     * @param adListener - NativeUnifiedAd监听器
     * @param timeout - 超时时间
     */
    public NativeUnifiedAd(Context context, String placementId, NativeUnifiedAdListener adListener, long timeout) {
        adManager = new NativeUnifiedAdManager(context, placementId, adListener, timeout);
    }

    /**
     * 调用该方法发起广告请求
     */
    public void loadAd() {
        adManager.loadAd();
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
     * Only forwards the flag; this class does not tie it to any point in the load cycle.
     */
    public void setIsAddLogo(boolean isAddLogo) {
        adManager.setIsAddLogo(isAddLogo);
    }

    /**
     * Unlike the null-guarded wrappers, this reads the manager directly with no false fallback.
     */
    public boolean isLoaded() {
        return adManager.isLoaded();
    }

    /**
     * 销毁广告，释放资源
     */
    public void destroy() {
        adManager.destroy();
    }

}
