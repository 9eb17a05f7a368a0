package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.splash.IWMSplashEyeAd;
import com.windmill.sdk.splash.WMSplashAd;
import com.windmill.sdk.splash.WMSplashAdListener;
import com.windmill.sdk.splash.WMSplashAdRequest;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;

import java.util.HashMap;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

/**
 * Windmill splash (platform 16, splash type 0): loaded first, then shown into the app's container;
 * the SDK's own auto-hide is off, so the close comes from the ad.
 */
public class BiduDspSplashAd extends AdAdapter implements WMSplashAdListener {
    public static final String platformCode = "-116";

    public WMSplashAd splashAd;

    public BiduDspSplashAd(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig) {
        super(activity, loader, callback, posId, itemConfig);
    }

    @Override
    public void loadAd() {
        if (loader == null) return;
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        ready = false;
        try {
            WMSplashAdRequest request = new WMSplashAdRequest(itemConfig.name, SdkConfig.getInstance().getUserId(), new HashMap<String, Object>());
            request.setDisableAutoHideAd(true);
            splashAd = new WMSplashAd(activity, request, this);
            splashAd.loadAdOnly();
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(platformCode, "loadAd error", e);
            ErrorCallbackReporter.report(e, platformCode + "_", loader, itemConfig, 992002);
        }
    }

    @Override
    public void showInContainer(ViewGroup container) {
        try {
            if (container == null) {
                if (callback != null) callback.onError(itemConfig, 992011, "容器不能为空");
                return;
            }
            if (splashAd == null || !ready || !splashAd.isReady()) {
                showFailed();
                return;
            }
            ready = false;
            splashAd.showAd(container);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(platformCode, "show error", e);
            if (callback != null) ErrorReporter.report(e, platformCode + "_", callback, itemConfig, 993002);
        }
    }

    /** Load answered by the network: the ad is kept for showing. */
    public final void loaded() {
        ready = true;
        loaded = true;
        if (loader != null) loader.onLoaded(itemConfig, this);
    }

    public final void loadFailed(int code, String msg) {
        if (loader != null) {
            loader.onFailure(itemConfig, code, msg);
            AdReporter.report(itemConfig, 4, code, msg);
        }
    }

    public final void showFailed() {
        if (callback != null) callback.onError(itemConfig, 993003, "广告过期，请重新请求");
    }

    public final void shown() {
        if (callback != null) callback.onShow(itemConfig);
    }

    public final void clicked() {
        if (callback != null) callback.onClick(itemConfig);
    }

    public final void closed() {
        if (callback != null) callback.onClose(itemConfig);
    }

    @Override
    public void onSplashAdSuccessLoad(String placementId) {
        loaded();
    }

    @Override
    public void onSplashAdFailToLoad(WindMillError error, String placementId) {
        loadFailed(error.getErrorCode(), error.getMessage());
    }

    @Override
    public void onSplashAdSuccessPresent(AdInfo adInfo) {
        shown();
    }

    @Override
    public void onSplashAdClicked(AdInfo adInfo) {
        clicked();
    }

    @Override
    public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd eyeAd) {
        closed();
    }
}
