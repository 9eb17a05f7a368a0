/*
 * Wraps one interstitial ad from an ad SDK that is reached only by reflection, so its classes are
 * looked up by name at runtime and every SDK call goes through Method.invoke. loadAd builds a
 * request and an ad instance, attaches a dynamic proxy as the SDK listener, and starts the load.
 * The SDK then drives the proxy, which turns load results into adConfig calls and playback events
 * into listener calls. show relies on getAdState, which reads the loaded and shown flags that
 * loadAd resets, the proxy sets on success and show sets after a successful display.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.util.Pair;

import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.util.ArgsParser;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class SigmobInterstitialAdapter extends AbstractAdAdapter {
    private static final String logTag = "-315";

    /**
     * Holds the SDK ad instance as a plain Object because its type is only known by name; it is
     * replaced on every load attempt and read by getAdState, show and the close callback.
     */
    private Object interstitialAd;
    /**
     * The Activity is held weakly and re-read on each use, which is why loadAd checks it for null
     * and finishing before building anything.
     */
    private final WeakReference<Activity> activityRef;

    public SigmobInterstitialAdapter(Activity activity, AdRequester listener, WebHookAdapter adapter, String naturalKey, AdSourceConfig adSourceConfig) {
        super(listener, adapter, naturalKey, adSourceConfig);
        this.activityRef = new WeakReference<>(activity);
    }


    @Override
    public void show(boolean fromButton) {
        // getAdState returns 1 when the ad can be shown, 0 when it was already shown or the SDK
        // says it is not ready, and -1 when there is no loaded ad.
        final int adState = getAdState();
        if (adState == 1) {
            try {
                Class<?> clazz = Class.forName("com.sigmob.windad.interstitial.WindInterstitialAd");
                // The options map is passed as null; shown is set only after invoke returns
                // normally, so a throwing show leaves the state at 1 and a later call can try
                // again.
                clazz.getMethod("show", Activity.class, HashMap.class)
                        .invoke(interstitialAd, activityRef.get(), null);
                shown = true;
            } catch (Throwable e) {//记录日志并回调错误
                Logger.error(logTag, "show error", e);
                if (listener != null) {
                    // The message joins the tag and the exception's simple name, e.g. a
                    // NoSuchMethodException becomes "-315_NoSuchMethodException".
                    listener.onReceiveError(adSource, 993002, logTag + "_" + e.getClass().getSimpleName());
                }
            }
        } else if (adState == 0) {//已展示过
            if (listener != null) {
                listener.onReceiveError(adSource, 993004, "广告已展示过，请重新请求");
            }
        } else {//已过期
            // Reached on -1, which covers both a missing instance and a load that has not yet
            // reported success; both are sent as 993003.
            if (listener != null) {
                listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
            }
        }
    }

    @Override
    public void loadAd() {
        // With no adConfig there is nobody to receive the load result, so the method returns
        // without a request or any callback.
        if (adConfig != null) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) { //Activity不为空且未结束
                // Both flags are cleared before the request so that, until the success callback
                // arrives, getAdState returns -1 instead of reporting the previous ad.
                loaded = false;
                shown = false;
                try {
                    Class<?> requestClaz = Class.forName("com.sigmob.windad.interstitial.WindInterstitialAdRequest");
                    // The request takes the platform slot id from adSource, an empty second string
                    // and a null map.
                    Object adRequest = requestClaz.getConstructor(String.class, String.class, Map.class)
                            .newInstance(adSource.platform, "", null);

                    //对广告实例化
                    Class<?> adClaz = Class.forName("com.sigmob.windad.interstitial.WindInterstitialAd");
                    interstitialAd = adClaz.getConstructor(Activity.class, requestClaz)
                            .newInstance(activityRef.get(), adRequest);
                    //设置监听
                    Class listenerClaz = Class.forName("com.sigmob.windad.interstitial.WindInterstitialAdListener");
                    // The proxy implements the SDK listener interface at runtime; invoke
                    // dispatches on the method name, so a callback whose name is not listed falls
                    // to default and is ignored.
                    Object listenerObj = Proxy.newProxyInstance(listenerClaz.getClassLoader(),
                            new Class[]{listenerClaz}, new InvocationHandler() {

                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) {
                                    if (method != null) {
                                        switch (method.getName()) {
                                            case "onInterstitialAdLoadSuccess"://加载成功
                                                // loaded is set before onSuccess so a receiver that
                                                // calls show from inside onSuccess already sees
                                                // state 1, as long as isReady does not return false.
                                                loaded = true;
                                                // All four static getters return adConfig, so this
                                                // null check also covers the call made through
                                                // getListenerForPlay.
                                                if (getListenerForSuccess(SigmobInterstitialAdapter.this) != null) {
                                                    getListenerForPlay(SigmobInterstitialAdapter.this)
                                                            .onSuccess(adSource, SigmobInterstitialAdapter.this);
                                                }
                                                break;
                                            case "onInterstitialAdLoadError"://加载失败
                                                if (getListenerForLoad(SigmobInterstitialAdapter.this) != null) {
                                                    Pair<Integer, String> errPair = ArgsParser.parseError(args);
                                                    getListenerForError(SigmobInterstitialAdapter.this)
                                                            .onFailure(adSource, errPair.first, errPair.second);
                                                    // Load failures go to adConfig and are also recorded
                                                    // in ImpressionLimiter with the parsed code and
                                                    // message; both are skipped when adConfig is null.
                                                    ImpressionLimiter.recordEvent(adSource, 4, errPair.first, errPair.second);
                                                }
                                                break;
                                            case "onInterstitialAdPlayStart": //开始播放本次视屏广告时回调。
                                                if (listener != null) {
                                                    listener.onProgressChanged(adSource);
                                                }
                                                break;
                                            case "onInterstitialAdPlayError": //播放错误时回调。
                                                if (listener != null) {
                                                    Pair<Integer, String> errPair = ArgsParser.parseError(args);

                                                    // The SDK's code and message are folded into one
                                                    // string, e.g. a parsed pair of 500 and "timeout" is
                                                    // sent as "500|timeout".
                                                    listener.onReceiveError(adSource, 993006, errPair.first + "|" + errPair.second);
                                                    ImpressionLimiter.recordEvent(adSource, 4, errPair.first, errPair.second);
                                                }
                                                break;
                                            case "onInterstitialAdPlayEnd": //播放完成。
                                                if (listener != null) {//播放完成
                                                    listener.onClose(adSource);
                                                }
                                                break;
                                            case "onInterstitialAdClicked": //广告被点击。
                                                if (listener != null) {
                                                    listener.onPageStart(adSource);
                                                }
                                                break;
                                            case "onInterstitialAdClosed": // 广告被关闭
                                                if (listener != null) {
                                                    // For this format onOverrideUrl fires on every
                                                    // close, before onPageFinish, with no completion
                                                    // check.
                                                    listener.onOverrideUrl(adSource, null);
                                                    listener.onPageFinish(adSource);
                                                }
                                                // The instance is destroyed through its own class
                                                // after a close; a failure is only logged, and the
                                                // field is not cleared here.
                                                if (getInterstitialAd(SigmobInterstitialAdapter.this) != null) {//移除广告
                                                    try {
                                                        getInterstitialAd(SigmobInterstitialAdapter.this).getClass().getMethod("destroy")
                                                                .invoke(getInterstitialAd(SigmobInterstitialAdapter.this));
                                                    } catch (Throwable e) {
                                                        Logger.error(logTag, "destroy error", e);
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    return proxy;
                                }
                            });

                    // The listener is attached before loadAd is called so the load callbacks have
                    // a receiver.
                    adClaz.getMethod("setWindInterstitialAdListener", listenerClaz)
                            .invoke(interstitialAd, listenerObj);
                    adClaz.getMethod("loadAd")
                            .invoke(interstitialAd);

                } catch (Throwable e) {  //捕获广告加载期间的异常
                    // Any Throwable during setup, including a ClassNotFoundException when the SDK
                    // classes are absent, is reported to adConfig as 992002.
                    Logger.error(logTag, "loadAd error", e);
                    adConfig.onFailure(adSource, 992002, logTag + "_" + e.getClass().getSimpleName());
                }
            } else {
                adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            }

        }
    }

    /**
     * Example: with loaded true, shown false and isReady returning false, the result is 0, so show
     * reports 993004 instead of displaying.
     */
    private int getAdState() {
        if (interstitialAd != null && loaded) {//有广告
            if (shown) {//已展示过
                return 0;
            } else {//可展示
                try {
                    Object objBoolean = Class.forName("com.sigmob.windad.interstitial.WindInterstitialAd")
                            .getMethod("isReady")
                            .invoke(interstitialAd);

                    if (objBoolean instanceof Boolean && (boolean) objBoolean) {
                        return 1;
                    }
                    return 0;
                } catch (Throwable e) {
                    //无法判断是否就绪时仍尝试展示
                }

                // If isReady cannot be called or throws, the ad is still treated as showable
                // rather than blocked.
                return 1;
            }
        }

        return -1;
    }

    /**
     * These static accessors expose adConfig and the ad instance to the anonymous
     * InvocationHandler, which reaches them through SigmobInterstitialAdapter.this.
     */
    public static AdRequester getListenerForLoad(SigmobInterstitialAdapter adapter) {
        return adapter.adConfig;
    }

    public static AdRequester getListenerForError(SigmobInterstitialAdapter adapter) {
        return adapter.adConfig;
    }

    public static AdRequester getListenerForSuccess(SigmobInterstitialAdapter adapter) {
        return adapter.adConfig;
    }

    public static AdRequester getListenerForPlay(SigmobInterstitialAdapter adapter) {
        return adapter.adConfig;
    }

    public static Object getInterstitialAd(SigmobInterstitialAdapter adapter) {
        return adapter.interstitialAd;
    }
}
