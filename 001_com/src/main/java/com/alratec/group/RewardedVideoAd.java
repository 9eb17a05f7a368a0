/*
 * Rewarded video wrapper that forwards each call to a final RewardedVideoAdManager built in the
 * constructor: loadAd, then isLoaded, then showAd in an Activity, with getECPM and the win or loss
 * notices for bidding and destroy at the end.
 */
package com.alratec.group;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alratec.group.manager.RewardedVideoAdManager;
import com.alratec.group.manager.bid.BiddingAd;

/**
 * RewardedVideoAd广告类
 *
 */
public class RewardedVideoAd implements BiddingAd {

    private final RewardedVideoAdManager adManager;

    /**
     * RewardedVideoAd广告类构造函数
     * @param context - 容器Activity
     * @param placementId - 推广位ID
     * @param adListener - RewardAd监听器
     * @param timeout - 超时时间
     */
    public RewardedVideoAd(Context context, String placementId, RewardedVideoAdListener adListener, long timeout) {
        adManager = new RewardedVideoAdManager(context, placementId, adListener, timeout);
    }

    /**
     * 调用该方法发起广告请求，加载成功后再调用showAd()接口播放激励广告
     */
    public void loadAd() {
        adManager.loadAd();
    }

    /**
     * 获取是否缓存成功
     * @return 如果缓存成功则返回true，否则返回false
     */
    public boolean isLoaded() {
        return adManager.isLoaded();
    }

    /**
     * 展示激励视频广告
     * @param activity container
     */
    public void showAd(@NonNull Activity activity) {
        adManager.showAd(activity);
    }

    /**
     * userId goes to the manager unchanged; this class does not check or keep it.
     */
    public void setUserId(String userId) {
        adManager.setUserId(userId);
    }

    /**
     * extra is likewise passed through as given, with no checking here.
     */
    public void setExtra(String extra) {
        adManager.setExtra(extra);
    }

    /**
     * Replaces the listener given to the constructor by handing the new one to the manager rather
     * than keeping it here.
     */
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        adManager.setRewardedVideoAdListener(listener);
    }

    /**
     * No -1 fallback here, since the final manager is always set by the constructor.
     */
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

    public void destroy(){
        adManager.destroy();
    }

}
