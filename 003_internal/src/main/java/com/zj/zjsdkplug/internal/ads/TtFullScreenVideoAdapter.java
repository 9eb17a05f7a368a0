/*
 * Wraps a full-screen video ad from the TT SDK for the shared ShowableAd flow. loadAd checks the
 * Activity, resets the flags and sends a request built from itemConfig and the muted setting, with
 * this object as the listener. The ad is only kept once the SDK reports it cached, and only then
 * does the loader get onLoaded. show displays it when getShowState returns 1 and marks it shown.
 * Display events go to the AdCallback. Closing releases the SDK's mediation resources and clears
 * activityRef, after which loadAd fails at its Activity check.
 */
package com.zj.zjsdkplug.internal.ads;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

public class TtFullScreenVideoAdapter extends ShowableAd implements TTAdNative.FullScreenVideoAdListener, TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    public TTFullScreenVideoAd ad;
    public WeakReference<Activity> activityRef;
    public static final String platformCode = "-306";
    /**
     * Copied from AdConfig once in the constructor, so every request from this adapter uses the
     * same mute setting.
     */
    public final boolean muted;//是否静音

    public TtFullScreenVideoAdapter(Activity activity, AdLoader loader, AdCallback listener, String advPosName, ItemConfig itemConfig, AdConfig adConfig) {
        super(loader, listener, advPosName, itemConfig);
        this.activityRef = new WeakReference<>(activity);
        this.muted = adConfig.mute;
    }

    @Override
    public void loadAd() {
        if (loader != null) {
            // The Activity is checked before the flags are reset; on failure the loader gets
            // 992012 and shown and loaded keep their old values.
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                loader.onFailure(itemConfig, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
                return;
            }
            shown = false;
            loaded = false;
            try {
                // 创建TTAdNative对象
                TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activityRef.get());
                // createAdNative returning null is reported to the loader as 992006, and nothing
                // is requested.
                if (ttAdNative == null) {
                    if (loader != null) {
                        loader.onFailure(itemConfig, 992006, "\u6e20\u9053\u521d\u59cb\u5316\u672a\u5b8c\u6210");
                    }
                    return;
                }
                //定义Ad请求
                AdSlot.Builder builder = new AdSlot.Builder()
                        .setCodeId(itemConfig.name)
                        .setSupportDeepLink(true)
                        // 设置期望视频播放的方向
                        .setOrientation(1)
                        // 设置模板广告Ad的size
                        .setExpressViewAcceptedSize(1, 1);
                // The mediation slot is set in its own try so that, if building it throws, the
                // request still goes out with the base AdSlot.
                try {
                    // 设置静音状态
                    builder.setMediationAdSlot(new MediationAdSlot.Builder().setMuted(muted).setBidNotify(true).build());
                } catch (Throwable e) {
                    // 设置失败时按默认配置请求
                }
                // The result is not returned here but delivered to the listener methods of this
                // object.
                ttAdNative.loadFullScreenVideoAd(builder.build(), this);
            } catch (Throwable e) {
                //防止SDK调用崩溃
                ZjLogger.logErrorWithStack(platformCode, "loadFullScreenVideoAd error", e);
                if (loader != null) {
                    ErrorCallbackReporter.report(e,  platformCode + "_", loader, itemConfig, 992002);
                }
            }
        }
    }

    @Override
    public void show(Activity activity) {
        // The branches follow getShowState: 1 displays the ad, 0 reports 993004 and -1 reports
        // 993003 to the listener.
        int state = getShowState();
        if (state == 1) {
            try {
                if (activity == null) {
                    activity = activityRef.get();
                }
                if (activity != null && !activity.isFinishing()) {
                    ad.setFullScreenVideoAdInteractionListener(this);
                    ad.showFullScreenVideoAd(activity);
                    // Setting shown right after the display call means a second show gets state 0,
                    // and with it error 993004.
                    shown = true;
                } else {
                    if (listener != null) {
                        listener.onError(itemConfig, 992012, "Activity\u4e3a\u7a7a\u6216Finished");
                    }
                }
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(platformCode, "showFullScreenVideoAd error", e);
                if (listener != null) {
                    ErrorReporter.report(e,  platformCode + "_", listener, itemConfig, 993002);
                }
            }
        } else if (state == 0) {
            if (listener != null) {
                listener.onError(itemConfig, 993004, "\u5e7f\u544a\u5df2\u5c55\u793a\u8fc7\uff0c\u8bf7\u91cd\u65b0\u8bf7\u6c42");
            }
        } else {
            if (listener != null) {
                listener.onError(itemConfig, 993003, "\u5e7f\u544a\u8fc7\u671f\uff0c\u8bf7\u91cd\u65b0\u8bf7\u6c42");
            }
        }
    }

    public final int getShowState() {
        return ad != null && loaded ? (shown ? 0 : 1) : -1; //返回1可以广告展示，0已展示过，-1未加载
    }

    /**
     * The load callback is ignored: the ad is stored only in the cached callback, so loaded stays
     * false until the video is cached.
     */
    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {

    }

    /**
     * This variant has no ad argument and does nothing; the one taking the ad below does the work.
     */
    @Override
    public void onFullScreenVideoCached() {

    }

    @Override
    public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
        // Example: after loadAd, shown and loaded are false; a cached ad sets loaded, so
        // getShowState gives 1 until show sets shown, when it gives 0.
        if (loader != null) {
            if (ttFullScreenVideoAd != null) {
                ad = ttFullScreenVideoAd;
                loaded = true;
                loader.onLoaded(itemConfig, this);
            } else {
                loader.onFailure(itemConfig, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
                AdReporter.report(itemConfig, 4, 992008, "\u6e20\u9053\u8fd4\u56de\u4e3a\u7a7a");
            }
        }
    }

    @Override
    public void onAdShow() {
        if (listener != null) {
            listener.onShow(itemConfig);
        }
    }

    @Override
    public void onAdVideoBarClick() {
        if (listener != null) {
            listener.onClick(itemConfig);
        }
    }

    /**
     * A skip produces no listener callback; only completion (onPlayEnd) and close are forwarded.
     */
    @Override
    public void onSkippedVideo() {

    }

    @Override
    public void onVideoComplete() {
        if (listener != null) {
            listener.onPlayEnd(itemConfig);
        }
    }

    @Override
    public void onAdClose() {
        if (listener != null) {
            listener.onInfo(itemConfig, null);
            listener.onClose(itemConfig);
        }
        // Releasing is wrapped so that a failure in the SDK's destroy is swallowed and activityRef
        // is still cleared below.
        try {
            //释放广告
            if (ad != null && ad.getMediationManager() != null) {
                ad.getMediationManager().destroy();
            }
        } catch (Throwable ignored) {

        }
        // Once this is cleared, a later loadAd fails with 992012 and a null-Activity show fails
        // with 993002. The adapter is effectively single-use after close.
        activityRef = null;
    }

    @Override
    public void onError(int i, String s) {
        // SDK load errors pass their own code and message to the loader and to AdReporter; with no
        // loader they are dropped.
        if (loader != null) {
            loader.onFailure(itemConfig, i, s);
            AdReporter.report(itemConfig, 4, i, s);
        }
    }
}
