/*
 * Loads and shows a Sigmob interstitial ad through reflection, resolving every SDK class and
 * method by name. loadAd clears loaded, builds a WindInterstitialAdRequest and a
 * WindInterstitialAd, attaches a dynamic-proxy listener and starts the load. The proxy handler
 * sets loaded and reports load results to adConfig, reports play, click and close events to
 * listener, and destroys the ad when it closes. show plays the ad only if it exists, loaded is set
 * and the SDK's isReady returns true; otherwise it reports 993003.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.util.Pair;
import android.view.ViewGroup;

import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.util.ErrorArgs;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Sigmob 插屏广告反射版。
 */
public class SigmobInterstitialAdapter extends AbstractInterstitialAd {
    private static final String TAG = "-116";
    /**
     * Replaced by each loadAd; it keeps its value after the close handler calls destroy.
     */
    private Object interstitialAd;

    public SigmobInterstitialAdapter(Activity activity, AdRequester adConfig, WebHookAdapter listener, String channel, AdSourceConfig sourceConfig) {
        super(activity, adConfig, listener, channel, sourceConfig);
    }

    @Override
    public void show(ViewGroup container) {
        try {
            // Three checks must all pass: a constructed ad, loaded set by the success callback,
            // and isReady returning Boolean true. A null or non-Boolean result counts as not
            // ready.
            if (interstitialAd != null && loaded) {
                Class<?> cls = Class.forName("com.sigmob.windad.interstitial.WindInterstitialAd");
                Method isReady = cls.getMethod("isReady");
                Object ready = isReady.invoke(interstitialAd);
                if (ready instanceof Boolean && (Boolean) ready) {
                    // Looked up with HashMap.class because getMethod needs the exact declared
                    // parameter type; the options map itself is passed as null.
                    Method show = cls.getMethod("show", Activity.class, HashMap.class);
                    show.invoke(interstitialAd, activityRef.get(), null);
                    // Returning here skips the 993003 report below, which fires whenever any check
                    // fails.
                    return;
                }
            }
            if (this.listener != null) {
                this.listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
            }
        } catch (Throwable throwable) {
            Logger.error(TAG, "show error", throwable);
            if (this.listener != null) {
                this.listener.onReceiveError(adSource, 993002, TAG + "_" + throwable.getClass().getSimpleName());
            }
        }
    }

    @Override
    public void loadAd() {
        // Reset first, even when adConfig is null and loading is skipped, so any show after a
        // loadAd call waits for the next success callback.
        this.loaded = false;
        if (this.adConfig == null) {
            return;
        }
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            this.adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }
        try {
            Class<?> reqCls = Class.forName("com.sigmob.windad.interstitial.WindInterstitialAdRequest");
            Constructor<?> reqCtor = reqCls.getConstructor(String.class, String.class, Map.class);
            // The arguments are the placement id from adSource.platform, an empty string and a
            // null map, the same as in the splash adapters.
            Object request = reqCtor.newInstance(adSource.platform, "", null);

            Class<?> adCls = Class.forName("com.sigmob.windad.interstitial.WindInterstitialAd");
            Constructor<?> adCtor = adCls.getConstructor(Activity.class, reqCls);
            // The ad is bound to the activity at construction, which is why the activity check
            // comes first.
            this.interstitialAd = adCtor.newInstance(activityRef.get(), request);

            Class<?> listenerCls = Class.forName("com.sigmob.windad.interstitial.WindInterstitialAdListener");
            Object listenerProxy = Proxy.newProxyInstance(
                    listenerCls.getClassLoader(),
                    new Class[]{listenerCls},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            if (method != null) {
                                String name = method.getName();
                                // The handler reads loaded, adConfig, listener and interstitialAd
                                // from the adapter when each callback fires, not when the proxy is
                                // created.
                                switch (name) {
                                    case "onInterstitialAdLoadSuccess":
                                        // Set before onSuccess, so a requester that calls show
                                        // from inside onSuccess passes the loaded check.
                                        loaded = true;
                                        if (adConfig != null) {
                                            adConfig.onSuccess(adSource, SigmobInterstitialAdapter.this);
                                        }
                                        break;
                                    case "onInterstitialAdLoadError":
                                        // Load errors are parsed and recorded only when adConfig
                                        // exists; without a requester, nothing is recorded.
                                        if (adConfig != null) {
                                            Pair<Integer, String> err = ErrorArgs.parse(args);
                                            adConfig.onFailure(adSource, err.first, err.second);
                                            ImpressionLimiter.recordEvent(adSource, 4, err.first, err.second);
                                        }
                                        break;
                                    case "onInterstitialAdPlayError":
                                        // Play errors go to listener as display errors rather than
                                        // to adConfig, and are recorded only when a listener
                                        // exists.
                                        if (listener != null) {
                                            Pair<Integer, String> err = ErrorArgs.parse(args);
                                            listener.onReceiveError(adSource, err.first, err.second);
                                            ImpressionLimiter.recordEvent(adSource, 4, err.first, err.second);
                                        }
                                        break;
                                    case "onInterstitialAdPlayStart":
                                        if (listener != null) {
                                            listener.onProgressChanged(adSource);
                                            listener.onOverrideUrl(adSource, null);
                                        }
                                        break;
                                    case "onInterstitialAdClosed":
                                        if (listener != null) {
                                            listener.onPageFinish(adSource);
                                        }
                                        // The closed ad is destroyed after listener is notified. A
                                        // failure of the reflective destroy call is only logged,
                                        // so closing never turns into an error report.
                                        if (interstitialAd != null) {
                                            try {
                                                Method destroy = interstitialAd.getClass().getMethod("destroy");
                                                destroy.invoke(interstitialAd);
                                            } catch (Throwable throwable) {
                                                Logger.error(TAG, "destroy error", throwable);
                                            }
                                        }
                                        break;
                                    case "onInterstitialAdClicked":
                                        if (listener != null) {
                                            listener.onPageStart(adSource);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            }
                            return proxy;
                        }
                    }
            );
            // The listener is attached before loadAd is invoked so that load callbacks reach the
            // proxy.
            Method setListener = adCls.getMethod("setWindInterstitialAdListener", listenerCls);
            setListener.invoke(interstitialAd, listenerProxy);
            Method loadAd = adCls.getMethod("loadAd");
            loadAd.invoke(interstitialAd);
        } catch (Throwable throwable) {
            Logger.error(TAG, "loadAd error", throwable);
            // adConfig cannot be null here because of the check at the start. An SDK exception
            // arrives wrapped by reflection, giving the message "-116_InvocationTargetException".
            this.adConfig.onFailure(adSource, 992002, TAG + "_" + throwable.getClass().getSimpleName());
        }
    }
}
