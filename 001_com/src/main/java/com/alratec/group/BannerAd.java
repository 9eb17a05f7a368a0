/*
 * Thin facade over BannerAdManager: the constructor builds the manager, and every public call
 * forwards to it, so loading into a container, reading the price, reporting auction results and
 * destroying all act on that one manager instance.
 */
package com.alratec.group;

import android.content.Context;
import android.view.ViewGroup;

import com.alratec.group.manager.BannerAdManager;
import com.alratec.group.manager.bid.BiddingAd;

public class BannerAd implements BiddingAd {

    private BannerAdManager adManager;
    public BannerAd(Context context, String placementId, BannerAdListener adListener, long timeout) {
        adManager = new BannerAdManager(context, placementId, adListener, timeout);
    }

    public void loadAd(float acceptedWidthDp, float acceptedHeightDp, ViewGroup adContainer) {
        if (adManager != null) adManager.loadAd(acceptedWidthDp, acceptedHeightDp, adContainer);
    }

    /**
     * Returns -1 only when adManager is null; otherwise the manager's eCPM is passed through
     * unchanged.
     */
    public int getECPM() {
        if (adManager != null) return adManager.getEcpm();
        return -1;
    }

    @Override
    public void sendWinNotice(int secondPrice) {
        if (adManager != null) adManager.sendWinNotice(secondPrice);
    }

    @Override
    public void sendLossNotice(int winPrice, String lossReason, String adnId) {
        if (adManager != null) adManager.sendLossNotice(winPrice, lossReason, adnId);
    }

    /**
     * 销毁Banner广告，释放资源
     */
    public void destroy() {
        if (adManager != null) adManager.destroy();
    }
}
