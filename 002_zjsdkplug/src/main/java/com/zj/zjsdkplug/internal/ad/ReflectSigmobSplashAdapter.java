/*
 * Loads and shows a Sigmob splash ad purely through reflection, looking up every Sigmob class and
 * method by name at run time. A missing class or changed signature therefore becomes a Throwable
 * that loadAd reports as 992002 or show reports as 993002. loadAd builds a WindSplashAdRequest and
 * wraps the SDK listener interface in a dynamic proxy whose handler dispatches on the method name.
 * It then creates the WindSplashAD from the activity, request and proxy, and starts loadAdOnly.
 * The proxy sends load results to adConfig and presentation, click and close events to listener,
 * and show later hands a container to the ad's showAd.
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
import java.util.Map;

/**
 * Sigmob 开屏广告反射版。
 */
public class ReflectSigmobSplashAdapter extends AbstractInterstitialAd {
    private static final String TAG = "-115";
    /**
     * Holds the WindSplashAD built by loadAd; it stays null until a load gets past construction.
     */
    private Object splashAd;

    public ReflectSigmobSplashAdapter(Activity activity, AdRequester adConfig, WebHookAdapter listener, String channel, AdSourceConfig sourceConfig) {
        super(activity, adConfig, listener, channel, sourceConfig);
    }

    @Override
    public void show(ViewGroup container) {
        // A null container is rejected with 992011 ("容器不能为空", the container must not be empty)
        // before any reflection runs.
        if (container == null) {
            if (this.listener != null) {
                this.listener.onReceiveError(adSource, 992011, "容器不能为空");
            }
            return;
        }
        try {
            Class<?> splashCls = Class.forName("com.sigmob.windad.Splash.WindSplashAD");
            Method showMethod = splashCls.getMethod("showAd", ViewGroup.class);
            // If loadAd never built an ad, splashAd is null, and invoking an instance method on
            // null throws, which the catch reports as 993002 with "-115_NullPointerException".
            showMethod.invoke(splashAd, container);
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
        // Checked before any SDK work because the activity is passed to the WindSplashAD
        // constructor below.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            this.adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
            return;
        }
        try {
            Class<?> reqCls = Class.forName("com.sigmob.windad.Splash.WindSplashAdRequest");
            Constructor<?> reqCtor = reqCls.getConstructor(String.class, String.class, Map.class);
            // Arguments are the placement id from adSource.platform, an empty second string and
            // a null options map.
            Object request = reqCtor.newInstance(adSource.platform, "", null);
            // The setters are looked up with the primitive boolean.class and int.class because
            // getMethod matches declared parameter types exactly, and the boxed classes would not
            // find them.
            Method setDisable = reqCls.getMethod("setDisableAutoHideAd", boolean.class);
            setDisable.invoke(request, false);
            Method setFetchDelay = reqCls.getMethod("setFetchDelay", int.class);
            setFetchDelay.invoke(request, 3);
            Class<?> listenerCls = Class.forName("com.sigmob.windad.Splash.WindSplashADListener");
            // The proxy implements only the listener interface and uses that interface's class
            // loader. Every call the SDK makes on it lands in invoke, where the branch is chosen
            // by method name alone, so overloads of one name would share a branch.
            Object listenerProxy = Proxy.newProxyInstance(
                    listenerCls.getClassLoader(),
                    new Class[]{listenerCls},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) {
                            if (method != null) {
                                String name = method.getName();
                                switch (name) {
                                    case "onSplashAdSuccessLoad":
                                        if (adConfig != null) {
                                            adConfig.onSuccess(adSource, ReflectSigmobSplashAdapter.this);
                                        }
                                        break;
                                    case "onSplashAdFailToLoad":
                                        // ErrorArgs.parse turns the callback arguments into a code
                                        // and message pair, and this event is recorded even when
                                        // adConfig is null.
                                        Pair<Integer, String> err = ErrorArgs.parse(args);
                                        if (adConfig != null) {
                                            adConfig.onFailure(adSource, err.first, err.second);
                                        }
                                        ImpressionLimiter.recordEvent(adSource, 4, err.first, err.second);
                                        break;
                                    case "onSplashAdSuccessPresent":
                                        if (ReflectSigmobSplashAdapter.this.listener != null) {
                                            ReflectSigmobSplashAdapter.this.listener.onProgressChanged(adSource);
                                        }
                                        break;
                                    case "onSplashClosed":
                                        if (ReflectSigmobSplashAdapter.this.listener != null) {
                                            ReflectSigmobSplashAdapter.this.listener.onPageFinish(adSource);
                                        }
                                        break;
                                    case "onSplashAdClicked":
                                        if (ReflectSigmobSplashAdapter.this.listener != null) {
                                            ReflectSigmobSplashAdapter.this.listener.onPageStart(adSource);
                                        }
                                        break;
                                    // Object methods called on a proxy are also routed through
                                    // invoke, so these three give identity-based answers.
                                    // Returning the proxy for hashCode would throw
                                    // ClassCastException, because an Integer is expected.
                                    case "hashCode":
                                        return System.identityHashCode(proxy);
                                    case "equals":
                                        return args != null && args.length == 1 && proxy == args[0];
                                    case "toString":
                                        return proxy.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
                                    default:
                                        break;
                                }
                            }
                            // The proxy itself is returned for every other call, including methods that
                            // are declared void.
                            return proxy;
                        }
                    }
            );
            Class<?> adCls = Class.forName("com.sigmob.windad.Splash.WindSplashAD");
            // The constructor is matched on Activity plus the request and listener classes
            // resolved above, so all three lookups must succeed before an ad exists.
            Constructor<?> adCtor = adCls.getConstructor(Activity.class, reqCls, listenerCls);
            // splashAd is assigned before loadAdOnly so that a later show finds the instance the
            // success callback refers to.
            this.splashAd = adCtor.newInstance(activityRef.get(), request, listenerProxy);
            Method loadMethod = adCls.getMethod("loadAdOnly");
            loadMethod.invoke(splashAd);
        } catch (Throwable throwable) {
            Logger.error(TAG, "loadAdOnly error", throwable);
            // adConfig cannot be null here because of the check at the start. An exception thrown
            // inside the SDK arrives wrapped by reflection, so the message reads
            // "-115_InvocationTargetException".
            this.adConfig.onFailure(adSource, 992002, TAG + "_" + throwable.getClass().getSimpleName());
        }
    }
}
