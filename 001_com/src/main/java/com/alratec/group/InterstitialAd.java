/*
 * Exposes an interstitial ad as a BiddingAd by forwarding each call to one InterstitialAdManager
 * built in the constructor. The flow is loadAd, then isLoaded, then showAd in an Activity; for
 * bidding, getECPM supplies the price and sendWinNotice or sendLossNotice pass the auction result
 * back to the manager.
 */
package com.alratec.group;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alratec.group.manager.InterstitialAdManager;
import com.alratec.group.manager.bid.BiddingAd;

public class InterstitialAd implements BiddingAd {

    private InterstitialAdManager adManager;
    public InterstitialAd(Context context, String placementId, InterstitialAdListener adListener, long timeout) {
        adManager = new InterstitialAdManager(context, placementId, adListener, timeout);
    }

    /**
     * 通过该方法发起请求，加载完成后可通过 {@link #showAd(Activity activity)} 方法播放广告
     */
    public void loadAd() {
        if (adManager != null) adManager.loadAd();
    }

    /**
     * 该方法返回是否缓存成功
     * @return 返回true则缓存成功，false则缓存失败
     */
    public boolean isLoaded() {
        if (adManager != null) return adManager.isLoaded();
        return false;
    }

    /**
     * @param activity container
     */
    public void showAd(@NonNull Activity activity) {
        if (adManager != null) adManager.showAd(activity);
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

    /**
     * winPrice, lossReason and adnId pass through untouched; this class does no checking of them.
     */
    @Override
    public void sendLossNotice(int winPrice, String lossReason, String adnId) {
        if (adManager != null) adManager.sendLossNotice(winPrice, lossReason, adnId);
    }

    /**
     * 销毁插屏广告，释放资源
     */
    public void destroy() {
        if (adManager != null) adManager.destroy();
    }

}
