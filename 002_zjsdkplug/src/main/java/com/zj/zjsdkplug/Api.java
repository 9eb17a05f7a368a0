/*
 * Implements the host-facing AdApi by forwarding settings to AdConfigManager and turning each ad
 * request into an adapter from the internal adapter package. The setters fall into two groups.
 * GDPR, personalization, programmatic, COPPA and age catch every Throwable, so a failure stays
 * inside the plug-in, while HTTPS-only, init, debug and user id let exceptions reach the host. Ad
 * methods pass their arguments through unchanged, with two exceptions: the deprecated splash
 * overload drops its timeout, and full-screen video and interstitial share one adapter class.
 */
package com.zj.zjsdkplug;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.zj.zjsdk.ZjH5ContentListener;
import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.ZjUser;
import com.zj.zjsdk.ad.ZjAdListener;
import com.zj.zjsdk.ad.ZjBannerAdListener;
import com.zj.zjsdk.ad.ZjContentAdListener;
import com.zj.zjsdk.ad.ZjContentVideo;
import com.zj.zjsdk.ad.ZjFullScreenVideoAdListener;
import com.zj.zjsdk.ad.ZjInterstitialAdListener;
import com.zj.zjsdk.ad.ZjMiniListener;
import com.zj.zjsdk.ad.ZjNativeExpressAdListListener;
import com.zj.zjsdk.ad.ZjNativeExpressAdListener;
import com.zj.zjsdk.ad.ZjNewsListener;
import com.zj.zjsdk.ad.ZjNovelTraceListener;
import com.zj.zjsdk.ad.ZjRedAdListener;
import com.zj.zjsdk.ad.ZjRewardVideoAdListener;
import com.zj.zjsdk.ad.ZjSplashAdListener;
import com.zj.zjsdk.ad.ZjTaskAdListener;
import com.zj.zjsdk.ad.ZjYwTaskListener;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoListener;
import com.zj.zjsdk.ad.natives.ZjNativeAdListener;
import com.zj.zjsdk.ad.natives.ZjNativeMovieAdListener;
import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.i.IBanner;
import com.zj.zjsdk.api.i.IContent;
import com.zj.zjsdk.api.i.IContentV2;
import com.zj.zjsdk.api.i.IExpressFeedFullVideo;
import com.zj.zjsdk.api.i.IFullScreenVideo;
import com.zj.zjsdk.api.i.IH5;
import com.zj.zjsdk.api.i.IInterstitial;
import com.zj.zjsdk.api.i.IMiniProgram;
import com.zj.zjsdk.api.i.INative;
import com.zj.zjsdk.api.i.INativeExpress;
import com.zj.zjsdk.api.i.INativeMovie;
import com.zj.zjsdk.api.i.INews;
import com.zj.zjsdk.api.i.INovel;
import com.zj.zjsdk.api.i.IRed;
import com.zj.zjsdk.api.i.IRewardVideo;
import com.zj.zjsdk.api.i.ISplash;
import com.zj.zjsdk.api.i.ISuspend;
import com.zj.zjsdk.api.i.ITask;
import com.zj.zjsdk.api.i.IYw;
import com.zj.zjsdkplug.internal.adapter.BannerAd;
import com.zj.zjsdkplug.internal.adapter.ContentLoader;
import com.zj.zjsdkplug.internal.adapter.ContentVideoLoader;
import com.zj.zjsdkplug.internal.adapter.ExpressFeedFullVideoAdapter;
import com.zj.zjsdkplug.internal.adapter.InterstitialAdImpl;
import com.zj.zjsdkplug.internal.adapter.MiniProgramAd;
import com.zj.zjsdkplug.internal.adapter.NativeAdLoader;
import com.zj.zjsdkplug.internal.adapter.NativeExpressAdLoader;
import com.zj.zjsdkplug.internal.adapter.NativeMovieAd;
import com.zj.zjsdkplug.internal.adapter.NewsAd;
import com.zj.zjsdkplug.internal.adapter.NovelAd;
import com.zj.zjsdkplug.internal.adapter.RedAd;
import com.zj.zjsdkplug.internal.adapter.RewardVideoAdLoader;
import com.zj.zjsdkplug.internal.adapter.SplashAd;
import com.zj.zjsdkplug.internal.adapter.SuspendAd;
import com.zj.zjsdkplug.internal.adapter.TaskAd;
import com.zj.zjsdkplug.internal.adapter.UserAdLoader;
import com.zj.zjsdkplug.internal.adapter.YwTaskAd;
import com.zj.zjsdkplug.internal.config.AdConfigManager;

