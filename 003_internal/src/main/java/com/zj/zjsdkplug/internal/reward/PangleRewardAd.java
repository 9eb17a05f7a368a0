/*
 * Adapts a rewarded ad from the bytedance PAG API to the AdWrapperBase contract, and acts as both
 * the load listener and the interaction listener. loadAd requests an ad with the item name as the
 * slot id. The SDK answers through onAdLoaded, which routes through setRewardedAd, or through
 * onError, and both report to the AdLoader. showAd plays the stored ad once and then drops the
 * reference, and playback events are forwarded to the AdCallback.
 */
package com.zj.zjsdkplug.internal.reward;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PangleRewardAd extends AdWrapperBase implements PAGRewardedAdLoadListener, PAGRewardedAdInteractionListener {

    /**
     * Weak so the wrapper does not keep the Activity alive; loadAd refuses to start once it is
     * gone.
     */
    public final WeakReference<Activity> activityRef;
    public PAGRewardedAd rewardedAd;
    public static final String adCode = "-228";

    public PangleRewardAd(Activity weakActivity, AdLoader adLoader, AdCallback adCallback, String posId, ItemConfig biddingAd, AdConfig3 adConfig) {
        super(adLoader, adCallback, posId, biddingAd, adConfig);
        activityRef = new WeakReference<>(weakActivity);
        extras.put("type", 3);
    }

    /**
     * A null ad is reported as 992008. Otherwise the ad is stored and marked ready. When adLoader
     * is null, nothing is stored and getAdState stays -1.
     */
    public void setRewardedAd(PAGRewardedAd rewardedAd) {
        if (adLoader != null) {
            if (rewardedAd == null) {
                adLoader.onFailure(biddingAd, 992008, "渠道返回为空");
                AdReporter.report(biddingAd, 4, 992008, "渠道返回为空");
            } else {
                this.rewardedAd = rewardedAd;
                ready = true;
                adLoader.onLoaded(biddingAd, this);
            }
        }
    }

    @Override
    public void loadAd() {
        if (adLoader != null) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                adLoader.onFailure(biddingAd, 992012, "Activity为空或Finished");
            } else {
                ready = false;
                try {
                    PAGRewardedRequest model = new PAGRewardedRequest();
                    // media_extra is attached only when flag is set and level is above 1.
                    if (adConfig.flag && adConfig.level > 1) {
                        Map<String, Object> extraMap = new HashMap<>();
                        extraMap.put("media_extra", adConfig.extra);
                        model.setExtraInfo(extraMap);
                    }
                    PAGRewardedAd.loadAd(biddingAd.name, model, this);
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(adCode, "PAGRewardedAd.loadAd error", e);
                    // adLoader is already known non-null here, so load errors are always reported
                    // to it as 992002.
                    ErrorCallbackReporter.report(e, adCode + "_", adLoader, biddingAd, 992002);
                }
            }
        }
    }

    @Override
    public void onAdLoaded(PAGRewardedAd ad) {
        setRewardedAd(ad);
    }

    /**
     * The SDK's code and message pass unchanged to the loader and the reporter.
     */
    @Override
    public void onError(int code, String message) {
        if (adLoader != null) {
            adLoader.onFailure(biddingAd, code, message);
            AdReporter.report(biddingAd, 4, code, message);
        }
    }

    @Override
    public int getAdState() {
        // Gives 1 only while an ad is stored and ready; otherwise -1.
        if (rewardedAd == null || !ready) {
            return -1;
        }
        return 1;
    }

    @Override
    public void showAd(Activity activity) {
        int adState = getAdState();
        if (adState == 1) {
            try {
                if (adCallback != null) {
                    adCallback.onComplete(biddingAd);
                }
                rewardedAd.setAdInteractionListener(this);
                // A null argument falls back to the constructor's Activity, which may be null once
                // collected.
                rewardedAd.show((activity == null) ? activityRef.get() : activity);
                ready = false;
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(adCode, "show error", e);
                if (adCallback != null) {
                    ErrorReporter.report(e, adCode + "_", adCallback, biddingAd, 993002);
                }
            }
            // Dropped whether show succeeded or threw, so a second showAd reports 993003 instead
            // of replaying the ad.
            rewardedAd = null;
        } else {
            if (adState == 0) {
                if (adCallback != null) {
                    adCallback.onError(biddingAd, 993004, "广告已展示过，请重新请求");
                }
            } else {
                if (adCallback != null) {
                    adCallback.onError(biddingAd, 993003, "广告过期，请重新请求");
                }
            }
        }
    }

    @Override
    public void showWithCurrentActivity() {
        showAd(activityRef.get());
    }

    @Override
    public void onAdShowed() {
        if (adCallback != null) {
            adCallback.onShow(biddingAd);
        }
    }

    @Override
    public void onAdDismissed() {
        if (adCallback != null) {
            adCallback.onClose(biddingAd);
        }
    }

    @Override
    public void onAdClicked() {
        if (adCallback != null) {
            adCallback.onClick(biddingAd);
        }
    }

    @Override
    public void onUserEarnedReward(PAGRewardItem rewardItem) {
        if (adCallback != null) {
            // The reward is forwarded with extras, which carries type 3 from the constructor.
            adCallback.onInfo(biddingAd, extras);
        }
    }

    /**
     * Reward failures are not forwarded to the AdCallback.
     */
    @Override
    public void onUserEarnedRewardFail(int errorCode, String msg) {
    }
}
