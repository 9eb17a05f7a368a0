/*
 * Loads and shows a full-screen interstitial ad through the com.sigmob.windad classes, which are
 * reached only by reflection. loadAd builds a request from config.name, constructs the ad object,
 * installs a dynamic proxy as its listener and starts loading. The proxy turns the SDK's callbacks
 * into loader events (load success or failure) and callback events (show, click, close, play
 * error). show only works after the success callback, because it checks the loaded flag, which
 * only the proxy sets to true. The SDK object is kept in interstitialAd, and the proxy destroys it
 * when the ad closes.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.util.Pair;
import android.view.ViewGroup;

import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.util.ZjLogger;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ArgsParser;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * 插页广告
 *
 * 采用反射调用的方式实现
 */
public class InterstitialAdReflect extends AdAdapter {

    public static final String TAG = "-116";
    /**
     * Holds the SDK interstitial created by the latest loadAd. It is typed as Object because every
     * call on it goes through reflection. Each new load replaces it.
     */
    public Object interstitialAd;

    public InterstitialAdReflect(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig config)   {
        super(activity, loader, callback, posId, config);
    }

    @Override
    public void show(ViewGroup container) {
        try {
            // Both conditions must hold. The object exists only after loadAd has run, and loaded
            // becomes true only after onInterstitialAdLoadSuccess. If show is called before that,
            // it reports 993003 with an empty message and does not touch the SDK.
            if (interstitialAd != null && loaded) {
                Class<?> windInterstitialAdClass = Class.forName("com.sigmob.windad.interstitial.WindInterstitialAd");
                Method isReadyMethod = windInterstitialAdClass.getMethod("isReady");
                Object isReadyObj = isReadyMethod.invoke(interstitialAd);
                // The result of isReady is checked in boxed form, so a null or non-Boolean return
                // counts as not ready and leads to the same 993003 error.
                if (isReadyObj instanceof Boolean && (boolean) isReadyObj) {
                    Method showMethod = windInterstitialAdClass.getMethod("show", Activity.class, HashMap.class);
                    // The HashMap parameter receives null, so no extra show options are passed to
                    // the SDK.
                    showMethod.invoke(interstitialAd, activity.get(), null);
                } else {
                    if (callback != null) {
                        callback.onError(config, 993003, "");
                    }
                }
            } else {
                if (callback != null) {
                    callback.onError(config, 993003, "");
                }
            }
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(TAG, "show error", e);
            if (callback != null) {
                ErrorReporter.report(e, "", callback, config, 993002);
            }
        }
    }

    @Override
    public void loadAd() {
        // loaded is reset before every load, so a show call made during the new load cannot rely
        // on the previous ad. Only the success callback sets it back to true.
        loaded = false;
        if (loader != null) {
            // The SDK objects are built only for a non-null Activity that is not finishing.
            // Otherwise the loader gets failure 992012 right away.
            if (activity.get() != null  && !activity.get().isFinishing()) {
                try {
                    // 加载
                    Class<?>  windInterstitialAdRequestClass = Class.forName("com.sigmob.windad.interstitial.WindInterstitialAdRequest");
                    Constructor<?> windInterstitialAdRequestCon = windInterstitialAdRequestClass.getConstructor(String.class, String.class, Map.class);
                    // The request carries the placement id from config.name, an empty second
                    // string and a null options map.
                    Object request = windInterstitialAdRequestCon.newInstance(config.name, "", null);

                    Class<?>  windInterstitialAdClass = Class.forName("com.sigmob.windad.interstitial.WindInterstitialAd");
                    Constructor<?> windInterstitialAdCon = windInterstitialAdClass.getConstructor(Activity.class, windInterstitialAdRequestClass);
                    interstitialAd = windInterstitialAdCon.newInstance(activity.get(), request);

                    // InvocationHandler
                    Class<WindInterstitialAdListener> windInterstitialAdListenerClass = WindInterstitialAdListener.class;
                    // The proxy implements the listener interface at run time. The handler
                    // dispatches on the method name, so any callback not listed in the switch does
                    // nothing.
                    Object listener = Proxy.newProxyInstance(windInterstitialAdListenerClass.getClassLoader(), new Class[]{windInterstitialAdListenerClass}, new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            if (method != null) {
                                String methodName = method.getName();
                                switch (methodName) {
                                    case "onInterstitialAdLoadSuccess":
                                        // loaded is set before the loader is told, so a show
                                        // triggered from inside onLoaded already sees the ad as
                                        // loaded.
                                        loaded = true;
                                        if (loader != null) {
                                            loader.onLoaded(config, InterstitialAdReflect.this);
                                        }
                                        break;
                                    case "onInterstitialAdLoadError":
                                        if (loader != null) {
                                            // ArgsParser.parse turns the raw callback arguments
                                            // into an (error code, message) pair. The same pair
                                            // goes to the loader and to AdReporter with type 4.
                                            Pair<Integer, String> pairArgs = ArgsParser.parse(args);
                                            loader.onFailure(config, pairArgs.first, pairArgs.second);
                                            AdReporter.report(InterstitialAdReflect.this.config, 4, pairArgs.first, pairArgs.second);
                                        }
                                        break;
                                    case "onInterstitialAdPlayStart":
                                        if (callback != null) {
                                            callback.onShow(config);
                                            // A play start is reported twice, first as onShow and
                                            // then as onInfo with null info.
                                            callback.onInfo(config, null);
                                        }
                                        break;
                                    case "onInterstitialAdClicked":
                                        if (callback != null) {
                                            callback.onClick(config);
                                        }
                                        break;
                                    case "onInterstitialAdClosed":
                                        if (callback != null) {
                                            callback.onClose(config);
                                        }

                                        // After close is reported, the SDK object is destroyed
                                        // through reflection. A failure there is only logged,
                                        // because the caller has already been told the ad closed.
                                        if (interstitialAd != null) {
                                            try {
                                                interstitialAd.getClass().getMethod("destroy").invoke(interstitialAd);
                                            } catch (Throwable e) {
                                                ZjLogger.logErrorWithStack(TAG, "destroy error", e);
                                            }
                                        }
                                        break;
                                    case "onInterstitialAdPlayError":
                                        if (callback != null) {
                                            Pair<Integer, String> pairArgs = ArgsParser.parse(args);
                                            callback.onError(config, pairArgs.first, pairArgs.second);
                                            AdReporter.report(InterstitialAdReflect.this.config, 4, pairArgs.first, pairArgs.second);
                                        }
                                        break;
                                }
                            }
                            return proxy;
                        }
                    });
                    // The listener is attached before loadAd is invoked, so the load result
                    // callbacks reach the proxy.
                    Method setListenerMethod = windInterstitialAdClass.getMethod("setWindInterstitialAdListener", windInterstitialAdListenerClass);
                    setListenerMethod.invoke(interstitialAd, listener);
                    Method loadAdMethod = windInterstitialAdClass.getMethod("loadAd");
                    loadAdMethod.invoke(interstitialAd);
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(TAG, "loadAd error", e);
                    // Any failure during reflective setup reaches the loader through
                    // ErrorCallbackReporter with code 992002 and a prefix built from TAG.
                    ErrorCallbackReporter.report(e, TAG + "_", loader, config, 992002);
                }
            } else {
                loader.onFailure(config, 992012, "Activity为空或Finished");
            }
        }
    }
}
