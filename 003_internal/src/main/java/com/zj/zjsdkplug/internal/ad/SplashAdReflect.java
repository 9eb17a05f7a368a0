/*
 * Loads and shows a splash ad from the com.sigmob.windad.Splash classes, all reached by
 * reflection. loadAd builds a request with the placement id from config.name, calls
 * setDisableAutoHideAd(false) and a fetch delay of 3, then builds the splash object with a proxy
 * listener and calls loadAdOnly. The proxy reports load success or failure to the loader and show,
 * click and close to the callback. show then places the ad into a container supplied by the
 * caller, so it depends on splashAd having been set by an earlier loadAd.
 */
package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.util.Pair;
import android.view.ViewGroup;

import com.sigmob.windad.Splash.WindSplashADListener;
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
import java.util.Map;

/**
 * 开屏广告
 *
 * 采用反射调用的方式实现
 */
public class SplashAdReflect extends AdAdapter {


    public static final String TAG = "-115";
    /**
     * loadAd sets this to the SDK splash object, and show invokes showAd on it.
     */
    public Object splashAd;

    public SplashAdReflect(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig config)   {
        super(activity, loader, callback, posId, config);
    }

    @Override
    public void show(ViewGroup container) {
        // A null container is rejected with 992011 before any reflection, because showAd needs a
        // ViewGroup argument.
        if (container == null) {
            if (callback != null) {
                callback.onError(config, 992011, "容器不能为空");
            }
        } else {
            try {
                Class<?> wSplashADClass = Class.forName("com.sigmob.windad.Splash.WindSplashAD");
                Method showAdMethod = wSplashADClass.getMethod("showAd", ViewGroup.class);
                // If splashAd is still null, Method.invoke throws for this instance method, and
                // the catch below turns that into an ErrorReporter call with 993002.
                showAdMethod.invoke(splashAd, container);
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(TAG, "showAd error", e);
                if (callback != null) {
                    ErrorReporter.report(e, "", callback, config, 993002);
                }
            }
        }
    }

    @Override
    public void loadAd() {
        // With no loader, loadAd does nothing at all, because every load outcome is delivered to
        // the loader.
        if (loader != null) {
            if (activity.get() != null && !activity.get().isFinishing()) {
                try {

                    // 加载
                    Class<?> wSplashAdRequestClass = Class.forName("com.sigmob.windad.Splash.WindSplashAdRequest");
                    Constructor<?> wSplashAdRequestCon = wSplashAdRequestClass.getConstructor(String.class, String.class, Map.class);
                    Object request = wSplashAdRequestCon.newInstance(config.name,"" , null);
                    Method setDisableAutoMethod = wSplashAdRequestClass.getMethod("setDisableAutoHideAd", boolean.class);
                    // These setters are looked up with primitive parameter types (boolean.class,
                    // int.class). Using the boxed classes would make getMethod throw
                    // NoSuchMethodException.
                    setDisableAutoMethod.invoke(request, false);
                    Method setFetchDelayMethod = wSplashAdRequestClass.getMethod("setFetchDelay", int.class);
                    setFetchDelayMethod.invoke(request, 3);

                    // InvocationHandler
                    Class<WindSplashADListener> wSplashADListenerClass = WindSplashADListener.class;
                    // Besides the listener callbacks, this handler also answers hashCode, equals
                    // and toString from the proxy's identity, so those Object methods get values
                    // of the right type.
                    Object listener = Proxy.newProxyInstance(wSplashADListenerClass.getClassLoader(), new Class[]{wSplashADListenerClass}, new InvocationHandler(){
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            if (method != null) {
                                String methodName = method.getName();
                                switch (methodName) {
                                    case "onSplashAdSuccessLoad":
                                        if (loader != null) {
                                            loader.onLoaded(config, SplashAdReflect.this);
                                        }
                                        break;
                                    case "onSplashAdSuccessPresent":
                                        if (callback != null) {
                                            callback.onShow(config);
                                        }
                                        break;
                                    case "onSplashAdClicked":
                                        if (callback != null) {
                                            callback.onClick(config);
                                        }
                                        break;
                                    case "onSplashClosed":
                                        if (callback != null) {
                                            callback.onClose(config);
                                        }
                                        break;
                                    case "onSplashAdFailToLoad":
                                        // The failure pair is parsed outside the loader check, so
                                        // the AdReporter event with type 4 is sent even when
                                        // loader is null.
                                        Pair<Integer, String> pairArgs = ArgsParser.parse(args);
                                        if (loader != null) {
                                            loader.onFailure(config, pairArgs.first, pairArgs.second);
                                        }
                                        AdReporter.report(SplashAdReflect.this.config, 4, pairArgs.first, pairArgs.second);
                                        break;
                                    case "hashCode":
                                        // The identity-based answers keep equals and hashCode
                                        // consistent: a proxy equals only itself, and its hash is
                                        // its identity hash.
                                        return System.identityHashCode(proxy);
                                    case "equals":
                                        return args != null && args.length == 1 && proxy == args[0];
                                    case "toString":
                                        // Gives the usual class-name@hex-identity form, for
                                        // example a proxy class name followed by @1b6d3586.
                                        return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                                }
                            }
                            return proxy;
                        }
                    });

                    Class<?> wSplashADClass = Class.forName("com.sigmob.windad.Splash.WindSplashAD");
                    // The constructor takes the listener directly, so the proxy is in place before
                    // loadAdOnly runs.
                    Constructor<?> wSplashADC = wSplashADClass.getConstructor(Activity.class, wSplashAdRequestClass, wSplashADListenerClass);
                    splashAd = wSplashADC.newInstance(activity.get(), request, listener);
                    Method loadAdOnlyMethod = wSplashADClass.getMethod("loadAdOnly");
                    loadAdOnlyMethod.invoke(splashAd);
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(TAG, "loadAdOnly error", e);
                    // Any failure in request setup, proxy creation or loadAdOnly reaches the
                    // loader through ErrorCallbackReporter with code 992002 and a prefix built
                    // from TAG.
                    ErrorCallbackReporter.report(e, TAG + "_", loader, config, 992002);
                }
            } else {
                loader.onFailure(config, 992012, "Activity为空或Finished");
            }
        }
    }
}
