/*
 * Adapts a SplashAD to the shared adapter base in either a standard mode or a full-screen mode,
 * selected by adType 1. The constructor falls back to mode 0 when the library lacks the reward
 * listener class or fetchFullScreenAdOnly. It may also write a shakable value into the library's
 * static extra user data. loadAd only fetches the ad and show later displays it into a container.
 * showRequested records that a display was attempted, so onNoAD can route a failure either to
 * adConfig as a load failure or to listener as a display error.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;
import com.zj.zjsdkplug.internal.base.BidDetail;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.download.DownloadConfirmHelper;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

import java.util.HashMap;
import java.util.Map;

public class SplashAdAdapter extends AbstractInterstitialAd implements BidDetail, SplashADListener  {
    private SplashAD splashAd;
    private int winPrice;
    private static final String errorTag = "-101";
    /**
     * 1 selects full-screen mode and any other value selects standard mode; the constructor may
     * downgrade it to 0.
     */
    private int adType;
    /**
     * Set just before a display call and cleared by every loadAd; onNoAD reads it to decide where
     * an error goes.
     */
    private boolean showRequested;

    public SplashAdAdapter(Activity mActivity, AdRequester builder, WebHookAdapter listener,
                           String posId, AdSourceConfig adSource, int adType) {
        super(mActivity, builder, listener, posId, adSource);
        this.adType = adType;

        // Reflection probe: if either the class or the method is absent, the Throwable is caught
        // and the mode drops to 0, so loadAd uses fetchAdOnly instead.
        if (adType == 1) {
            try {
                Class.forName("com.qq.e.comm.listeners.ADRewardListener");
                Class.forName("com.qq.e.ads.splash.SplashAD").getMethod("fetchFullScreenAdOnly");
            } catch (Throwable ignore) {
                this.adType = 0;
            }
        }

        // 摇一摇
        int shakable;
        try {
            // A value of -1, or a failure reading it, ends the constructor here, so the extra user
            // data is left untouched.
            shakable = adSource.params.getInt("shakable");
            if (shakable == -1) {
                return;
            }
        } catch (Throwable e) {
            Logger.error(errorTag, "set shakeable error", e);
            return;
        }
        try {
            // The class is probed first; if it is absent the step is skipped silently. The value
            // goes into a static setting, not into this ad instance.
            Class.forName("com.qq.e.comm.managers.setting.GlobalSetting");
            Map<String, String> extra = new HashMap<>();
            extra.put("shakable", String.valueOf(shakable));
            GlobalSetting.setExtraUserData(extra);
        } catch (Throwable ignore) {
        }
    }

    @Override
    public int getBidPrice() {
        try {
            if (splashAd != null) {
                return splashAd.getECPM();
            }
        } catch (Throwable e) {
            Logger.error(errorTag, "hECPM error", e);
        }
        return -2;
    }

    @Override
    public void show(ViewGroup container) {
        // A null container is rejected with 992011 before the ad is touched.
        if (container == null) {
            if (listener != null) {
                listener.onReceiveError(adSource, 992011, "容器不能为空");
            }
            return;
        }
        try {
            // If show runs before a successful loadAd, splashAd is null, and the resulting
            // exception ends in the 993002 report of the outer catch.
            if (adSource.params.needDownloadConfirm()) {
                // 下载弹窗
                try {
                    // Has its own try, so failing to attach the confirm listener is only logged
                    // and display still goes ahead.
                    splashAd.setDownloadConfirmListener(DownloadConfirmHelper.confirmListener);
                } catch (Throwable e) {
                    Logger.error(errorTag, "setDownloadConfirmListener error", e);
                }
            }
            if (adType == 1) {
                // In full-screen mode an ad that is no longer valid is reported as 993003 and
                // showRequested stays false.
                if (splashAd.isValid()) {
                    showRequested = true;
                    splashAd.showFullScreenAd(container);
                } else {
                    if (listener != null) {
                        listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
                    }
                }
            } else {
                // Standard mode displays without a validity check and does not read the loaded
                // flag.
                showRequested = true;
                splashAd.showAd(container);
            }
        } catch (Throwable e) {
            Logger.error(errorTag, "showAd error", e);
            if (listener != null) {
                listener.onReceiveError(adSource, 993002, errorTag +
                        "_" + e.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void reportBidResult(boolean success, int winnerECPM, int secondECPM,
                               int errReason, int adnId) {
        try {
            if (splashAd != null) {
                if (success) {
                    // As in the other bid adapters, the second-highest eCPM is kept as the price
                    // paid.
                    this.winPrice = secondECPM;
                    splashAd.sendWinNotification(secondECPM);
                } else {
                    String advertiser = "2";
                    splashAd.sendLossNotification(winnerECPM, mapBiddingType(adnId), advertiser);
                }
            }
        } catch (Throwable e) {
            Logger.warn(errorTag, "sendNotification error", e);
        }
    }

    @Override
    public int getBidStatus() {
        return winPrice;
    }

    @Override
    public String getRequestId() {
        return adSource != null ? adSource.platform : "";
    }

    @Override
    public void loadAd() {
        if (adConfig == null) return;
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }
        // Cleared so that a failure during the new fetch counts as a load failure in onNoAD.
        showRequested = false;
        try {
            splashAd = new SplashAD(activityRef.get(), adSource.platform, this, 3000);
            if (adType == 1) {
                // Only full-screen mode registers this; the reward is forwarded through
                // onOverrideUrl, which standard mode never calls because onADExposure is empty.
                splashAd.setRewardListener(new ADRewardListener() {
                    @Override
                    public void onReward(Map<String, Object> map) {
                        if (listener != null) {
                            listener.onOverrideUrl(adSource, null);
                        }
                    }
                });
                // Both fetch calls only load the ad; display waits for show.
                splashAd.fetchFullScreenAdOnly();
            } else {
                splashAd.fetchAdOnly();
            }
        } catch (Throwable e) {
            Logger.error(errorTag, "fetchAdOnly error", e);
            adConfig.onFailure(adSource, 992002, errorTag +
                    "_" + e.getClass().getSimpleName());
        }
    }

    @Override
    public void onADLoaded(long expireTimestamp) {
        if (adConfig != null) {
            // Marks the ad loaded and reports success; the expiry timestamp is not kept.
            loaded = true;
            adConfig.onSuccess(adSource, this);
        }
    }

    @Override
    public void onADPresent() {
        if (listener != null) {
            listener.onProgressChanged(adSource);
        }
    }

    @Override
    public void onADClicked() {
        if (listener != null) {
            listener.onPageStart(adSource);
        }
    }

    @Override
    public void onADTick(long l) {
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADDismissed() {
        if (listener != null) {
            listener.onPageFinish(adSource);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // After a display attempt, the error goes to listener with a mapped code and a message
        // starting with the original code. For example 4004 becomes 993005 with "4004|msg", and
        // 5004 becomes 993001. Before a display attempt, or when listener is null, adConfig gets
        // the raw code.
        if (showRequested && listener != null) {
            int code = adError.getErrorCode();
            String msg = code + "|" + adError.getErrorMsg();
            if (code == 4004 || code == 4005) {
                code = 993005;
            } else {
                code = 993001;
            }
            listener.onReceiveError(adSource, code, msg);
        } else {
            if (adConfig != null) {
                adConfig.onFailure(adSource, adError.getErrorCode(), adError.getErrorMsg());
            }
        }
        // Recorded on every path, always with the library's original code.
        ImpressionLimiter.recordEvent(adSource, 4, adError.getErrorCode(),
                adError.getErrorMsg());
    }
}
