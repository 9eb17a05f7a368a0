/*
 * Adapts the ZjDsp banner SDK: loadAd creates the SDK ad bound to the shared container and starts
 * its request, and the ZjDspBannerAdListener callbacks report back. Load success or failure goes
 * to adConfig, while show, click and dismiss events go to adListener. The SDK renders into the
 * container itself, so show only asks it to display, and shown is set when the SDK confirms
 * display rather than when show is called.
 */
package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zj.zjdsp.ad.ZjDspBannerAd;
import com.zj.zjdsp.ad.ZjDspBannerAdListener;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.layout.AdLayoutConfig;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.manager.AdManager;

public class ZjDspBanner extends BaseBanner implements ZjDspBannerAdListener {
    private static final String LOG_TAG = "-405";
    private ZjDspBannerAd bannerAd;

    public ZjDspBanner(AdRequester requester,
                       Activity activity,
                       String p,
                       AdSourceConfig bid,
                       WebHookAdapter adListener,
                       ViewGroup viewGroup,
                       AdLayoutConfig layoutConfig) {
        super(requester, activity, p, bid, adListener, viewGroup, layoutConfig);
    }

    @Override
    public void show() {
        if(adListener != null) {
            try {
                // Showing needs the ad from loadAd and the loaded flag from onBannerAdLoaded;
                // otherwise 993003 is reported.
                if(bannerAd != null && loaded) {
                    if(shown) {
                        adListener.onShowFail(adSource, 993004, "广告已展示过，请重新请求");
                    } else {
                        // A render failure gets its own code 993006 and leaves shown false, so
                        // show can be tried again.
                        try {
                            bannerAd.showAd();
                        } catch (Throwable t) {
                            Logger.error(LOG_TAG, "showAd error", t);
                            adListener.onShowFail(adSource, 993006, "广告渲染失败");
                        }
                    }
                } else {
                    adListener.onShowFail(adSource, 993003, "广告过期，请重新请求");
                }
            } catch (Throwable t) {
                Logger.error(LOG_TAG, "addView error", t);
                adListener.onShowFail(adSource, 993002, LOG_TAG + "_" + t.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void loadAd() {
        if(adConfig == null) {
            return;
        }
        // Resetting both flags means a previous load cannot be shown while this one is in flight.
        loaded = false;
        shown = false;
        if(activity == null || activity.isFinishing()) {
            adConfig.onFail(adSource, 992012, "Activity为空或Finished");
            return;
        }
        try {
            try {
                // If the three-argument constructor or setBannerContainer throws, the
                // five-argument constructor that also takes posId and the container is tried by
                // reflection; if that fails too, the outer catch reports 992002.
                bannerAd = new ZjDspBannerAd(activity, adSource.platform, this);
                bannerAd.setBannerContainer(container);
            } catch (Throwable t) {
                // 兼容另一构造签名的 SDK 版本
                bannerAd = (ZjDspBannerAd) Class.forName("com.zj.zjdsp.ad.ZjDspBannerAd")
                        .getConstructor(
                                Activity.class,
                                String.class,
                                String.class,
                                ZjDspBannerAdListener.class,
                                ViewGroup.class
                        ).newInstance(
                                activity,
                                posId,
                                adSource.platform,
                                this,
                                container
                        );
            }
            // The app id comes from app_id, then pm_app_id, then the global config's platform
            // entry for 10; the first non-empty one wins.
            String appId = adSource.params.getString("app_id");
            if(TextUtils.isEmpty(appId)) {
                appId = adSource.params.getString("pm_app_id");
            }
            if(TextUtils.isEmpty(appId)) {
                appId = AdManager.getInstance().getConfig().getPlatform(10).appId;
            }
            if(StringUtils.isNotBlank(appId)) {
                try {
                    // A failing setAppId is ignored so the load still starts.
                    bannerAd.setAppId(appId);
                } catch (Throwable ignored) {
                }
            }
            bannerAd.loadAd();
        } catch (Throwable t) {
            Logger.error(LOG_TAG, "loadAd error", t);
            adConfig.onFail(adSource, 992002, LOG_TAG + "_" + t.getClass().getSimpleName());
        }
    }

    @Override
    public void onBannerAdLoaded() {
        if(adConfig != null) {
            loaded = true;
            adConfig.onLoad(adSource, this);
        }
    }

    @Override
    public void onBannerAdError(ZjDspAdError error) {
        if(adConfig != null) {
            adConfig.onFail(adSource, error.getErrorCode(), error.getErrorMsg());
            // Errors are forwarded with the SDK's own code and message and recorded with
            // ImpressionLimiter under the same values.
            com.zj.zjsdkplug.internal.report.ImpressionLimiter.record(adSource, 4, error.getErrorCode(), error.getErrorMsg());
        }
    }

    @Override
    public void onBannerAdClicked() {
        if(adListener != null) {
            adListener.onClick(adSource);
        }
    }

    @Override
    public void onBannerAdDismissed() {
        if(adListener != null) {
            adListener.onClose(adSource);
        }
    }

    @Override
    public void onBannerAdShow() {
        if(adListener != null) {
            // shown is set only when adListener exists; with no listener show does nothing anyway.
            shown = true;
            adListener.onShow(adSource);
        }
    }
}
