/*
 * Loads one native ad through KsAdSDK and renders it as a splash with its own skip countdown.
 * loadAd requests the ad, and onNativeAdLoad keeps the first video or image ad and tells the
 * loader; onError forwards SDK failures instead. onBidResult records a won price or reports a lost
 * bid to the ad. showAd must follow a successful load: it inflates the layout, then
 * updateMaterialView and renderAd fill those views and register clicks. startCountdown runs a 5 s
 * timer whose ticks and timeout are shown on the skip button through CountdownListener.
 */
package com.zj.zjsdkplug.internal.ad;

import com.zj.zjsdkplug.internal.bidding.BiddingCodes;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.zj.zjsdk.R;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.loader.Intervalometer;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ImageLoader;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KsSplashAd extends AdAdapter implements BiddingAd, KsLoadManager.NativeAdListener {

    public static final String CHANNEL_TAG = "-104";

    /**
     * Views found by inflateSplashView; they stay null until showAd runs, and the skip click nulls
     * adContainer and skipButton again.
     */
    public FrameLayout adContainer;
    public TextView skipButton;
    public ImageView adImage;
    public View dismissButton;

    /**
     * Price kept from a won bid and returned by getBidEcpm; it stays 0 until onBidResult reports a
     * win.
     */
    public int ecpm;
    /**
     * Set by onNativeAdLoad to the first usable ad; showAd refuses to render while it is null, and
     * the skip click clears it.
     */
    public KsNativeAd nativeAd;
    /**
     * Timer for the skip countdown. loadAd cancels it before a reload, and the skip click cancels
     * and clears it.
     */
    public Intervalometer countDownTimer;

    @Override
    public void loadAd() {
        // Without a loader there is nobody to report to, so the whole load is skipped silently.
        if(loader!=null) {
            //当前页面为空或者Finshed，回调失败
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                loader.onFailure(config, 992012, "Activity为空或Finished");
                return;
            }
            //销毁定时器
            if (countDownTimer != null) {
                // A timer left from an earlier show is stopped first so its ticks cannot keep
                // writing to the old skip button.
                try{
                    countDownTimer.cancel2();
                }catch (Throwable error){
                    //ignore
                }
            }
            KsLoadManager loadManager = KsAdSDK.getLoadManager();
            // A null load manager means the SDK cannot serve requests yet, so the load fails with
            // 992006 instead of throwing later.
            if (loadManager == null) {
                loader.onFailure(config, 992006, "渠道初始化未完成");
                return;
            }
            long posId = 0;
            try {
                // The position id is config.name parsed as a long; a non-numeric name such as
                // "abc" fails the load with 992007.
                posId = Long.parseLong(config.name);
            } catch (NumberFormatException nfe) {
                loader.onFailure(config, 992007, "渠道配置错误");
                return;
            }
            try {
                KsScene scene = new KsScene.Builder(posId).build();
                // Only one ad is requested; onNativeAdLoad still scans the returned list for the
                // first usable one.
                scene.setAdNum(1);
                // Results arrive later in onNativeAdLoad or onError, both on this object.
                loadManager.loadNativeAd(scene, this);
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(CHANNEL_TAG, "loadNativeAd error", e);
                // Exceptions from building the scene or sending the request reach the loader with
                // code 992002 and the channel tag as prefix.
                ErrorCallbackReporter.report(e, CHANNEL_TAG+"_", loader, config, 992002);
            }
        }
    }



    @Override
    public void showAd(ViewGroup container) {
        // Without a loaded ad the callback gets 993003 and nothing is drawn.
        if (nativeAd == null) {
            if (callback != null) {
                callback.onError(config, 993003, "");
            }
            return;
        }
        if(container==null){
            if(callback!=null){
                callback.onError(config, 992011,"容器不能为空");
            }
            return;
        }

        // Order matters: inflateSplashView creates the views that updateMaterialView and renderAd
        // write to, so neither can run before it.
        try {
            inflateSplashView(activityRef.get(),container);
            updateMaterialView();
            renderAd(activityRef.get());
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(CHANNEL_TAG, "showAd error",e);
            // Any exception from the three steps above reaches the callback with 993002.
            ErrorReporter.report(e,"",callback,config, 993002);
        }
    }


    public KsSplashAd(Activity activity, AdLoader loader, AdCallback callback, String resId, ItemConfig config) {
        super(activity, loader, callback, resId, config);
    }

    /**
     * Returns the price stored on a won bid, not the SDK's own eCPM, which getEcpm reads.
     */
    @Override
    public int getBidEcpm() {
        return ecpm;
    }

    public final void inflateSplashView(Context context,ViewGroup container) {
        // Inflating with attachToRoot false lets the container supply layout params. The view is
        // attached only after the container is emptied, so the splash becomes its only child.
        View view = LayoutInflater.from(context).inflate(R.layout.zj_ks_ad_splash_view, container,false);
        adContainer = (FrameLayout) view.findViewById(R.id.zj_ks_nativeAdContainer);
        adImage = (ImageView) view.findViewById(R.id.zj_ks_image_ad);
        skipButton = (TextView) view.findViewById(R.id.zj_ks_button_skip);
        dismissButton = view.findViewById(R.id.zj_ks_button_dismiss);
        container.removeAllViews();
        container.addView(view);
    }

    @Override
    public void onError(int code, String msg) {
        // The SDK's own code and message go straight to the loader and to AdReporter.
        if (loader != null) {
            loader.onFailure(config, code, msg);
            AdReporter.report(config,4,code,msg);
        }
    }

    @Override
    public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
        if(loader!=null) {
            // Scans in order and takes the first non-null ad whose material type is 1 or 2. A null
            // list, an empty list, or one with no such ad fails the load with 992008.
            if (list != null && list.size() > 0) {
                for (KsNativeAd ksNativeAd : list) {
                    // 只接受视频(1)或单图(2)素材
                    if (ksNativeAd!=null && (ksNativeAd.getMaterialType() == 2 || ksNativeAd.getMaterialType() == 1)) {
                        nativeAd = ksNativeAd;
                        loader.onLoaded(this.config, this);
                        return;
                    }
                }
            }
            loader.onFailure(config, 992008, "渠道返回为空");
        }
    }

    @Override
    public void onBidResult(boolean won, int price, int lossPrice, int lossReason, int winnerSource) {
        try {
            // On a win, the price becomes the bid eCPM and is passed to the ad together with the
            // loss price. On a loss, BiddingCodes maps winner source, reason and price to an
            // exposure-failed report, and the method returns.
            if (won) {
                ecpm = price;
            } else {
                if (nativeAd != null) {
                    Pair<Integer, AdExposureFailedReason> pair = BiddingCodes.buildExposureFailedKs(winnerSource, lossReason, price);
                    nativeAd.reportAdExposureFailed(pair.first, pair.second);
                }
                return;
            }
        } catch (Throwable e) {
            ZjLogger.logWarnWithStack(CHANNEL_TAG, "", e);
            return;
        }
        try {
            // Reached only after a win. If this call throws, a reflective call is tried, and a
            // failure of that is ignored.
            nativeAd.setBidEcpm(price, lossPrice);
        } catch (Throwable error) {
            try {
                //反射调用作为兜底
                nativeAd.getClass().getDeclaredMethod("", int.class).invoke(nativeAd, lossPrice);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * 获取实际ecpm
     */
    @Override
    public int getEcpm() {
        // Reads the SDK's own eCPM; -2 is returned when no ad is loaded or the call throws.
        try {
            if (nativeAd != null) {
                return nativeAd.getECPM();
            }
        } catch (Throwable error) {
            ZjLogger.logErrorWithStack(CHANNEL_TAG, "", error);
        }
        return -2;
    }

    @Override
    public String getAdUnitId() {
        // The same config.name that loadAd parses as the position id; empty when there is no
        // config.
        return config != null ? config.name : "";
    }

    public final void updateMaterialView() {
        // Image ads (type 2) show the image and start the countdown at once. Video ads hide the
        // image and start the countdown in onVideoPlayStart instead.
        if (nativeAd.getMaterialType() == 2) {
            adImage.setVisibility(View.VISIBLE);
            startCountdown(false);
        } else {
            adImage.setVisibility(View.GONE);
        }
    }

    public final void renderAd(Activity activity) {
        /*
         * 注册广告交互：设置能够响应点击事件的View
         */
        try {
            // Both the ad container and the dismiss view are registered, so a tap on either comes
            // back through onAdClicked. The container's parent view is passed as the ad's root.
            Map<View, Integer> viewMap = new HashMap<>();
            viewMap.put(adContainer, 1);
            viewMap.put(dismissButton, 1);
            nativeAd.registerViewForInteraction(activity, (ViewGroup) adContainer.getParent(), viewMap, new KsNativeAd.AdInteractionListener() {
                @Override
                public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                    // 不处理apk下载的二次弹窗
                    return false;
                }

                @Override
                public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                    //点击事件回调，广告被点击时候回调
                    if (callback != null) {
                        callback.onClick(config);
                    }
                }

                @Override
                public void onAdShow(KsNativeAd ksNativeAd) {
                    //广告曝光回调接口，广告曝光后回调
                    if (callback != null) {
                        // callback.onShow is triggered by the SDK's exposure event, not by
                        // rendering itself.
                        callback.onShow(config);
                    }
                }

                @Override
                public void onDownloadTipsDialogShow() {
                    //弹孔显示的时候回调

                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                    //弹框不提示后继续下载
                }
            });
            // Type 1 is video: a play listener drives the countdown and the close, then the SDK's
            // video view is placed in adContainer.
            if (nativeAd.getMaterialType() == 1) {
                nativeAd.setVideoPlayListener(new KsNativeAd.VideoPlayListener() {
                    @Override
                    public void onVideoPlayStart() {
                        try {
                            // For video, the countdown begins only when playback starts, not at
                            // render.
                            startCountdown(true);
                        } catch (Throwable error) {
                            ZjLogger.logErrorWithStack(CHANNEL_TAG, "playStart error", error);
                        }
                    }

                    @Override
                    public void onVideoPlayError(int what, int extra) {
                        // Playback errors reach the callback with 993006 and are reported with the
                        // player's what and extra values; both are skipped when there is no
                        // callback.
                        if (callback != null) {
                            callback.onError(config, 993006, "onVideoPlayError:" + what + "|" + extra);
                            AdReporter.report(config,4,what,Integer.toString(extra));
                        }
                    }

                    @Override
                    public void onVideoPlayReady() {
                    }

                    @Override
                    public void onVideoPlayPause() {
                    }

                    @Override
                    public void onVideoPlayResume() {
                    }

                    @Override
                    public void onVideoPlayComplete() {
                        if (callback != null) {
                            // Completion closes the splash, as the skip button does.
                            callback.onClose(config);
                        }
                    }
                });
                KsAdVideoPlayConfig.Builder videoConfigBuilder = new KsAdVideoPlayConfig.Builder();
                // The video plays muted.
                videoConfigBuilder.videoSoundEnable(false);
                KsAdVideoPlayConfig videoConfig =  videoConfigBuilder.build();
                View videoView = nativeAd.getVideoView(activity, videoConfig);
                // error holds the failure of the video branch, so the callback gets at most one
                // 993006 for it.
                String error = null;
                if(videoView!=null){
                    // A View can have only one parent, so the video view is detached from any
                    // earlier parent before being added; addView would otherwise throw.
                    if(videoView.getParent()!=null){
                        try{
                            ((ViewGroup)videoView.getParent()).removeView(videoView);
                        }catch (Throwable e){
                            //ignore
                        }
                    }
                    try{
                        adContainer.addView(videoView);
                    }catch (Throwable e){
                        error = "addView error_"+e.getClass().getSimpleName();
                    }
                }else{
                    error = "getVideoView return null";
                }
                if(error!=null){
                    ZjLogger.logInfo(CHANNEL_TAG,error);
                    if(callback!=null){
                        callback.onError(config,993006,error);
                    }
                }
            }else{
                String error = null;
                List<KsImage> imageList = nativeAd.getImageList();
                // Only the first image is used. A null or empty list, or an invalid first image,
                // ends in one 993006 error whose message names the case.
                if(imageList!=null && imageList.size()>0){
                    KsImage image = imageList.get(0);
                    if(image!=null && image.isValid()){
                        try{
                            // ImageLoader does the loading; only exceptions thrown during this
                            // call are caught here.
                            ImageLoader.loadImage(activity,image.getImageUrl(),adImage);
                        }catch (Throwable error1){
                            ZjLogger.logErrorWithStack(CHANNEL_TAG, "image.bind error", error1);
                            error = error1.getClass().getSimpleName();
                        }
                    }else{
                        error = "image is null or invalid";
                        ZjLogger.logInfo(CHANNEL_TAG,error);
                    }
                }else{
                    error = "imageList is null or empty";
                    ZjLogger.logInfo(CHANNEL_TAG,"getImageList return null or empty");
                }
                if(error!=null){
                    if(callback!=null){
                        callback.onError(config,993006,error);
                    }
                }
            }
        } catch (Throwable error) {
            // Any other failure while registering or rendering is reported with 993006, but only
            // when a callback exists.
            ZjLogger.logErrorWithStack(CHANNEL_TAG, "render error", error);
            if(callback!=null){
                ErrorReporter.report(error, "", callback, config, 993006);
            }
        }
    }

    /**
     * 显示倒计时并更新
     */
    public final void startCountdown(boolean isVideo) {
        try {
            // The label stays as laid out until CountdownTextUpdater's first tick writes the
            // seconds.
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping hides the ad, stops the timer and drops the ad and view references,
                    // so later posts see a null skipButton and do nothing. onClose still fires
                    // even if this teardown throws.
                    try {
                        adContainer.setVisibility(View.GONE);
                        skipButton.setVisibility(View.GONE);
                        skipButton.setText("");
                        if (countDownTimer != null) {
                            try{
                                countDownTimer.cancel2();
                            }catch (Throwable error){
                                ZjLogger.logErrorWithStack(CHANNEL_TAG, "cancel error", error);
                            }
                        }
                        if (nativeAd != null) {
                            nativeAd = null;
                        }
                        adContainer = null;
                        skipButton = null;
                        countDownTimer = null;
                    } catch (Throwable error) {
                        ZjLogger.logErrorWithStack(CHANNEL_TAG, "click error", error);
                    }
                    if (callback != null) {
                        callback.onClose(config);
                    }
                }
            });
            // 5000 ms in total with a 1000 ms interval, so the label counts down in whole seconds.
            int timeoutMillis = 5000;
            // The listener carries this ad and isVideo, so the timeout calls onDownload for image
            // ads only.
            countDownTimer = new Intervalometer(timeoutMillis, 1000, new CountdownListener(this, isVideo)).start();
        } catch (Throwable error) {
            ZjLogger.logErrorWithStack(CHANNEL_TAG, "timeout error", error);
            // If the countdown cannot be set up, the splash is closed at once rather than left
            // without a way out.
            if (callback != null) {
                callback.onClose(config);
            }
        }
    }


}
