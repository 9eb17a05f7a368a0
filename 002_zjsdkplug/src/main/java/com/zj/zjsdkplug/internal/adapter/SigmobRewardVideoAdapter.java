/*
 * Wraps one rewarded video ad from an SDK reached only through reflection, with the same request,
 * instance and proxy-listener steps as the interstitial adapter but with the SDK's rewarded-video
 * classes. loadAd creates the ad and a dynamic proxy listener and starts the load. The proxy
 * reports load outcomes to adConfig and playback events to listener. show checks getAdState, which
 * depends on the loaded and shown flags that loadAd clears, the success callback sets and show
 * marks after a successful display. Unlike the interstitial case, the reward notice is tied to the
 * close event's completion flag.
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

public class SigmobRewardVideoAdapter extends AbstractAdAdapter {
    private static final String logTag = "-317";

    /**
     * The SDK rewarded ad kept as an Object; each loadAd replaces it and show and getAdState read
     * it.
     */
    private Object rewardVideoAd;
    /**
     * Held weakly, so loadAd refuses to run when the Activity is gone or finishing.
     */
    private final WeakReference<Activity> activityRef;

    public SigmobRewardVideoAdapter(Activity activity, AdRequester listener, WebHookAdapter adapter, String naturalKey, AdSourceConfig adSourceConfig) {
        super(listener, adapter, naturalKey, adSourceConfig);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void show(boolean fromButton) {
        // State 1 means showable, 0 means already shown or not ready, and -1 means no loaded ad.
        final int adState = getAdState();
        if (adState == 1) {
            try {
                Class<?> clazz = Class.forName("com.sigmob.windad.rewardedVideo.WindRewardedVideoAd");
                // shown becomes true only if the reflective show returns without throwing, so a
                // failed attempt keeps the ad showable.
                clazz.getMethod("show", Activity.class, HashMap.class)
                        .invoke(rewardVideoAd, activityRef.get(), null);
                shown = true;
            } catch (Throwable e) {//记录日志并回调错误
                Logger.error(logTag, "show error", e);
                if (listener != null) {
                    // The error text is the tag plus the exception's simple name, e.g.
                    // "-317_InvocationTargetException".
                    listener.onReceiveError(adSource, 993002, logTag + "_" + e.getClass().getSimpleName());
                }
            }
        } else if (adState == 0) {//已展示过
            if (listener != null) {
                listener.onReceiveError(adSource, 993004, "广告已展示过，请重新请求");
            }
        } else {//已过期
            // -1 also covers a load that is still in progress, yet it is reported as 993003.
            if (listener != null) {
                listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
            }
        }
    }

    @Override
    public void loadAd() {
        // Without adConfig no request is made and no failure is reported.
        if (adConfig != null) {
            if (activityRef.get() != null && !activityRef.get().isFinishing()) { //Activity不为空且未结束
                // Clearing the flags first keeps getAdState at -1 until the new load succeeds.
                loaded = false;
                shown = false;
                try {
                    Class<?> requestClaz = Class.forName("com.sigmob.windad.rewardedVideo.WindRewardAdRequest");
                    // The request is built from the slot id in adSource.platform, an empty string
                    // and a null map.
                    Object adRequest = requestClaz.getConstructor(String.class, String.class, Map.class)
                            .newInstance(adSource.platform, "", null);

                    //对广告实例化
                    Class<?> adClaz = Class.forName("com.sigmob.windad.rewardedVideo.WindRewardedVideoAd");
                    rewardVideoAd = adClaz.getConstructor(Activity.class, requestClaz)
                            .newInstance(activityRef.get(), adRequest);
                    //设置监听
                    Class listenerClaz = Class.forName("com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener");
                    // A dynamic proxy stands in for the SDK listener interface and routes each
                    // callback by method name; unknown names do nothing.
                    Object listenerObj = Proxy.newProxyInstance(listenerClaz.getClassLoader(),
                            new Class[]{listenerClaz}, new InvocationHandler() {

                                @Override
                                public Object invoke(Object proxy, Method method, Object[] args) {
                                    if (method != null) {
                                        switch (method.getName()) {
                                            case "onVideoAdLoadSuccess"://加载成功
                                                // loaded is set before onSuccess so show can be
                                                // called from within that callback.
                                                loaded = true;
                                                // The getters all return adConfig, so checking one
                                                // guards the call through another.
                                                if (getListenerForSuccess(SigmobRewardVideoAdapter.this) != null) {
                                                    getListenerForPlay(SigmobRewardVideoAdapter.this)
                                                            .onSuccess(adSource, SigmobRewardVideoAdapter.this);
                                                }
                                                break;
                                            case "onVideoAdLoadError"://加载失败
                                                if (getListenerForLoad(SigmobRewardVideoAdapter.this) != null) {
                                                    Pair<Integer, String> errPair = ArgsParser.parseError(args);
                                                    getListenerForError(SigmobRewardVideoAdapter.this)
                                                            .onFailure(adSource, errPair.first, errPair.second);
                                                    // The failure is sent to adConfig and logged in
                                                    // ImpressionLimiter with the same parsed code and
                                                    // message.
                                                    ImpressionLimiter.recordEvent(adSource, 4, errPair.first, errPair.second);
                                                }
                                                break;
                                            case "onVideoAdPlayStart": //开始播放本次视屏广告时回调。
                                                if (listener != null) {
                                                    listener.onProgressChanged(adSource);
                                                }
                                                break;
                                            case "onVideoAdPlayError": //播放错误时回调。
                                                if (listener != null) {
                                                    Pair<Integer, String> errPair = ArgsParser.parseError(args);

                                                    // The code and message are joined with "|", e.g.
                                                    // 40001 and "no fill" become "40001|no fill".
                                                    listener.onReceiveError(adSource, 993006, errPair.first + "|" + errPair.second);
                                                    ImpressionLimiter.recordEvent(adSource, 4, errPair.first, errPair.second);
                                                }
                                                break;
                                            case "onVideoAdPlayEnd": //播放完成。
                                                if (listener != null) {//播放完成
                                                    listener.onClose(adSource);
                                                }
                                                break;
                                            case "onVideoAdClicked": //广告被点击。
                                                if (listener != null) {
                                                    listener.onPageStart(adSource);
                                                }
                                                break;
                                            case "onVideoAdClosed": // 广告被关闭(播放完被关闭也会回调这个方法，通过方法内的参数isComplete判断是否是完整播放。)
                                                if (listener != null) {
                                                    try {
                                                        // isComplete is read reflectively from the first
                                                        // callback argument; any failure here, such as an
                                                        // empty args array, is only logged.
                                                        Object objBoolean = args[0].getClass()
                                                                .getMethod("isComplete")
                                                                .invoke(args[0]);

                                                        // onOverrideUrl fires only for a completed play,
                                                        // e.g. a user who skips out leaves isComplete false
                                                        // and gets only onPageFinish.
                                                        if (objBoolean instanceof Boolean && (boolean) objBoolean) {
                                                            listener.onOverrideUrl(adSource, null);
                                                        }
                                                    } catch (Throwable e) {
                                                        Logger.error(logTag, "isComplete error", e);

                                                    }
                                                    // onPageFinish fires on every close, whatever the
                                                    // completion check found.
                                                    listener.onPageFinish(adSource);
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    return proxy;
                                }
                            });

                    // The listener is attached before loadAd so no load callback arrives without a
                    // receiver.
                    adClaz.getMethod("setWindRewardedVideoAdListener", listenerClaz)
                            .invoke(rewardVideoAd, listenerObj);
                    adClaz.getMethod("loadAd")
                            .invoke(rewardVideoAd);


                } catch (Throwable e) {  //捕获广告加载期间的异常
                    Logger.error(logTag, "loadAd error", e);
                    // Any Throwable during setup, including absent SDK classes, is reported to
                    // adConfig as 992002.
                    adConfig.onFailure(adSource, 992002, logTag + "_" + e.getClass().getSimpleName());
                }
            } else {
                // Fails without touching the flags when the Activity is missing or finishing.
                adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            }

        }
    }

    /**
     * Example: loaded and not shown, with isReady throwing, gives 1, so show still tries to
     * display.
     */
    private int getAdState() {
        if (rewardVideoAd != null && loaded) {//有广告
            if (shown) {//已展示过
                return 0;
            } else {//可展示
                try {
                    Object objBoolean = Class.forName("com.sigmob.windad.rewardedVideo.WindRewardedVideoAd")
                            .getMethod("isReady")
                            .invoke(rewardVideoAd);

                    if (objBoolean instanceof Boolean && (boolean) objBoolean) {
                        return 1;
                    }
                    return 0;
                } catch (Throwable e) {
                    //无法判断是否就绪时仍尝试展示
                }

                return 1;
            }
        }

        return -1;
    }

    /**
     * These static accessors let the anonymous InvocationHandler reach adConfig; all four return
     * the same field.
     */
    public static AdRequester getListenerForLoad(SigmobRewardVideoAdapter adapter) {
        return adapter.adConfig;
    }

    public static AdRequester getListenerForError(SigmobRewardVideoAdapter adapter) {
        return adapter.adConfig;
    }

    public static AdRequester getListenerForSuccess(SigmobRewardVideoAdapter adapter) {
        return adapter.adConfig;
    }

    public static AdRequester getListenerForPlay(SigmobRewardVideoAdapter adapter) {
        return adapter.adConfig;
    }

}