/**
 * Thin facade over AdApi, the class the host loads as the plug-in's entry. Settings go to the
 * AdConfigManager singleton, and each ad method builds a new loader on every call, with nothing
 * cached or reused here.
 */
public class Api implements AdApi {

    @Override
    public void setGDPR(boolean gdpr) {
        // Any Throwable from the config manager, Errors included, is swallowed, so the host gets
        // no signal when the GDPR flag was not stored.
        try {
            AdConfigManager.getInstance().setGdpr(gdpr);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public boolean setPersonalizedState(int personal) {
        // The only privacy setter that reports back: true once setPersonalized returns normally,
        // false if it threw.
        try {
            AdConfigManager.getInstance().setPersonalized(personal);
            return true;
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public void setProgrammaticState(int programmatic) {
        // As with setGDPR, failures are dropped silently, and the int is passed on without any
        // range check here.
        try {
            AdConfigManager.getInstance().setProgrammatic(programmatic);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void isHttpsOnly(boolean https) {
        // Unlike the privacy setters, this call and the ones for init, debug and user id are not
        // wrapped, so an exception from AdConfigManager propagates to the host.
        AdConfigManager.getInstance().setHttpsOnly(https);
    }

    @Override
    public void init(Context context, String appId, ZjSdk.ZjSdkInitListener listener) {
        // Context, app id and listener go through unchanged; whether a repeated call is ignored
        // and when the listener fires is decided inside AdConfigManager.
        AdConfigManager.getInstance().init(context, appId, listener);
    }

    @Override
    public void isDebug(boolean debug) {
        // Despite the query-like name, this stores the flag and returns nothing.
        AdConfigManager.getInstance().setDebug(debug);
    }

    @Override
    public void setUserId(Context context, String userId) {
        // The context argument is not used; only the id string is passed on.
        AdConfigManager.getInstance().setUserId(userId);
    }

    @Override
    public void setCOPPA(int coppa) {
        try {
            // Swallowed like the other privacy setters, so the host cannot tell whether the COPPA
            // value took effect.
            AdConfigManager.getInstance().setCoppa(coppa);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void setAge(int age) {
        try {
            AdConfigManager.getInstance().setAge(age);
        } catch (Throwable ignored) {
        }
    }

    @Override
    public IContent content(Activity activity, String key, ZjContentAdListener listener) {
        return new ContentLoader(activity, key, listener);
    }

    @Override
    public IContentV2 contentV2(String key, ZjContentVideo.LoadListener listener) {
        // The only content entry that takes no Activity; the adapter gets just the key and the
        // load listener.
        return new ContentVideoLoader(key, listener);
    }

    @Override
    public INews news(Activity activity, String key, ZjNewsListener listener) {
        return new NewsAd(activity, key, listener);
    }

    @Override
    public INovel novel(Activity activity, String key, ZjNovelTraceListener listener) {
        return new NovelAd(activity, key, listener);
    }

    @Override
    public IRed red(Activity activity, String key, ZjRedAdListener adListener) {
        return new RedAd(activity, key, adListener);
    }

    @Override
    public IYw yw(Activity activity, String key, ZjYwTaskListener listener) {
        return new YwTaskAd(activity, key, listener);
    }

    @Override
    public ITask task(Activity activity, String acts, String key, ZjTaskAdListener adListener) {
        // The extra acts string is handed to TaskAd ahead of the key, in the same order as this
        // method's parameters.
        return new TaskAd(activity, acts, key, adListener);
    }

    @Override
    public IMiniProgram miniProgram(Activity activity, String token, String key, ZjMiniListener listener) {
        // The token is forwarded before the key, matching the parameter order of this method.
        return new MiniProgramAd(activity, token, key, listener);
    }

    @Override
    public IH5 h5(Activity activity, String key, ZjUser user, ZjH5ContentListener callback) {
        // The loader is created only for its constructor's effect, and no reference to it is kept.
        new UserAdLoader(activity, key, user, callback);
        // The returned handle's onDestroy has an empty body, so calling it does not reach the
        // loader built above.
        return new IH5() {
            @Override
            public void onDestroy() {

            }
        };

    }

    @Override
    public void h5(Activity activity, String rewardId, ZjUser user, Object callback) {
        // Overload with no return value: the callback is typed Object and reaches UserAdLoader as
        // is, with rewardId in the key's position.
        new UserAdLoader(activity, rewardId, user, callback);
    }

    @Override
    public IBanner banner(Activity activity, String key, ZjBannerAdListener listener) {
        return new BannerAd(activity, key, listener);
    }

    @Deprecated
    @Override
    public ISplash splash(Activity activity, String key, int timeoutLoad, ZjSplashAdListener listener) {
        // timeoutLoad is ignored; the call goes to the three-argument overload, so both overloads
        // build the same SplashAd.
        return splash(activity, key, listener);
    }

    @Override
    public ISplash splash(Activity activity, String key, ZjSplashAdListener listener) {
        return new SplashAd(activity, key, listener);
    }

    @Override
    public INative nativeAd(Activity activity, String key, ZjNativeAdListener listener) {
        return new NativeAdLoader(activity, key, listener);
    }

    @Override
    public INativeMovie nativeMovie(Activity activity, String key, ViewGroup container, ZjNativeMovieAdListener listener) {
        // The container is handed to the adapter together with the key, unlike nativeAd, which
        // takes no view group.
        return new NativeMovieAd(activity, key, container, listener);
    }

    @Override
    public INativeExpress nativeExpress(Activity activity, String key, ViewGroup container, ZjNativeExpressAdListener listener) {
        // nativeExpress and nativeExpressList both build NativeExpressAdLoader, and the
        // constructor used depends on whether a container is given and on the listener type.
        return new NativeExpressAdLoader(activity, key, container, listener);
    }

    @Override
    public INativeExpress nativeExpressList(Activity activity, String key, ZjNativeExpressAdListListener listener) {
        // No container here, so the list-listener constructor form is used.
        return new NativeExpressAdLoader(activity, key, listener);
    }

    @Override
    public IRewardVideo rewardVideo(Activity activity, String key, boolean send, ZjRewardVideoAdListener listener) {
        // The send flag is forwarded as given; what it changes is up to RewardVideoAdLoader.
        return new RewardVideoAdLoader(activity, key, send, listener);
    }

    @Override
    public IFullScreenVideo fullScreenVideo(Activity activity, String key, ZjFullScreenVideoAdListener listener) {
        // Full-screen video and interstitial share InterstitialAdImpl. The last argument (fullScreen)
        // is true here and false for interstitial.
        return new InterstitialAdImpl(activity, key, listener, true);
    }

    @Override
    public IInterstitial interstitial(Activity activity, String key, ZjInterstitialAdListener listener) {
        return new InterstitialAdImpl(activity, key, listener, false);
    }

    @Override
    public ISuspend suspend(Activity activity, String key, ViewGroup container, ZjUser callback, ZjAdListener listener) {
        // The ZjUser parameter is named callback and is passed to SuspendAd between the container
        // and the listener.
        return new SuspendAd(activity, key, container, callback, listener);
    }

    @Override
    public IExpressFeedFullVideo expressFeedFullVideo(Activity activity, String key, ZjExpressFeedFullVideoListener listener) {
        return new ExpressFeedFullVideoAdapter(activity, key, listener);
    }
}
