/*
 * Loads and shows a Sigmob splash ad by calling the Sigmob SDK classes directly, with this object
 * as the WindSplashADListener. loadAd builds a WindSplashAdRequest and a WindSplashAD bound to
 * this listener, then starts the load. Load results go to adConfig, while display, click, skip,
 * close and display-error events go to listener. show places the loaded ad into a container
 * supplied by the caller.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

public class SigmobSplashAdapter extends AbstractInterstitialAd implements WindSplashADListener {
    private static final String TAG = "-113";
    /**
     * Replaced on each loadAd; it stays null until the first load reaches construction.
     */
    private WindSplashAD splashAd;

    public SigmobSplashAdapter(Activity activity, AdRequester adConfig, WebHookAdapter listener, String channel, AdSourceConfig sourceConfig) {
        super(activity, adConfig, listener, channel, sourceConfig);
    }


    @Override
    public void show(ViewGroup container) {
        if (container == null) {
            if (this.listener != null) {
                this.listener.onReceiveError(adSource, 992011, "容器不能为空");
            }
            return;
        }
        try {
            // If loadAd never created splashAd, this throws a NullPointerException, which is
            // reported as 993002 with "-113_NullPointerException".
            this.splashAd.show(container);
        } catch (Throwable throwable) {
            Logger.error(TAG, "showAd error", throwable);
            if (this.listener != null) {
                this.listener.onReceiveError(adSource, 993002, TAG + "_" + throwable.getClass().getSimpleName());
            }
        }
    }


    @Override
    public void loadAd() {
        if (this.adConfig == null) {
            return;
        }
        // The activity is not passed to WindSplashAD here, so this check only gates whether a
        // request is made.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            this.adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }
        try {
            //创建请求
            WindSplashAdRequest request = new WindSplashAdRequest(
                    adSource.platform, "", null
            );
            //不禁用自带控件
            request.setDisableAutoHideAd(false);
            //拉取延时时间
            request.setFetchDelay(3);

            // The two-argument constructor takes this object as the listener, so each callback
            // below reports under this adapter's adSource.
            splashAd = new WindSplashAD(request, this);
            splashAd.loadAd();
        } catch (Throwable throwable) {
            Logger.error(TAG, "load error", throwable);
            this.adConfig.onFailure(adSource, 992002, TAG + "_" + throwable.getClass().getSimpleName());
        }
    }

    @Override
    public void onSplashAdClose(String s) {
        if (this.listener != null) {
            this.listener.onPageFinish(adSource);
        }
    }

    @Override
    public void onSplashAdClick(String s) {
        if (this.listener != null) {
            this.listener.onPageStart(adSource);
        }
    }

    @Override
    public void onSplashAdShow(String s) {
        if (this.listener != null) {
            this.listener.onProgressChanged(adSource);
        }
    }

    @Override
    public void onSplashAdSkip(String s) {
        if (this.listener != null) {
            // A skip is forwarded to listener.onShow, which is separate from the onPageFinish sent
            // by onSplashAdClose.
            this.listener.onShow(adSource);
        }
    }

    @Override
    public void onSplashAdLoadSuccess(String s) {
        if (this.adConfig != null) {
            this.adConfig.onSuccess(adSource, this);
        }
    }

    @Override
    public void onSplashAdLoadFail(WindAdError windAdError, String s) {
        if (this.adConfig != null) {
            // Code and message come from WindAdError, and both the report and the
            // ImpressionLimiter record depend on adConfig being present.
            this.adConfig.onFailure(adSource, windAdError.getErrorCode(), windAdError.getMessage());
            ImpressionLimiter.recordEvent(adSource, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }

    @Override
    public void onSplashAdShowError(WindAdError windAdError, String s) {
        if (this.listener != null) {
            // Display errors go to listener and are recorded only when a listener exists.
            this.listener.onReceiveError(adSource, windAdError.getErrorCode(), windAdError.getMessage());
            ImpressionLimiter.recordEvent(adSource, 4, windAdError.getErrorCode(), windAdError.getMessage());
        }
    }
}
