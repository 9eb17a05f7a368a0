/*
 * Loads native feed ads through the KsAdSDK load manager and wraps each result as a
 * ZjNativeAdData. loadAd checks the activity, the load manager and the numeric position id, then
 * requests a clamped number of ads with this loader as the SDK listener. onNativeAdLoad or onError
 * then report back through loadCallback, and getAds exposes the list built on success. Each
 * KsNativeAdData adapts one KsNativeAd to the adapter interface and registers itself as the SDK's
 * interaction and video listener when bound to views. It then forwards those SDK events to the
 * event and media listeners that the host has set.
 */
package com.zj.zjsdkplug.internal.nativead;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.zj.zjsdk.R;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.natives.ZjMediaView;
import com.zj.zjsdk.ad.natives.ZjNativeAdContainer;
import com.zj.zjsdk.ad.natives.ZjNativeAdData;
import com.zj.zjsdk.ad.natives.ZjNativeAdDataAdapter;
import com.zj.zjsdk.ad.natives.ZjNativeAdEventListener;
import com.zj.zjsdk.ad.natives.ZjNativeAdMediaListener;
import com.zj.zjsdkplug.internal.adapter.BaseFeedAd;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.base.AdLoader;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;
import com.zj.zjsdkplug.internal.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class KsNativeAdLoader extends AdContext implements AdLoader<List<ZjNativeAdData>>, KsLoadManager.NativeAdListener {

    /**
     * Held weakly so a pending load does not keep the activity alive; loadAd fails with 992012
     * once the activity has been collected or is finishing.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Count as given by the caller; 0 means one ad is requested and only one is kept.
     */
    public final int adCount;

    /**
     * Filled by onNativeAdLoad; stays null until the SDK returns a non-empty list.
     */
    public List<ZjNativeAdData> ads;

    public KsNativeAdLoader(Activity activity, com.zj.zjsdkplug.internal.loader.AdLoader callback, String posId, ItemConfig itemConfig, int count){
        super(callback,posId,itemConfig);
        this.activityRef = new WeakReference<>(activity);
        this.adCount = count;
    }

    @Override
    public void loadAd() {
        // Without a callback there is nobody to report to, so the load is skipped silently.
        if(loadCallback == null) return;
        if(activityRef.get() == null || activityRef.get().isFinishing()) {
            loadCallback.onFailure(itemConfig,992012,"Activity为空或Finished");
            return;
        }
        KsLoadManager ksAdManager = KsAdSDK.getLoadManager();
        if(ksAdManager == null){
            loadCallback.onFailure(itemConfig,992006,"渠道初始化未完成");
            return;
        }
        // The configured item name must parse as a numeric position id; a name like "abc" throws
        // here and is reported as 992007.
        long posId;
        try{
            posId = Long.parseLong(itemConfig.name);
        }catch (NumberFormatException e){
            loadCallback.onFailure(itemConfig,992007,"渠道配置错误");
            return;
        }
        // Clamps the request size: 0 becomes 1, 3 stays 3, 8 becomes 5.
        int realCount = adCount == 0 ? 1 : Math.min(adCount, 5);
        // Any exception while building the scene or starting the load is logged under ERROR_CODE
        // and handed to ErrorCallbackReporter with code 992002 and the ERROR_CODE prefix.
        try{
            KsScene scene = new KsScene.Builder(posId).adNum( realCount ).build();
            ksAdManager.loadNativeAd(scene, KsNativeAdLoader.this);
        }catch (Throwable e){
            ZjLogger.logErrorWithStack(ERROR_CODE, "loadData error", e);
            ErrorCallbackReporter.report(e, ERROR_CODE + "_", loadCallback, itemConfig, 992002);
        }
    }

    @Override
    public void onNativeAdLoad(@Nullable List<KsNativeAd> list) {
        if(loadCallback == null) return;
        if(list != null && list.size() > 0){
            // A fresh list is built on each successful callback, replacing any earlier result.
            ads = new LinkedList<>();
            for(KsNativeAd one : list){
                // When adCount is 0 the loop stops as soon as one ad has been wrapped; otherwise
                // every returned ad is wrapped, so 5 SDK ads give up to 5 entries.
                if(adCount != 0 || ads.size() <= 0) {
                    try {
                        ads.add(new ZjNativeAdData(new KsNativeAdData(itemConfig, posId, one)));
                    } catch (Throwable e) {
                        ZjLogger.logErrorWithStack(ERROR_CODE, "unknown error", e);
                    }
                }else break;
            }
            // If every wrap threw, the empty list is reported with the same 992008 code as an
            // empty SDK result.
            if(ads == null || ads.isEmpty()){
                loadCallback.onFailure(itemConfig,992008,"渠道返回为空");
            }else{
                // The loader itself is passed, so the caller reads the wrapped ads through getAds.
                loadCallback.onLoaded(itemConfig, KsNativeAdLoader.this);
            }
        }else {
            loadCallback.onFailure(itemConfig, 992008, "渠道返回为空");
        }
    }

    @Override
    public void onError(int code, String msg) {
        // The SDK code and message are forwarded unchanged, then also sent to AdReporter with type
        // 4.
        if(loadCallback != null){
            loadCallback.onFailure(itemConfig, code, msg);
            AdReporter.report(itemConfig,4,code,msg);
        }
    }

    @Override
    public List<ZjNativeAdData> getAds() {
        return ads;
    }

    /**
     * Used both as the log tag and as the prefix of error messages built in loadAd.
     */
    public static final String ERROR_CODE = "-701";

    /**
     * Wraps one KsNativeAd and acts as its interaction and video listener, so SDK callbacks arrive
     * here and are relayed to eventListener and mediaListener when these are set.
     */
    public static class KsNativeAdData extends BaseFeedAd implements ZjNativeAdDataAdapter, KsNativeAd.AdInteractionListener, KsNativeAd.VideoPlayListener {

        public final ItemConfig config;
        public final KsNativeAd nativeAd;
        /**
         * Value stored for every click view in bindAdToView: 2 when the config asks for a
         * confirmation dialog, 1 otherwise.
         */
        public final int interactionType;

        public ZjNativeAdEventListener eventListener;
        public ZjNativeAdMediaListener mediaListener;

        public KsNativeAdData(ItemConfig config, String posId, KsNativeAd nativeAd) {
            super( posId, 7);
            this.config = config;
            this.nativeAd = nativeAd;
            this.interactionType = config.config.isConfirmDialog() ? 2 : 1;

        }

        @Override
        public String getTitle() {
            // For interaction type 1, the same test isAppAd uses, the title is the app name;
            // otherwise it is the product name, and null becomes "".
            String title = nativeAd.getInteractionType() == 1 ? nativeAd.getAppName() : nativeAd.getProductName();
            return title == null ? "" : title;
        }

        @Override
        public String getDesc() {
            return nativeAd.getAdDescription();
        }

        @Override
        public String getIconUrl() {
            return StringUtils.nullToEmpty(nativeAd.getAppIconUrl());
        }

        @Override
        public String getImgUrl() {
            // Only the first image counts; a null or empty list, or a null first entry, gives "".
            List<KsImage> images = nativeAd.getImageList();
            if( images != null && images.size() > 0 ){
                KsImage ksImage = images.get(0);
                if(ksImage != null){
                    return ksImage.getImageUrl();
                }
            }
            return "";
        }

        @Override
        public List<String> getImgList() {
            List<String> imgS = new ArrayList<>();
            List<KsImage> images = nativeAd.getImageList();
            if(images != null && images.size() > 0){
                // URLs are copied in SDK order; a missing or empty image list yields an empty
                // list, never null.
                for(KsImage one : images){
                    imgS.add(one.getImageUrl());
                }
            }
            return imgS;
        }

        @Override
        public String getCTAText() {
            String actionDescription = nativeAd.getActionDescription();
            return actionDescription == null ? "" : actionDescription;
        }

        @Override
        public int getAdPatternType() {
            // maps the SDK material type to the pattern type
            int type;
            // For example, material type 2 reports pattern 4, and any type not listed falls back
            // to 1.
            switch (nativeAd.getMaterialType()){
                case 1:
                    type = 2;
                    break;
                case 2:
                    type = 4;
                    break;
                case 3:
                    type = 3;
                    break;
                default:
                    type = 1;
                    break;
            }
            return type;
        }

        @Override
        public boolean isAppAd() {
            return nativeAd.getInteractionType() == 1;
        }

        @Override
        public int getECPM() {
            return 0;
        }

        @Override
        public String getECPMLevel() {
            return null;
        }

        @Override
        public double getAppPrice() {
            return 0;
        }

        @Override
        public int getAppScore() {
            // The score is cast to int, so 4.8 becomes 4.
            return (int) nativeAd.getAppScore();
        }

        @Override
        public long getDownloadCount() {
            return 0;
        }

        @Override
        public int getAppStatus() {
            return 0;
        }

        @Override
        public int getAdLogoResId() {
            int value;
            // If the resource lookup throws, -1 is returned instead of a drawable id.
            try {
                value = R.drawable.zj_sdk_logo_ks;
            } catch (Throwable e) {
                value = -1;
            }
            return value;
        }

        @Override
        public int getVideoDuration() {
            return nativeAd.getVideoDuration();
        }

        @Override
        public int getProgress() {
            return 0;
        }

        @Override
        public int getPictureWidth() {
            // Width comes from the first image only; 0 when there is none.
            List<KsImage> images = nativeAd.getImageList();
            if( images != null && images.size() > 0 ){
                KsImage ksImage = images.get(0);
                if(ksImage != null){
                    return ksImage.getWidth();
                }
            }
            return 0;
        }

        @Override
        public int getPictureHeight() {
            // Height follows the same first-image rule as the width; 0 when there is none.
            List<KsImage> images = nativeAd.getImageList();
            if( images != null && images.size() > 0 ){
                KsImage ksImage = images.get(0);
                if(ksImage != null){
                    return ksImage.getHeight();
                }
            }
            return 0;
        }

        @Override
        public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
            return false;
        }

        @Override
        public void resume() {

        }

        @Override
        public void setNativeAdEventListener(ZjNativeAdEventListener listener) {
            this.eventListener = listener;
        }

        @Override
        public void bindAdToView(Context context, ZjNativeAdContainer adContainer, FrameLayout.LayoutParams layoutParamsForCTA, List<View> clickViews) {
            // If reflection does not find the map overload, or anything in this block throws, the
            // catch falls back to the list overload with the same views; either way context must
            // be an Activity.
            try {
                // checks whether the SDK offers the overload taking a view-to-type map
                KsNativeAd.class.getMethod("registerViewForInteraction", Activity.class, ViewGroup.class, Map.class, KsNativeAd.AdInteractionListener.class);
                // Every click view maps to the same interactionType value.
                HashMap<View,Integer> touchV = new HashMap<>();
                if (clickViews != null) {
                    for(View one : clickViews){
                        touchV.put(one, interactionType);
                    }
                }
                nativeAd.registerViewForInteraction((Activity) context, adContainer, touchV, this);
            } catch (Throwable e) {
                // A null view list is replaced with an empty one before the fallback registration.
                List<View> views = clickViews == null ? new ArrayList<View>() : clickViews;
                nativeAd.registerViewForInteraction((Activity) context, adContainer, views, this);
            }
        }

        @Override
        public void bindMediaView(ZjMediaView mediaView, ZjNativeAdMediaListener listener) {
            this.mediaListener = listener;
            // Only material type 1 gets a video view; for other types this call only stores the
            // listener.
            if(nativeAd.getMaterialType() == 1) {
                nativeAd.setVideoPlayListener(this);
                // The video is created with sound disabled and is sized to fill the media view.
                View videoView = nativeAd.getVideoView(((View) mediaView).getContext(), new KsAdVideoPlayConfig.Builder().videoSoundEnable(false).build());
                if (videoView != null) {
                    // A view can have only one parent, so it is detached from any previous one
                    // first; a detach failure is logged and the add is still attempted.
                    if (videoView.getParent() != null) {
                        try {
                            ((ViewGroup) videoView.getParent()).removeView(videoView);
                        } catch (Throwable e) {
                            ZjLogger.logNonSdkException(e);
                        }
                    }
                    ((ViewGroup) mediaView).addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
            }
        }

        @Override
        public void onAdClicked(View view, KsNativeAd ad) {
            // A click calls reportSuccess with this ad's config before notifying the host
            // listener.
            reportSuccess(config);
            if(eventListener != null){
                eventListener.onZjAdClicked();
            }
        }

        @Override
        public void onAdShow(KsNativeAd ad) {
            // Being shown calls reportClose with the config, then notifies onZjAdShown.
            reportClose(config);
            if(eventListener != null){
                eventListener.onZjAdShown();
            }
        }

        @Override
        public void destroy() {
        }

        @Override
        public void onDownloadTipsDialogShow() {

        }

        @Override
        public void onDownloadTipsDialogDismiss() {

        }

        @Override
        public void onVideoPlayStart() {
            if(mediaListener != null){
                mediaListener.onZjVideoStart();
            }
        }

        @Override
        public void onVideoPlayPause() {
            if(mediaListener != null){
                mediaListener.onZjVideoPause();
            }
        }

        @Override
        public void onVideoPlayResume() {
            if(mediaListener != null){
                mediaListener.onZjVideoResume();
            }
        }

        @Override
        public void onVideoPlayComplete() {
            if(mediaListener != null){
                mediaListener.onZjVideoCompleted();
            }
        }

        @Override
        public void onVideoPlayError(int i, int i1) {
            if(mediaListener != null){
                // Both SDK codes are kept: the first as the error code and the second in the
                // message as "extra:<n>".
                mediaListener.onZjVideoError(new ZjAdError(i, "extra:"+i1));
            }
        }

        @Override
        public void onVideoPlayReady() {
            if(mediaListener != null){
                mediaListener.onZjVideoReady();
            }
        }
    }
}
