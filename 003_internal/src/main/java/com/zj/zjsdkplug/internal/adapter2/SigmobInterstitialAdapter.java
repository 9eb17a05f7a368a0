/*
 * Adapts a Sigmob interstitial ad to the splash-ad loading and bidding flow. loadAd builds the
 * request and an InterstitialListener, and the listener passes the load result to the adapter's
 * callback and then drops its owner. createAdWrapper moves the loaded WindInterstitialAd into an
 * InterstitialAdWrapper and points the listener at that wrapper for play, click and close events.
 * The wrapper clears its ad when the ad closes or fails. setBounds sends the bidding win or loss
 * notice and records the winning price.
 */
package com.zj.zjsdkplug.internal.adapter2;

import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;
import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.load.callback.AdLoadCallback;
import com.zj.zjsdkplug.internal.ad2.ExpandableAdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Sigmob插屏广告Adapter
 */
public class SigmobInterstitialAdapter extends AdProvider implements ExpandableAdLoader<ZJSplashAd> {
    public static final String TAG = "--114";

    /**
     * Set by loadAd. The InterstitialAdWrapper constructor takes it and then nulls it here, so
     * isValid turns false once a wrapper owns the ad.
     */
    public WindInterstitialAd ad;
    public InterstitialListener listener;

    /**
     * Stays 0 until setBounds reports a win, then holds the winning sdkEcpm that getWidth returns.
     */
    public int price;

    public SigmobInterstitialAdapter(AdLoadCallback<ZJSplashAd> callback, String appKey, ItemConfig config) {
        super(callback, appKey, config);
    }

    @Override
    public boolean isValid() {
        // The isReady check also rules out an ad that loaded but is no longer ready.
        return ad != null && ad.isReady();
    }

    @Override
    public ZJSplashAd createAdWrapper() {
        return new InterstitialAdWrapper(SigmobInterstitialAdapter.this);
    }

    @Override
    public void loadAd() {
        // With no callback no result could be reported, so no request is made.
        if (callback == null) {
            return;
        }
        try {
            WindInterstitialAdRequest request = new WindInterstitialAdRequest(config.name, "", null);
            request.setEnableKeepOn(true);
            ad = new WindInterstitialAd(request);
            // The listener holds this adapter until the first load result arrives or a wrapper is
            // attached.
            listener = new InterstitialListener(SigmobInterstitialAdapter.this);
            ad.setWindInterstitialAdListener(listener);
            ad.loadAd();
        } catch (Throwable t) {
            // Any failure while building or starting the request is reported as code 992002 with
            // the exception's simple class name, for example "--114_NullPointerException".
            ZjLogger.logErrorWithStack(TAG, "loadAd error", t);
            callback.onLoadError(SigmobInterstitialAdapter.this, 992002, TAG + "_" + t.getClass().getSimpleName());
        }
    }

    @Override
    public int getWidth() {
        return price;
    }

    @Override
    public int getHeight() {
        try {
            if (ad != null) {
                // Parses the SDK's ecpm string as an int. A null ad, a non-numeric string or any
                // other error gives 0.
                return Integer.parseInt(ad.getEcpm());
            }
        } catch (Throwable t) {
            ZjLogger.logErrorWithStack(TAG, "hECPM error", t);
        }
        return 0;
    }

    @Override
    public void setBounds(boolean win, int sdkEcpm, int win1Price, int win2Price, int lossReason) {
        if (ad == null) {
            return;
        }
        // Errors thrown by the SDK notification calls are only logged as warnings and not passed
        // on.
        try {
            if (win) {
                price = sdkEcpm;
                Map<String, Object> winInfoMap = new HashMap<>();
                winInfoMap.put("AUCTION_PRICE", String.valueOf(sdkEcpm));
                // Set to ten below win1Price and clamped at zero: win1Price 500 gives 490, and
                // win1Price 5 gives 0.
                winInfoMap.put("HIGHEST_LOSS_PRICE", Math.max(win1Price - 10, 0));
                ad.sendWinNotificationWithInfo(winInfoMap);
                ad.setBidEcpm(win1Price);
            } else {
                // A loss sends the parameters that BiddingCodes builds from lossReason and
                // win2Price.
                ad.sendLossNotificationWithInfo(BiddingCodes.buildLossParams(lossReason, win2Price));
            }
        } catch (Throwable t) {
            ZjLogger.logWarnWithStack(TAG, "setBidEcpm error", t);
        }
    }

