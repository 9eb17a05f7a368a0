/*
 * Wraps one Dsp splash ad slot for the mediation loader. loadAd builds a DspSplashAdRequest from
 * the item config, with a fetch timeout of 3. onSplashAdLoad stores the returned ad and tells the
 * loader, and onLoadError passes failures on. show needs both a non-null container and a stored
 * ad, and it registers this object as the listener. From then on the splash events go to the
 * AdCallback, with skip sent as onDownload. Bidding and eCPM act only on splashAd, so before a
 * load they do nothing or return -2.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.ipd.dsp.Dsp;
import com.ipd.dsp.ad.DspSplashAd;
import com.ipd.dsp.api.DspLoadManager;
import com.ipd.dsp.request.DspSplashAdRequest;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

public class DspSplashAdapter extends AdAdapter implements BiddingAd,
        DspLoadManager.SplashAdListener, DspSplashAd.InteractionListener {

    public static final String platformId = "-117";

    public DspSplashAd splashAd;

    public DspSplashAdapter(Activity activity, AdLoader loader, AdCallback callback,
                            String adId, ItemConfig itemConfig) {
        super(activity, loader, callback, adId, itemConfig);
    }

    /**
     * Stays 0 unless a winning bid result is received, and then holds secPrice.
     */
    public int bidPrice;

    @Override
    public int getBidPrice() {
        return bidPrice;
    }

    @Override
    public void sendBidResult(boolean isWin, int secPrice, int winPrice, int adn, int reason) {
        try {
            if (splashAd != null && isWin) {
                bidPrice = secPrice;
                splashAd.biddingSuccess(secPrice);
            } else if (splashAd != null) {
                splashAd.biddingFail(secPrice, BiddingCodes.mapBiddingType(reason));
            }
        } catch (Throwable e) {
            ZjLogger.logWarnWithStack(platformId, "", e);
        }
    }

    @Override
    public int getEcpm() {
        try {
            if (splashAd != null) {
                return splashAd.getEcpm();
            }
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(platformId, "", e);
        }
        // Returned when no splash ad is stored or when reading its eCPM throws.
        return -2;
    }

    @Override
    public String getPosId() {
        return itemConfig != null ? itemConfig.name : "";
    }

    @Override
    public void loadAd() {
        // With no loader, no result could be delivered, so nothing is requested.
        if (loader == null) return;

        try {
            DspLoadManager loadManager = Dsp.getLoadManager();
            // A missing load manager means the channel is not ready, so the loader gets 992006 and
            // no request is built.
            if (loadManager == null) {
                if (loader != null) {
                    loader.onFailure(itemConfig, 992006, "渠道初始化未完成");
                }
                return;
            }
            DspSplashAdRequest adRequest = new DspSplashAdRequest(itemConfig.name);
            // 开屏广告超时时间
            adRequest.setFetchTimeOut(3);

            // The app id is overridden only when init_switch is 1 and app_id is not blank.
            if (itemConfig.config.getInt("init_switch") == 1) {
                String appId = itemConfig.config.getString("app_id");
                if (StringUtils.isNotBlank(appId)) {
                    adRequest.setAppId(appId);
                }
            }

            try {
                // shake_power defaults to 15, and 0 turns shaking off. falling and enable_slide
                // follow the same mapping as the full-screen adapter.
                int shakePower = itemConfig.config.getInt("shake_power", 15);
                adRequest.isShakeable(shakePower != 0);
                adRequest.setShakeRequireForce(shakePower);
                adRequest.isDisableFallingView(itemConfig.config.getInt("falling", 1) == 0);
                adRequest.isEnableSlideView(itemConfig.config.getInt("enable_slide", 0) == 0);
            } catch (Throwable ignored) {
            }

            // Kept in its own try so a failure among the settings above does not skip the
            // download-confirm option. Only a value of 1 enables it.
            try {
                adRequest.isDownloadConfirm(itemConfig.config.getInt("download_confirm", 0) == 1);
            } catch (Throwable ignored) {
            }

            loadManager.loadSplashAd(adRequest, this);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(platformId, "loadAd error", e);
            // Other load failures reach the loader through ErrorCallbackReporter with code 992002.
            ErrorCallbackReporter.report(e, platformId + "_", loader, itemConfig, 992002);
        }
    }

    @Override
    public void show(ViewGroup container) {
        // A null container fails at once with 992011, without touching the ad.
        if (container == null) {
            if (callback != null) {
                callback.onError(itemConfig, 992011, "容器不能为空");
            }
        } else {
            try {
                // With no stored ad, for example when show is called before a load succeeds, the
                // callback gets 993003 with an empty message.
                if (splashAd != null) {
                    splashAd.setInteractionListener(this);
                    splashAd.show(activityRef.get(), container);
                } else {
                    if (callback != null) {
                        callback.onError(itemConfig, 993003, "");
                    }
                }
            }catch (Throwable e){
                ZjLogger.logErrorWithStack(platformId, "showAd error", e);
                if (callback != null) {
                    ErrorReporter.report(e, "", callback, itemConfig, 993002);
                }
            }
        }
    }

    @Override
    public void onSplashAdLoad(@NonNull DspSplashAd splashAd) {
        // The ad is stored only while a loader exists to be told about it.
        if (loader != null) {
            this.splashAd = splashAd;
            loader.onLoaded(itemConfig, this);
        }
    }

    @Override
    public void onLoadError(int errCode, String msg) {
        if (loader != null) {
            loader.onFailure(itemConfig, errCode, msg);
            AdReporter.report(itemConfig, 4, errCode, msg);
        }
    }

    @Override
    public void onSplashAdShow() {
        if (callback != null) {
            callback.onShow(itemConfig);
        }
    }

    @Override
    public void onSplashAdClick() {
        if (callback != null) {
            callback.onClick(itemConfig);
        }
    }

    @Override
    public void onSplashAdDismiss() {
        if (callback != null) {
            callback.onClose(itemConfig);
        }
    }

    /**
     * The skip event is passed to the callback as onDownload, not as a close.
     */
    @Override
    public void onSplashAdSkip() {
        if (callback != null) {
            callback.onDownload(itemConfig);
        }
    }

    @Override
    public void onSplashAdShowError(int errCode, String msg) {
        if (callback != null) {
            callback.onError(itemConfig, errCode, msg);
            AdReporter.report(itemConfig, 4, errCode, msg);
        }
    }
}
