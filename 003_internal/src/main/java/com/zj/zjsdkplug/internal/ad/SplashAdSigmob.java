/*
 * Loads and shows a splash ad by calling the windad SDK classes directly and acting as their
 * listener itself, and takes part in bidding through BiddingAd. loadAd builds a request from
 * config.name and starts loading. The listener methods send load success or failure to the loader,
 * and show, click, close and show errors to the callback. After an auction,
 * sendBiddingNotification tells the SDK whether this ad won and records the winning price that
 * getBidPrice returns. getEcpm parses the SDK's own price string.
 */
package com.zj.zjsdkplug.internal.ad;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;
import android.view.ViewGroup;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.util.ZjLogger;
import com.zj.zjsdkplug.internal.report.AdReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 开屏广告
 */
public class SplashAdSigmob extends AdAdapter implements BiddingAd, WindSplashADListener {

    public static final String TAG = "-113";

    public WindSplashAD splashAd;
    /**
     * Stays 0 until a winning notification stores ecpm here. A loss leaves it unchanged.
     */
    public int bidPrice;

    public SplashAdSigmob(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig config)   {
        super(activity, loader, callback, posId, config);
    }

    @Override
    public void show(ViewGroup container) {
        if (container == null) {
            if (callback != null) {
                callback.onError(config, 992011, "容器不能为空");
            }
        } else {
            try {
                // splashAd comes from loadAd. If it is still null, the NullPointerException is
                // caught below and reported with 993002.
                splashAd.show(container);
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(TAG, "showAd error", e);
                if (callback != null) {
                    ErrorReporter.report(e, "", callback, config, 993002);
                }
            }
        }
    }

    @Override
    public void loadAd() {
        if (loader != null) {

            if (activity.get() != null && !activity.get().isFinishing()) {
                try {
                    // 加载
                    WindSplashAdRequest request = new WindSplashAdRequest(config.name,"" , null);
                    request.setDisableAutoHideAd(false);
                    request.setFetchDelay(3);
                    // The SDK object is built with this class as its listener, so the on* methods
                    // below receive its events. The Activity is checked above but not passed here.
                    splashAd = new WindSplashAD(request, this);
                    splashAd.loadAd();
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(TAG, "load error", e);
                    ErrorCallbackReporter.report(e, TAG + "_", loader, config, 992002);
                }
            } else {
                loader.onFailure(config, 992012, "Activity为空或Finished");
            }
        }
    }

    @Override
    public int getBidPrice() {
        return bidPrice;
    }

    @Override
    public void sendBiddingNotification(boolean isWin, int ecpm, int secondEcpm, int winEcpm, int width) {
        try {
            if (splashAd != null) {
                if (isWin) {
                    this.bidPrice = ecpm;

                    Map<String, Object> info = new HashMap<>();
                    info.put("AUCTION_PRICE", String.valueOf(ecpm));
                    // HIGHEST_LOSS_PRICE is the runner-up price minus 10, but never below 0. For
                    // example, secondEcpm 500 gives 490 and secondEcpm 5 gives 0. It is stored as
                    // an Integer, while AUCTION_PRICE is a String.
                    info.put("HIGHEST_LOSS_PRICE", Math.max(secondEcpm - 10, 0));
                    splashAd.sendWinNotificationWithInfo(info);

                    // setBidEcpm receives the runner-up price secondEcpm, not the winning ecpm.
                    splashAd.setBidEcpm(secondEcpm);
                } else {
                    // On a loss, the parameters built by BiddingCodes from width and the winning
                    // price are sent.
                    splashAd.sendLossNotificationWithInfo(BiddingCodes.buildLossParams(width, winEcpm));
                }
            }
        } catch (Throwable e) {
            // Notification failures are only logged as warnings, so the bidding flow continues.
            ZjLogger.logWarnWithStack(TAG, "sendNotification error", e);
        }
    }

    @Override
    public int getEcpm() {
        try {
            if (splashAd != null) {
                // The SDK reports ecpm as a String. A null or non-numeric value makes parseInt
                // throw, which is logged and returns -2, the same result as a null splashAd.
                return Integer.parseInt(splashAd.getEcpm());
            }
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(TAG, "", e);
        }
        return -2;
    }

    @Override
    public String getPlacementId() {
        // Returns an empty string when config is null, so callers never get null.
        return config != null ? config.name : "";
    }

    @Override
    public void onSplashAdClick(String s) {
        if (callback != null) {
            callback.onClick(config);
        }
    }

    @Override
    public void onSplashAdClose(String s) {
        if (callback != null) {
            callback.onClose(config);
        }
    }

    @Override
    public void onSplashAdLoadFail(WindAdError error, String s) {
        if (loader != null) {
            loader.onFailure(config, error.getErrorCode(), error.getMessage());
            // Both the loader and AdReporter (type 4) receive the SDK error's code and message,
            // but only when loader is set.
            AdReporter.report(this.config, 4, error.getErrorCode(), error.getMessage());
        }
    }

    @Override
    public void onSplashAdLoadSuccess(String s) {
        if (loader != null) {
            loader.onLoaded(config, this);
        }
    }

    @Override
    public void onSplashAdShow(String s) {
        if (callback != null) {
            callback.onShow(config);
        }
    }

    @Override
    public void onSplashAdShowError(WindAdError error, String s) {
        if (callback != null) {
            callback.onError(config, error.getErrorCode(), error.getMessage());
            // Show errors go to the callback rather than the loader, and are reported to
            // AdReporter with type 4 only when callback is set.
            AdReporter.report(this.config, 4, error.getErrorCode(), error.getMessage());
        }
    }

    @Override
    public void onSplashAdSkip(String s) {
        if (callback != null) {
            // A skip is forwarded as callback.onDownload, not as onClose.
            callback.onDownload(config);
        }
    }
}
