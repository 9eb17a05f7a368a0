/*
 * Requests a full-screen video ad through TTAdSdk and relays the results. loadAd builds an AdSlot
 * and registers this object as the load listener. The SDK answers through onError or
 * onFullScreenVideoCached, and only the cached callback stores the ad, sets loaded and reports
 * success to adConfig. show then plays the stored ad with this object as interaction listener,
 * whose callbacks forward click, display and close events to listener. Load outcomes go to
 * adConfig, while display events and show errors go to listener.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

public class FullScreenVideoAdapter extends AbstractInterstitialAd implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    private static final String TAG = "-108";
    private TTFullScreenVideoAd fullScreenAd;

    public FullScreenVideoAdapter(Activity activity, AdRequester adConfig, WebHookAdapter listener, String channel, AdSourceConfig sourceConfig) {
        super(activity, adConfig, listener, channel, sourceConfig);
    }

    @Override
    public void show(ViewGroup container) {
        try {
            // Needs both a stored ad and loaded; the ad is cleared after every show attempt, so a
            // second call without a new loadAd reports 993003 ("ad expired, please request
            // again").
            if (this.fullScreenAd != null && loaded) {
                this.fullScreenAd.setFullScreenVideoAdInteractionListener(this);
                this.fullScreenAd.showFullScreenVideoAd(activityRef.get());
            } else {
                if (this.listener != null) {
                    this.listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
                }
            }
        } catch (Throwable throwable) {
            Logger.error(TAG, "showFullScreenVideoAd error", throwable);
            if (this.listener != null) {
                // The message joins TAG and the exception's simple name, so an
                // IllegalStateException becomes "-108_IllegalStateException".
                this.listener.onReceiveError(adSource, 993002, TAG + "_" + throwable.getClass().getSimpleName());
            }
        }
        // Runs after either branch and after the catch, so each loaded ad is offered to show at
        // most once.
        this.fullScreenAd = null;
    }


    @Override
    public void loadAd() {
        // With no adConfig there is nowhere to report a result, so loading is skipped without any
        // callback.
        if (this.adConfig == null) {
            return;
        }
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            this.adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }
        // Cleared before the request, so a show that arrives before the new ad is cached is
        // refused even if an older ad is still stored.
        this.loaded = false;
        try {
            //创建TTAdNative对象，用于调用广告请求接口
            TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(activityRef.get());
            if (adNativeLoader == null) {
                this.adConfig.onFailure(adSource, 992006, "渠道初始化未完成");
                return;
            }
            //创建全屏广告请求参数AdSlot
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(adSource.platform)
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(1f, 1f)
                    .setOrientation(1)
                    .build();
            //请求广告，结果回调到本对象
            adNativeLoader.loadFullScreenVideoAd(adSlot, this);
        } catch (Throwable throwable) {
            Logger.error(TAG, "loadFullScreenVideoAd error", throwable);
            if (this.adConfig != null) {
                this.adConfig.onFailure(adSource, 992002, TAG + "_" + throwable.getClass().getSimpleName());
            }
        }
    }


    @Override
    public void onError(int code, String msg) {
        // The event is recorded with ImpressionLimiter only when adConfig exists, so a failure
        // with no requester leaves no record.
        if (this.adConfig != null) {
            this.adConfig.onFailure(adSource, code, msg);
            ImpressionLimiter.recordEvent(adSource, 4, code, msg);
        }

    }

    /**
     * Success is not reported here; the adapter waits for the cached callback, which also hands
     * over the ad.
     */
    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
    }

    @Override
    public void onFullScreenVideoCached() {
    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd fullScreenVideoAd) {
        // A null ad is treated as an empty channel response, code 992008 with message "渠道返回为空"
        // (channel returned nothing).
        if (fullScreenVideoAd == null) {
            if (this.adConfig != null) {
                this.adConfig.onFailure(adSource, 992008, "渠道返回为空");
                ImpressionLimiter.recordEvent(adSource, 4, 992008, "渠道返回为空");
            }
        } else {
            this.fullScreenAd = fullScreenVideoAd;
            this.loaded = true;
            if (this.adConfig != null) {
                this.adConfig.onSuccess(adSource, this);
            }
        }
    }

    //视频广告区域点击回调
    @Override
    public void onAdVideoBarClick() {
        if (this.listener != null) this.listener.onPageStart(adSource);
    }

    //视频广告关闭回调
    @Override
    public void onAdClose() {
        if (this.listener != null) this.listener.onPageFinish(adSource);
    }

    //视频广告显示的回调
    @Override
    public void onAdShow() {
        // Display is reported twice to listener: first onProgressChanged, then onOverrideUrl with
        // a null URL argument.
        if (this.listener != null) {
            this.listener.onProgressChanged(adSource);
            this.listener.onOverrideUrl(adSource, null);
        }
    }

    //视频播放完成的回调
    @Override
    public void onVideoComplete() {
    }

    //跳过视频播放的回调
    @Override
    public void onSkippedVideo() {
    }
}
