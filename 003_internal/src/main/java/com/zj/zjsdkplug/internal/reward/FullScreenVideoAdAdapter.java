/*
 * Wraps a Kuaishou (KsAdSDK) full-screen video ad so the surrounding loader can load it, bid with
 * it and show it. loadAd checks the activity and the SDK, then requests one ad; the nested load
 * listener stores the first usable ad, sets adReady and calls back into the AdLoader. getAdStatus
 * gates showAd, which registers this object as the playback listener. Playback events are then
 * forwarded to the AdCallback. Bidding results feed back into the stored ad through
 * reportBidResult.
 */
package com.zj.zjsdkplug.internal.reward;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.util.ZjLogger;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.report.AdReporter;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.List;

public class FullScreenVideoAdAdapter extends AdWrapperBase implements BiddingAd,
        KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    /**
     * Stays null until the load listener receives a non-null ad; later methods check it for null
     * or catch failures themselves.
     */
    public KsFullScreenVideoAd fullScreenAd;
    /**
     * Held weakly so the adapter does not keep the activity alive; showAdFromActivity may
     * therefore pass null to showAd once it is collected.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Written only by a winning reportBidResult and otherwise keeps its default of 0, which is
     * what getBidPrice returns.
     */
    public int bidEcpm;

    public static final String platformCode = "-204";

    public FullScreenVideoAdAdapter(Activity activity, AdLoader adLoader, AdCallback adCallback,
                                       String posId, ItemConfig itemConfig, AdConfig3 adConfig3) {
        super(adLoader, adCallback, posId, itemConfig, adConfig3);
        activityRef = new WeakReference<>(activity);
        // Shared extra map from the base class; this type value reaches the callback through
        // onInfo when the page is dismissed.
        extraInfo.put("type", 1);
    }

    @Override
    public void loadAd() {
        // Clears readiness first, so getAdStatus reports -1 during a reload and also after any
        // early return below.
        adReady = false;
        if (adLoader == null) {
            return;
        }
        // Fails with 992012 before touching the SDK when the activity is gone or finishing.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adLoader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        adReady = false;
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // A null load manager fails the request with 992006.
        if (loadManager == null) {
            adLoader.onFailure(itemConfig, 992006, "渠道初始化未完成");
            return;
        }
        long id = 0;
        try {
            // The placement id comes from itemConfig.name, e.g. "12345" becomes 12345L, while
            // "abc" throws and fails the request with 992007.
            id = Long.parseLong(itemConfig.name);
        } catch (NumberFormatException e) {
            if (adLoader != null) {
                adLoader.onFailure(itemConfig, 992007, "渠道配置错误");
            }
            return;
        }
        try {
            KsScene.Builder builder = new KsScene.Builder(id);
            builder.screenOrientation(1);
            // The listener holds this adapter, and results arrive asynchronously through it.
            loadManager.loadFullScreenVideoAd(builder.build(), new FullScreenVideoLoadListener(this));
        } catch (Throwable throwable) {
            ZjLogger.logErrorWithStack(platformCode, "loadRewardVideoAd error", throwable);
            AdLoader adListener = adLoader;
            if (adListener != null) {
                ErrorCallbackReporter.report(throwable, platformCode + "_", adListener, itemConfig, 992002);
            }
        }
    }

    /**
     * Receives SDK load results and writes them straight into the owning adapter's fields.
     */
    public static class FullScreenVideoLoadListener implements KsLoadManager.FullScreenVideoAdListener {

        public final FullScreenVideoAdAdapter owner;

        public FullScreenVideoLoadListener(FullScreenVideoAdAdapter listener) {
            this.owner = listener;
        }

        @Override
        public void onError(int code, String msg) {
            if (owner.adLoader != null) {
                // Passes on the SDK's own error code and message, then also reports them to
                // AdReporter with type 4.
                owner.adLoader.onFailure(owner.itemConfig, code, msg);
                AdReporter.report(owner.itemConfig, 4, code, msg);
            }
        }

        @Override
        public void onRequestResult(int adNumber) {
        }

        @Override
        public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> adList) {
            if (owner.adLoader == null) {
                return;
            }
            // The first non-null ad wins and the rest are ignored. For example, [null, adB] stores
            // adB and calls onLoaded once.
            if (adList != null && !adList.isEmpty()) {
                for (KsFullScreenVideoAd ad : adList) {
                    if (ad == null) {
                        continue;
                    }
                    owner.fullScreenAd = ad;
                    owner.adReady = true;
                    owner.adLoader.onLoaded(owner.itemConfig, owner);
                    return;
                }
            }
            // Reached for a null list, an empty list or a list holding only nulls.
            owner.adLoader.onFailure(owner.itemConfig, 992008, "渠道返回为空");
        }

        @Override
        public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> adList) {
        }
    }

    @Override
    public int getAdStatus() {
        // Returns -1 when there is no ad or it is not ready, 1 when the SDK says it is enabled,
        // and 0 when it says it is not. If isAdEnable throws, the status stays 1.
        int status = -1;
        if (fullScreenAd != null && adReady) {
            status = 1;
            try {
                status = fullScreenAd.isAdEnable() ? 1 : 0;
            } catch (Throwable ignored) {
            }
        }
        return status;
    }

    @Override
    public int getBidPrice() {
        return bidEcpm;
    }

    @Override
    public void reportBidResult(boolean isWin, int price, int originBidFloor, int secondPrice, int rank) {
        try {
            if(!isWin) {
                if(fullScreenAd != null) {
                    // BiddingCodes turns rank, second price and price into the code/reason pair
                    // the SDK expects.
                    Pair<Integer, AdExposureFailedReason> pair = BiddingCodes.buildExposureFailedKs(rank, secondPrice, price);
                    fullScreenAd.reportAdExposureFailed(pair.first, pair.second);
                }
                return;
            }
            bidEcpm = price;
        } catch (Throwable throwable) {
            ZjLogger.logWarnWithStack(platformCode, "", throwable);
            return;
        }
        try {
            // Passes both the winning price and the original floor; a successful call returns here
            // and skips the fallback below.
            fullScreenAd.setBidEcpm(price, originBidFloor);
            return;
        } catch (Throwable ignored) {
        }
        // fall back to a reflective call when setBidEcpm fails
        try {
            Method method = fullScreenAd.getClass().getDeclaredMethod("", int.class);
            method.invoke(fullScreenAd, originBidFloor);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public int getEcpm() {
        // Returns -2 when no ad is loaded or the SDK call throws.
        if(fullScreenAd != null) {
            try {
                return fullScreenAd.getECPM();
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(platformCode, "", e);
            }
        }
        return -2;
    }

    @Override
    public String getPosId() {
        // Uses the same itemConfig.name that loadAd parses, or "" without a config.
        return itemConfig != null ? itemConfig.name : "";
    }

    @Override
    public void showAd(Activity activity) {
        // Status 1 shows the ad, 0 reports 993004 and -1 reports 993003.
        int adStatus = getAdStatus();
        if (adStatus == 1) {
            try {
                if(adCallback != null) {
                    // onComplete is sent before the SDK show call, so it is sent even if showing
                    // then throws.
                    adCallback.onComplete(itemConfig);
                }
                // The listener must be set before showing so click, play and dismiss events reach
                // this adapter.
                fullScreenAd.setFullScreenVideoAdInteractionListener(this);
                fullScreenAd.showFullScreenVideoAd(activity,
                        new KsVideoPlayConfig.Builder()
                                .videoSoundEnable(!adConfig.mute)
                                .build());
                // Marks the ad as consumed. A second showAd then sees status -1 and reports
                // 993003.
                adReady = false;
            } catch (Throwable e) {
                // Show failures go to ErrorReporter with 993002, and adReady stays true in that
                // case.
                ZjLogger.logErrorWithStack(platformCode, "showFullScreenVideoAd error", e);
                if(adCallback != null) {
                    ErrorReporter.report(e, "", adCallback, itemConfig, 993002);
                }
                return;
            }
        } else if (adStatus == 0) {
            if(adCallback != null) {
                adCallback.onError(itemConfig, 993004, "广告已展示过，请重新请求");
            }
        } else {
            if(adCallback != null) {
                adCallback.onError(itemConfig, 993003, "");
            }
        }
    }

    @Override
    public void showAdFromActivity() {
        Activity activity = activityRef.get();
        showAd(activity);
    }

    @Override
    public void onAdClicked() {
        if(adCallback != null) {
            adCallback.onClick(itemConfig);
        }
    }

    @Override
    public void onPageDismiss() {
        // onInfo carries extraInfo and is sent just before onClose.
        if(adCallback != null) {
            adCallback.onInfo(itemConfig, extraInfo);
            adCallback.onClose(itemConfig);
        }
    }

    @Override
    public void onVideoPlayError(int err, int extra) {
        if(adCallback != null) {
            // The SDK's error and extra values are joined into the message, e.g. err 5 and extra 7
            // give "onVideoPlayError:5|7".
            adCallback.onError(itemConfig, 993006, "onVideoPlayError:" + err +"|"+ extra);
            AdReporter.report(itemConfig, 4, err, Integer.toString(extra));
        }
    }

    @Override
    public void onVideoPlayEnd() {
        if(adCallback != null) {
            adCallback.onPlayEnd(itemConfig);
        }
    }

    @Override
    public void onVideoPlayStart() {
        // This adapter signals onShow only when playback actually starts, not when showAd returns.
        if(adCallback != null) {
            adCallback.onShow(itemConfig);
        }
    }

    /**
     * Skipping sends nothing; the close still arrives through onPageDismiss.
     */
    @Override
    public void onSkippedVideo() {
    }


}
