// Stand-in for the ZJ ad SDK host's plug-in contract (com.zj.zjsdk.api.AdApi): what the host asks of the
// plug-in's entry class for settings and each ad format.
package com.zj.zjsdk.api;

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

public interface AdApi {
    void setGDPR(boolean gdpr);

    boolean setPersonalizedState(int personal);

    void setProgrammaticState(int programmatic);

    void isHttpsOnly(boolean https);

    void init(Context context, String appId, ZjSdk.ZjSdkInitListener listener);

    void isDebug(boolean debug);

    void setUserId(Context context, String userId);

    void setCOPPA(int coppa);

    void setAge(int age);

    IContent content(Activity activity, String key, ZjContentAdListener listener);

    IContentV2 contentV2(String key, ZjContentVideo.LoadListener listener);

    INews news(Activity activity, String key, ZjNewsListener listener);

    INovel novel(Activity activity, String key, ZjNovelTraceListener listener);

    IRed red(Activity activity, String key, ZjRedAdListener adListener);

    IYw yw(Activity activity, String key, ZjYwTaskListener listener);

    ITask task(Activity activity, String acts, String key, ZjTaskAdListener adListener);

    IMiniProgram miniProgram(Activity activity, String token, String key, ZjMiniListener listener);

    IH5 h5(Activity activity, String key, ZjUser user, ZjH5ContentListener callback);

    void h5(Activity activity, String rewardId, ZjUser user, Object callback);

    IBanner banner(Activity activity, String key, ZjBannerAdListener listener);

    @Deprecated
    ISplash splash(Activity activity, String key, int timeoutLoad, ZjSplashAdListener listener);

    ISplash splash(Activity activity, String key, ZjSplashAdListener listener);

    INative nativeAd(Activity activity, String key, ZjNativeAdListener listener);

    INativeMovie nativeMovie(Activity activity, String key, ViewGroup container, ZjNativeMovieAdListener listener);

    INativeExpress nativeExpress(Activity activity, String key, ViewGroup container, ZjNativeExpressAdListener listener);

    INativeExpress nativeExpressList(Activity activity, String key, ZjNativeExpressAdListListener listener);

    IRewardVideo rewardVideo(Activity activity, String key, boolean send, ZjRewardVideoAdListener listener);

    IFullScreenVideo fullScreenVideo(Activity activity, String key, ZjFullScreenVideoAdListener listener);

    IInterstitial interstitial(Activity activity, String key, ZjInterstitialAdListener listener);

    ISuspend suspend(Activity activity, String key, ViewGroup container, ZjUser user, ZjAdListener listener);

    IExpressFeedFullVideo expressFeedFullVideo(Activity activity, String key, ZjExpressFeedFullVideoListener listener);
}