    /**
     * Routes SDK callbacks. Load results go through owner to the adapter's callback, and display
     * events go through adWrapper; setAdWrapper clears owner, so the two are not used at the same
     * time.
     */
    public static class InterstitialListener implements WindInterstitialAdListener {
        public SigmobInterstitialAdapter owner;

        public InterstitialAdWrapper adWrapper;
        public InterstitialListener(SigmobInterstitialAdapter owner) {
            this.owner = owner;
        }

        // 后续展示事件转交给 Wrapper，并释放对 Adapter 的持有
        public final void setAdWrapper(InterstitialAdWrapper adWrapper) {
            this.adWrapper = adWrapper;
            this.owner = null;
        }

        // 释放持有关系
        public final void releaseWrapper() {
            InterstitialAdWrapper.destroyAd(adWrapper);
            adWrapper = null;
        }

        @Override
        public void onInterstitialAdLoadSuccess(String s) {
            // owner is null after a first load result or once a wrapper is attached, so later load
            // callbacks do nothing.
            if (owner == null) {
                return;
            }
            if (owner.callback != null) {
                owner.callback.onLoadSuccess(owner);
                // Clearing owner makes any repeated success callback a no-op and releases the
                // adapter.
                owner = null;
            }
        }

        @Override
        public void onInterstitialAdPreLoadSuccess(String s) {

        }

        @Override
        public void onInterstitialAdPreLoadFail(String s) {

        }

        @Override
        public void onInterstitialAdLoadError(WindAdError error, String placementId) {
            if (owner == null) {
                return;
            }
            if (owner.callback != null) {
                // The adapter's callback gets the SDK code and message, AdReporter records the
                // failure, and the adapter forgets its listener.
                owner.callback.onLoadError(owner, error.getErrorCode(), error.getMessage());
                AdReporter.report(owner.config, 4, error.getErrorCode(), error.getMessage());
                owner.listener = null;
            }
            // Cleared even when there is no callback, so later load callbacks are ignored.
            owner = null;
        }

        @Override
        public void onInterstitialAdPlayStart(String s) {
            if (adWrapper != null) {
                adWrapper.onAdShow();
            }
        }

        @Override
        public void onInterstitialAdPlayEnd(String s) {

        }

        @Override
        public void onInterstitialAdClicked(String s) {
            if (adWrapper != null) {
                adWrapper.onAdClick();
            }
        }

        @Override
        public void onInterstitialAdClosed(String s) {
            // A close is reported as both a dismiss and a close. The wrapper then drops its ad and
            // the listener drops the wrapper.
            if (adWrapper != null) {
                adWrapper.onAdDismiss();
                adWrapper.onAdClose();
                releaseWrapper();
            }
        }

        @Override
        public void onInterstitialAdPlayError(WindAdError error, String placementId) {
            if (adWrapper != null) {
                // A play failure is reported as both a play error and a show error, with the SDK's
                // code and message.
                adWrapper.onAdPlayError(error.getErrorCode(), error.getMessage());
                adWrapper.onAdShowError(error.getErrorCode(), error.getMessage());
                releaseWrapper();
            }
        }
    }

    public static class InterstitialAdWrapper extends AdProvider.AdEventListener {

        public WindInterstitialAd ad;

        // 从 Adapter 取走已加载的广告对象
        public InterstitialAdWrapper(SigmobInterstitialAdapter owner) {
            super(owner);
            this.ad = owner.ad;
            owner.ad = null;
            // Needs owner.listener to still be set, which holds after a successful load. From here
            // on the listener forwards display events to this wrapper.
            owner.listener.setAdWrapper(this);
        }

        @Override
        public void showAd(ViewGroup adContainerView) {
            try {
                // An ad that is no longer ready is not shown: it is reported as show error 993003
                // and cleared.
                if (ad.isReady()) {
                    ad.show(null);
                } else {
                    onAdShowError(993003, "广告过期，请重新请求");
                    clearAd();
                }
            } catch (Throwable t) {
                ZjLogger.logErrorWithStack(TAG, "show error", t);
                // An exception from the SDK becomes show error 993002 with the exception's class
                // name, and the ad is dropped.
                onAdShowError(993002, TAG + "_" + t.getClass().getSimpleName());
                clearAd();
            }
        }

        public final void clearAd() {
            ad = null;
        }

        /**
         * Called from releaseWrapper, which runs only while the listener's adWrapper is non-null.
         */
        public static void destroyAd(InterstitialAdWrapper self) {
            self.clearAd();
        }
    }

}
