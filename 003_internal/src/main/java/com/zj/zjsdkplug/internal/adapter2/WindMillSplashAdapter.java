/*
 * Loads and shows a WindMill splash ad inside a caller-supplied container. loadAd first checks
 * that the Activity behind the weak reference is still usable, then creates a WMSplashAd bound to
 * a SplashListener and loads it. The listener sends the load result to the callback and forgets
 * the adapter. createAdWrapper moves the ad into a SplashAdWrapper, redirects the listener to it
 * and releases the Activity. The wrapper shows the ad in a container, and the close event clears
 * it.
 */
package com.zj.zjsdkplug.internal.adapter2;

import android.app.Activity;
import android.view.ViewGroup;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.splash.IWMSplashEyeAd;
import com.windmill.sdk.splash.WMSplashAd;
import com.windmill.sdk.splash.WMSplashAdListener;
import com.windmill.sdk.splash.WMSplashAdRequest;
import com.zj.zjsdk.api.v2.splash.ZJSplashAd;
import com.zj.zjsdkplug.internal.adinfo.AdInfoUtils;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.load.callback.AdLoadCallback;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

/**
 * WindMill 开屏 Adapter
 */
public class WindMillSplashAdapter extends AdProvider {
    public static final String TAG = "--122";

    /**
     * Weak so the adapter does not keep the Activity alive. It is nulled on load failure and when
     * a wrapper is created.
     */
    public WeakReference<Activity> activityRef;
    public WMSplashAd splashAd;
    public SplashListener listener;

    public WindMillSplashAdapter(WeakReference<Activity> activityRef, AdLoadCallback<ZJSplashAd> callback, String appKey, ItemConfig config) {
        super(callback, appKey, config);
        this.activityRef = activityRef;
    }

    @Override
    public boolean isValid() {
        return splashAd != null && splashAd.isReady();
    }

    @Override
    public ZJSplashAd createAdWrapper() {
        return new SplashAdWrapper(WindMillSplashAdapter.this);
    }

    @Override
    public void loadAd() {
        if (callback == null) {
            return;
        }

        Activity activity = activityRef == null ? null : activityRef.get();
        // A missing, destroyed or finishing Activity cannot host the ad, so the load fails at once
        // with code 992012.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            callback.onLoadError(WindMillSplashAdapter.this, 992012, "Activity为空或Finished");
            return;
        }

        try {
            WMSplashAdRequest request = new WMSplashAdRequest(config.name, "", null);
            request.setDisableAutoHideAd(false);
            // The listener is assigned inline because createAdWrapper later reaches it through
            // this.listener.
            splashAd = new WMSplashAd(activity, request, listener = new SplashListener(WindMillSplashAdapter.this));
            // This only loads the ad; display starts later through SplashAdWrapper.showAd.
            splashAd.loadAdOnly();
        } catch (Throwable t) {
            ZjLogger.logErrorWithStack(TAG, "loadAdOnly error", t);
            callback.onLoadError(WindMillSplashAdapter.this, 992002, TAG + "_" + t.getClass().getSimpleName());
            // On failure all load state is dropped, so isValid returns false and the Activity is
            // released.
            splashAd = null;
            listener = null;
            this.activityRef = null;
        }
    }

    // ---- 广告加载与展示监听 ----
    public static class SplashListener implements WMSplashAdListener {

        public WindMillSplashAdapter owner;

        public SplashAdWrapper adWrapper;

        public SplashListener(WindMillSplashAdapter owner) {
            this.owner = owner;
        }

        // 后续展示事件转交给 Wrapper，并释放对 Adapter 的持有
        public final void setAdWrapper(SplashAdWrapper adWrapper) {
            this.adWrapper = adWrapper;
            this.owner = null;
        }

        public final void releaseWrapper() {
            SplashAdWrapper.destroyAd(adWrapper);
            adWrapper = null;
        }

        @Override
        public void onSplashAdSuccessLoad(String requestId) {
            // Ignored once a result was delivered or a wrapper was attached, both of which clear
            // owner.
            if (owner == null) {
                return;
            }

            if (owner.callback != null) {
                owner.callback.onLoadSuccess(owner);
                owner = null;
            }
        }

        @Override
        public void onSplashAdFailToLoad(WindMillError error, String requestId) {
            if (owner == null) {
                return;
            }

            if (owner.callback != null) {
                owner.callback.onLoadError(owner, error.getErrorCode(), error.getMessage());
                AdReporter.report(owner.config, 4, error.getErrorCode(), error.getMessage());
                // Forgetting the listener leaves the failed adapter without any route to later SDK
                // events.
                owner.listener = null;
            }
            owner = null;
        }

        @Override
        public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd eye) {
            // Reports the close, then drops the wrapper's ad and the listener's wrapper, so later
            // events are not forwarded.
            if (adWrapper != null) {
                adWrapper.onAdClose();
                releaseWrapper();
            }
        }

        @Override
        public void onSplashAdClicked(AdInfo adInfo) {
            if (adWrapper != null) {
                adWrapper.onAdClick();
            }
        }

        @Override
        public void onSplashAdSuccessPresent(AdInfo adInfo) {
            if (adWrapper != null) {
                // Forwards the network placement id, plus the eCPM and network name that
                // AdInfoUtils reads from adInfo.
                adWrapper.onAdPresent(adInfo.getNetworkPlacementId(), AdInfoUtils.getEcpm(adInfo), AdInfoUtils.getNetworkName(adInfo));
            }
        }

    }

    // ---- 广告展示控制 ----
    public static class SplashAdWrapper extends AdProvider.AdEventListener {
        public WMSplashAd splashAd;

        // 从 Adapter 取走已加载的广告对象
        public SplashAdWrapper(WindMillSplashAdapter owner) {
            super(owner);
            this.splashAd = owner.splashAd;
            owner.splashAd = null;
            // Relies on listener still being set, which holds after a successful load.
            owner.listener.setAdWrapper(this);
            // 释放 Activity 引用
            owner.activityRef = null;
        }

        @Override
        public void showAd(ViewGroup adContainer) {
            // A null container fails with show error 992011 and the ad is dropped without an
            // attempt to show it.
            if (adContainer == null) {
                onAdShowError(992011, "容器不能为空");
                clearAd();
            } else {
                try {
                    splashAd.showAd(adContainer);
                } catch (Throwable t) {
                    ZjLogger.logErrorWithStack(TAG, "showAd error", t);
                    // An exception thrown while showing becomes show error 993002 with the
                    // exception's class name, and the ad is dropped.
                    onAdShowError(993002, TAG + "_" + t.getClass().getSimpleName());
                    clearAd();
                }
            }
        }

        public final void clearAd() {
            splashAd = null;
        }

        /**
         * Called from releaseWrapper only while the listener holds a non-null wrapper.
         */
        public static void destroyAd(SplashAdWrapper self) {
            self.clearAd();
        }
    }
    
}
