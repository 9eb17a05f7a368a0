/*
 * Loads and shows a Sigmob interstitial using only reflection and a dynamic proxy, so this class
 * needs no compile-time Sigmob types; if those classes are missing, loadAd fails with 992002 and
 * the exception's simple name. loadAd builds a request from adSource.platform, creates the ad with
 * the stored activity, installs a proxy listener and starts loading. The proxy switches on
 * callback names: load results set loaded and go to adConfig, and playback events go to listener.
 * show asks the ad's isReady before invoking its show method.
 */
package com.zj.zjsdkplug.internal.adapter2;

import android.app.Activity;
import android.util.Pair;

import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.settings.AdConfig3;
import com.zj.zjsdkplug.internal.util.ArgsParser;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class SigmobInterstitialAdapter extends BaseAdAdapter
{
    private final WeakReference<Activity> activityRef;
    private static final String TAG = "-215";
    /**
     * The WindInterstitialAd instance, kept as Object because it is reached only by reflection; it
     * is replaced on each loadAd and not cleared by show.
     */
    private Object interstitialAd;

    public SigmobInterstitialAdapter(Activity activity, AdRequester adRequester, WebHookAdapter adapter, String platform, AdSourceConfig adSource, AdConfig3 config)
    {
        super(adRequester, adapter, platform, adSource, config);
        this.activityRef = new WeakReference<>(activity);
        this.extras.put("type", 1);
    }

    // 1 = ready (also when readiness cannot be queried), 0 = not ready, -1 = not loaded
    private int getAdState()
    {
        if (interstitialAd == null || !loaded) return -1;
        try
        {
            Class<?> aClass = Class.forName("com.sigmob.windad.interstitial.WindInterstitialAd");
            Method isReady = aClass.getMethod("isReady");
            Object o = isReady.invoke(interstitialAd);
            // Only a Boolean true counts as ready; false or any other result gives 0.
            if (o instanceof Boolean && (boolean) o) return 1;
        }
        catch (Throwable ignored)
        {
            return 1;
        }
        return 0;
    }

    @Override
    public void show(Activity currentActivity)
    {
        int state = getAdState();
        if (state == 1)
        {
            // Reported before the reflective show, so it is sent even if that call throws.
            if (listener != null) listener.onHide(adSource);
            try
            {
                Class<?> aClass = Class.forName("com.sigmob.windad.interstitial.WindInterstitialAd");
                Method show = aClass.getMethod("show", Activity.class, HashMap.class);
                // The activity is passed as given, with null options; showOnCurrentActivity
                // supplies the weakly held one, which may be null.
                show.invoke(interstitialAd, currentActivity, null);
            }
            catch (Throwable e)
            {
                Logger.error(TAG, "show error", e);
                if (listener != null) listener.onReceiveError(adSource, 993002, TAG + "_" + e.getClass().getSimpleName());
            }
        }
        else if (state == 0)
        {
            // Reached when the ad is loaded but isReady returned false.
            if (listener != null) listener.onReceiveError(adSource, 993004, "广告已展示过，请重新请求");
        }
        else if (listener != null)
        {
            listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
        }
    }

    @Override
    public void showOnCurrentActivity()
    {
        show(activityRef.get());
    }

    @Override
    public void loadAd()
    {
        if (adConfig != null)
        {
            if (activityRef.get() == null || activityRef.get().isFinishing())
            {
                adConfig.onFailure(adSource, 992012, "Activity为空或Finished");
                return;
            }
            // Cleared first so an earlier ad is not shown while this request is pending; only the
            // proxy's load-success callback sets it again.
            loaded = false;
            try
            {
                Class<?> interstitialAdRequest = Class.forName("com.sigmob.windad.interstitial.WindInterstitialAdRequest");
                Constructor<?> aConstructor = interstitialAdRequest.getConstructor(String.class, String.class, Map.class);
                // The placement id is adSource.platform; the second argument is an empty string
                // and the option map is null.
                Object aRequestInfo = aConstructor.newInstance(adSource.platform, "", null);
                Class<?> aClass = Class.forName("com.sigmob.windad.interstitial.WindInterstitialAd");
                Constructor<?> adConstructor = aClass.getConstructor(Activity.class, interstitialAdRequest);
                interstitialAd = adConstructor.newInstance(activityRef.get(), aRequestInfo);
                Class<?> interstitialAdListener = Class.forName("com.sigmob.windad.interstitial.WindInterstitialAdListener");
                // This local named listener shadows the field, so inside the handler the event
                // listener is reached as SigmobInterstitialAdapter.this.listener.
                Object listener = Proxy.newProxyInstance(interstitialAdListener.getClassLoader(), new Class[]{interstitialAdListener}, new InvocationHandler()
                {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                    {
                        if (method == null) return proxy;
                        // Callback names not listed fall through; every call returns the proxy.
                        switch (method.getName())
                        {
                            case "onInterstitialAdLoadSuccess":
                                // Set before onSuccess so a show made from that callback sees the
                                // ad as loaded.
                                loaded = true;
                                if (adConfig != null)
                                {
                                    adConfig.onSuccess(adSource, SigmobInterstitialAdapter.this);
                                }
                                break;
                            case "onInterstitialAdLoadError":
                                if (adConfig != null)
                                {
                                    // ArgsParser.parseCodeAndMessage turns the callback arguments
                                    // into a Pair whose first is cast to Integer and second to
                                    // String.
                                    Pair p = ArgsParser.parseCodeAndMessage(args);
                                    adConfig.onFailure(adSource, (Integer) p.first, (String) p.second);
                                    ImpressionLimiter.recordEvent(adSource, 4, (Integer) p.first, (String) p.second);
                                }
                                break;
                            case "onInterstitialAdPlayStart":
                                if (SigmobInterstitialAdapter.this.listener != null)
                                    SigmobInterstitialAdapter.this.listener.onProgressChanged(adSource);
                                break;
                            case "onInterstitialAdPlayError":
                                if (SigmobInterstitialAdapter.this.listener != null)
                                {
                                    Pair p = ArgsParser.parseCodeAndMessage(args);
                                    // Play errors go out under the fixed code 993006 with the SDK
                                    // code and message joined by a bar, so code 5 and message
                                    // timeout give 5|timeout; the event record keeps them
                                    // separate.
                                    SigmobInterstitialAdapter.this.listener.onReceiveError(adSource, 993006, p.first + "|" + (String) p.second);
                                    ImpressionLimiter.recordEvent(adSource, 4, (Integer) p.first, (String) p.second);
                                }
                                break;
                            case "onInterstitialAdPlayEnd":
                                if (SigmobInterstitialAdapter.this.listener != null)
                                    SigmobInterstitialAdapter.this.listener.onClose(adSource);
                                break;
                            case "onInterstitialAdClosed":
                                if (SigmobInterstitialAdapter.this.listener != null)
                                {
                                    SigmobInterstitialAdapter.this.listener.onOverrideUrl(adSource, extras);
                                    SigmobInterstitialAdapter.this.listener.onPageFinish(adSource);
                                }
                                // After the close events are sent, the ad is destroyed through its
                                // runtime class; a failure is only logged, and the field still
                                // refers to the destroyed object.
                                if (interstitialAd != null)
                                {
                                    try
                                    {
                                        interstitialAd.getClass().getMethod("destroy").invoke(interstitialAd);
                                    }
                                    catch (Throwable e)
                                    {
                                        Logger.error(TAG, "destroy error", e);
                                    }
                                }
                                break;
                            case "onInterstitialAdClicked":
                                if (SigmobInterstitialAdapter.this.listener != null)
                                    SigmobInterstitialAdapter.this.listener.onPageStart(adSource);
                                break;
                        }
                        return proxy;
                    }
                });
                // The proxy is attached before loadAd is invoked, so load callbacks find it in
                // place.
                Method setAdListener = aClass.getMethod("setWindInterstitialAdListener", interstitialAdListener);
                setAdListener.invoke(interstitialAd, listener);
                Method loadAd = aClass.getMethod("loadAd");
                loadAd.invoke(interstitialAd);
            }
            catch (Throwable e)
            {
                Logger.error(TAG, "loadAd error", e);
                // Catches missing classes or methods and any exception from the constructors or
                // reflective calls, and reports them all as 992002.
                adConfig.onFailure(adSource, 992002, TAG + "_" + e.getClass().getSimpleName());
            }
        }
    }
}
