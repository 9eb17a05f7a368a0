/*
 * Loads and shows a Sigmob rewarded video through reflection and a dynamic proxy, along the same
 * path as the interstitial adapter but with its own classes and callback names. loadAd builds a
 * request carrying adSource.platform, config.userId and an optional extra map, creates the ad with
 * the stored activity, installs the proxy listener, then calls loadAd. The proxy sets loaded and
 * reports to adConfig on load results and forwards playback events to listener; on close it passes
 * extras only when the first callback argument's isComplete is true. show depends on the ad's
 * isReady.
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

public class SigmobRewardVideoAdapter extends BaseAdAdapter
{
    private final WeakReference<Activity> activityRef;
    private static final String TAG = "-214";
    /**
     * The WindRewardedVideoAd instance, reached only by reflection; it is replaced on each loadAd
     * and never cleared or destroyed in this class.
     */
    private Object sigmobAd;

    public SigmobRewardVideoAdapter(Activity activity, AdRequester adRequester, WebHookAdapter adapter, String platform, AdSourceConfig adSource, AdConfig3 config)
    {
        super(adRequester, adapter, platform, adSource, config);
        this.activityRef = new WeakReference<>(activity);
        // Type 3 here, where the interstitial and full-screen adapters use 1; it goes to
        // listener.onOverrideUrl on a completed close.
        this.extras.put("type", 3);
    }

    // 1 = ready (also when readiness cannot be queried), 0 = not ready, -1 = not loaded
    private int getAdState()
    {
        if (sigmobAd == null || !loaded) return -1;
        try
        {
            Class<?> aClass = Class.forName("com.sigmob.windad.rewardedVideo.WindRewardedVideoAd");
            Method isReady = aClass.getMethod("isReady");
            Object o = isReady.invoke(sigmobAd);
            // A false or non-Boolean result leaves the method to return 0, which show reports as
            // 993004.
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
            // onHide precedes the reflective call, so it is sent even when show then throws.
            if (listener != null) listener.onHide(adSource);
            try
            {
                Class<?> aClass = Class.forName("com.sigmob.windad.rewardedVideo.WindRewardedVideoAd");
                Method show = aClass.getMethod("show", Activity.class, HashMap.class);
                // Options are null and the activity is passed unchanged, so a cleared weak
                // reference reaches the SDK as null.
                show.invoke(sigmobAd, currentActivity, null);
            }
            catch (Throwable e)
            {
                Logger.error(TAG, "show error", e);
                if (listener != null) listener.onReceiveError(adSource, 993002, TAG + "_" + e.getClass().getSimpleName());
            }
        }
        else if (state == 0)
        {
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
            // Reset before the request; only the proxy's onVideoAdLoadSuccess sets it true again,
            // so show reports 993003 in the meantime.
            loaded = false;
            try
            {
                HashMap<String, Object> extra = null;
                // The extra map is sent only when extraEnabled is set and extraMode is above 1:
                // mode 2 sends {extra=extraData}, while mode 1 or a disabled flag sends null.
                if (config.extraEnabled && config.extraMode > 1)
                {
                    extra = new HashMap<>();
                    extra.put("extra", config.extraData);
                }
                Class<?> rewardAdRequest = Class.forName("com.sigmob.windad.rewardedVideo.WindRewardAdRequest");
                Constructor<?> aConstructor = rewardAdRequest.getConstructor(String.class, String.class, Map.class);
                // Unlike the interstitial request, this one carries config.userId as its second
                // argument.
                Object aRequestInfo = aConstructor.newInstance(adSource.platform, config.userId, extra);
                Class<?> aClass = Class.forName("com.sigmob.windad.rewardedVideo.WindRewardedVideoAd");
                Constructor<?> windRewardedVideoAd_constructor = aClass.getConstructor(Activity.class, rewardAdRequest);
                sigmobAd = windRewardedVideoAd_constructor.newInstance(activityRef.get(), aRequestInfo);
                Class<?> windRewardedVideoAdListener = Class.forName("com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener");
                // The local listener shadows the field; the handler reaches the event listener as
                // SigmobRewardVideoAdapter.this.listener.
                Object listener = Proxy.newProxyInstance(windRewardedVideoAdListener.getClassLoader(), new Class[]{windRewardedVideoAdListener}, new InvocationHandler()
                {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args)
                    {
                        if (method == null) return proxy;
                        switch (method.getName())
                        {
                            case "onVideoAdLoadSuccess":
                                // Set before onSuccess so a show issued from that callback sees
                                // state ready.
                                loaded = true;
                                if (adConfig != null)
                                {
                                    adConfig.onSuccess(adSource, SigmobRewardVideoAdapter.this);
                                }
                                break;
                            case "onVideoAdLoadError":
                                if (adConfig != null)
                                {
                                    // The parsed pair's first is cast to Integer and its second to
                                    // String for both adConfig and the event record.
                                    Pair p = ArgsParser.parseCodeAndMessage(args);
                                    adConfig.onFailure(adSource, (Integer) p.first, (String) p.second);
                                    ImpressionLimiter.recordEvent(adSource, 4, (Integer) p.first, (String) p.second);
                                }
                                break;
                            case "onVideoAdPlayStart":
                                if (SigmobRewardVideoAdapter.this.listener != null)
                                    SigmobRewardVideoAdapter.this.listener.onProgressChanged(adSource);
                                break;
                            case "onVideoAdPlayError":
                                if (SigmobRewardVideoAdapter.this.listener != null)
                                {
                                    Pair p = ArgsParser.parseCodeAndMessage(args);
                                    // Reported under the fixed code 993006 with the SDK code and
                                    // message joined by a bar, such as 5|timeout for code 5 and
                                    // message timeout; the event record keeps them separate.
                                    SigmobRewardVideoAdapter.this.listener.onReceiveError(adSource, 993006, p.first + "|" + (String) p.second);
                                    ImpressionLimiter.recordEvent(adSource, 4, (Integer) p.first, (String) p.second);
                                }
                                break;
                            case "onVideoAdPlayEnd":
                                if (SigmobRewardVideoAdapter.this.listener != null)
                                    SigmobRewardVideoAdapter.this.listener.onClose(adSource);
                                break;
                            case "onVideoAdClosed":
                                if (SigmobRewardVideoAdapter.this.listener != null)
                                {
                                    try
                                    {
                                        // args[0] is asked for isComplete by reflection; extras go
                                        // out only when it returns Boolean true.
                                        Object complete = args[0].getClass().getMethod("isComplete").invoke(args[0]);
                                        if (complete instanceof Boolean && (boolean) complete)
                                        {
                                            SigmobRewardVideoAdapter.this.listener.onOverrideUrl(adSource, extras);
                                        }
                                    }
                                    catch (Throwable e)
                                    {
                                        // Empty args or a missing isComplete is logged and
                                        // onOverrideUrl is skipped, yet onPageFinish below is
                                        // still sent.
                                        Logger.error(TAG, "isComplete error", e);
                                    }
                                    SigmobRewardVideoAdapter.this.listener.onPageFinish(adSource);
                                }
                                break;
                            case "onVideoAdClicked":
                                if (SigmobRewardVideoAdapter.this.listener != null)
                                    SigmobRewardVideoAdapter.this.listener.onPageStart(adSource);
                                break;
                        }
                        return proxy;
                    }
                });
                // The proxy is attached before loadAd runs, so load callbacks find it in place.
                Method setWindRewardedVideoAdListener = aClass.getMethod("setWindRewardedVideoAdListener", windRewardedVideoAdListener);
                setWindRewardedVideoAdListener.invoke(sigmobAd, listener);
                Method loadAd = aClass.getMethod("loadAd");
                loadAd.invoke(sigmobAd);
            }
            catch (Throwable e)
            {
                Logger.error(TAG, "loadAd error", e);
                // Any reflective failure, including absent Sigmob classes, ends here as 992002
                // with the exception's simple name.
                adConfig.onFailure(adSource, 992002, TAG + "_" + e.getClass().getSimpleName());
            }
        }
    }
}
