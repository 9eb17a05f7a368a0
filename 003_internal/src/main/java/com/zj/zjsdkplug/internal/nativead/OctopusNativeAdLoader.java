/*
 * Loads one native ad through the OctopusGroup SDK and wraps it as a ZjNativeAdData. loadAd posts
 * to the main thread, checks the activity, applies the direct-download setting and starts a
 * NativeUnifiedAd with an OctopusAdListener. That listener first reports to the loader: onAdLoaded
 * builds an OctopusNativeAdData, which takes over the NativeUnifiedAd and points the listener at
 * itself. After that, click and shown events go to the ad data rather than the loader. The ad data
 * moves the host's views into the SDK's container when bound and releases the SDK ad on destroy.
 */
package com.zj.zjsdkplug.internal.nativead;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alratec.group.NativeUnifiedAd;
import com.alratec.group.NativeUnifiedAdListener;
import com.alratec.group.NativeUnifiedAdResponse;
import com.alratec.group.OctopusGroup;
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
import com.zj.zjsdkplug.internal.contentvideo.ErrorFormatter;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class OctopusNativeAdLoader extends AdContext implements AdLoader<List<ZjNativeAdData>> {

    /**
     * Not final because loadAd clears it after each attempt; a later loadAd call then finds no
     * activity and fails with 992012.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Held only until an ad is wrapped; OctopusNativeAdData takes it over and sets this field to
     * null.
     */
    public NativeUnifiedAd nativeAd;

    public List<ZjNativeAdData> ads;
    /**
     * Kept so the wrapped ad can attach itself to the listener through setChild.
     */
    public OctopusAdListener listener;

    public OctopusNativeAdLoader(Activity activity, com.zj.zjsdkplug.internal.loader.AdLoader callback, String posId, ItemConfig itemConfig){
        super(callback,posId,itemConfig);
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void loadAd() {
        // All checks and the SDK call run on the main thread; loadAd returns at once, and failures
        // are reported from the posted task.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if(loadCallback == null) return;
                Activity activity = activityRef != null ? activityRef.get() : null;
                if(activity == null || activity.isFinishing()) {
                    loadCallback.onFailure(itemConfig,992012,"Activity为空或Finished");
                    return;
                }

                try {
                    // Direct download is turned off when the config asks for a confirmation
                    // dialog; a failure here is ignored and loading continues.
                    OctopusGroup.setDownloadDirect(!itemConfig.config.isConfirmDialog());
                } catch (Throwable ignore) {

                }
                try{
                    listener = new OctopusAdListener(OctopusNativeAdLoader.this);
                    nativeAd = new NativeUnifiedAd(activity, itemConfig.name, listener, 3500L);
                    nativeAd.loadAd();
                }catch (Throwable e){
                    ZjLogger.logErrorWithStack(ERROR_CODE, "loadData error", e);
                    ErrorCallbackReporter.report(e, ERROR_CODE + "_", loadCallback, itemConfig, 992002);
                }
                // Cleared whether or not the load started, so the posted task does not keep the
                // activity referenced.
                activityRef = null;
            }
        });
    }

    @Override
    public List<ZjNativeAdData> getAds() {
        return ads;
    }

    public static final String ERROR_CODE = "-709";

    /**
     * Routes SDK callbacks: load results go to loader until setChild runs, while click and shown
     * events go to child once it is set.
     */
    public static class OctopusAdListener implements NativeUnifiedAdListener {

        public OctopusNativeAdData child;
        public OctopusNativeAdLoader loader;

        public OctopusAdListener(OctopusNativeAdLoader loader){
            this.loader = loader;
        }

        /**
         * Clearing loader means that any later onAdLoaded returns early and any later onAdFailed
         * is ignored.
         */
        public final void setChild(OctopusNativeAdData child){
            this.child = child;
            this.loader = null;
        }

        @Override
        public void onAdLoaded(NativeUnifiedAdResponse response) {
            // creating the ad data detaches this listener from the loader, so keep a local reference
            OctopusNativeAdLoader loader = this.loader;
            if(loader == null || loader.loadCallback == null) return;
            // Only one ad is kept per load: a response is wrapped only while the list is empty.
            if(loader.ads == null || loader.ads.isEmpty()){
                loader.ads = new LinkedList<>();
                try {
                    loader.ads.add(new ZjNativeAdData(new OctopusNativeAdData(loader,response)));
                }catch (Throwable e){
                    ZjLogger.logErrorWithStack(ERROR_CODE, "unknown error", e);
                }
            }
            // A wrap that threw leaves the list empty, which is reported as 992008.
            if(loader.ads == null || loader.ads.isEmpty()){
                loader.loadCallback.onFailure(loader.itemConfig,992008,"渠道返回为空");
            }else{
                loader.loadCallback.onLoaded(loader.itemConfig, loader);
            }
        }

        @Override
        public void onAdClick() {
            // Clicks that arrive before setChild has run are dropped.
            if(child != null){
                child.onAdClick();
            }
        }

        @Override
        public void onAdFailed(int errorCode) {
            // The failure is forwarded with the fixed message "onAdFailed" and reported to
            // AdReporter with type 4; once setChild has run, loader is null and nothing happens.
            if(loader != null && loader.loadCallback != null){
                loader.loadCallback.onFailure( loader.itemConfig, errorCode, "onAdFailed");
                AdReporter.report(loader.itemConfig,4,errorCode,"onAdFailed");
            }
        }

        @Override
        public void onAdShown() {
            if(child != null){
                child.reportShown();
            }
        }
    }

    public static class OctopusNativeAdData extends BaseFeedAd implements ZjNativeAdDataAdapter {

        public final ItemConfig config;
        public NativeUnifiedAd nativeAd;
        public NativeUnifiedAdResponse response;
        public ZjNativeAdEventListener eventListener;

        /**
         * Must be called while loader.nativeAd and loader.listener are set, since it takes over
         * the SDK ad and attaches itself to the listener.
         */
        public OctopusNativeAdData(OctopusNativeAdLoader loader,NativeUnifiedAdResponse response) {
            super(loader.posId, 7);
            this.config = loader.itemConfig;
            nativeAd = loader.nativeAd;
            loader.nativeAd = null;
            this.response = response;
            loader.listener.setChild(this);
        }

        public final void reportShown() {
            // Being shown calls reportClose with the config, then notifies the host listener.
            reportClose(config);
            if(eventListener != null){
                eventListener.onZjAdShown();
            }
        }

        public final void onAdClick() {
            // A click calls reportSuccess with the config, then notifies the host listener.
            reportSuccess(config);
            if(eventListener != null){
                eventListener.onZjAdClicked();
            }
        }

        @Override
        public String getTitle() {
            // Like the other text getters, this returns "" rather than null when the response is
            // gone or lacks the value.
            if(response != null){
                String title = response.getTitle();
                if(title != null){
                    return title;
                }
            }
            return "";
        }

        @Override
        public String getDesc() {
            if(response != null){
                String description = response.getDescription();
                if(description != null){
                    return description;
                }
            }
            return "";
        }

        @Override
        public String getIconUrl() {
            if(response != null){
                String iconUrl = response.getIconUrl();
                if(iconUrl != null){
                    return iconUrl;
                }
            }
            return "";
        }

        @Override
        public String getImgUrl() {
            if(response != null){
                String imageUrl = response.getImageUrl();
                if(imageUrl != null){
                    return imageUrl;
                }
            }
            return "";
        }

        @Override
        public List<String> getImgList() {
            // Copies into a new list, so the caller always gets a non-null list, empty when
            // nothing is available.
            List<String> imgS = new ArrayList<>();
            if(response != null){
                List<String> imgSS = response.getImgList();
                if(imgSS != null && !imgSS.isEmpty()){
                    imgS.addAll(imgSS);
                }
            }
            return imgS;
        }

        @Override
        public String getCTAText() {
            if(response != null){
                String buttonText = response.getButtonText();
                if(buttonText != null){
                    return buttonText;
                }
            }
            return "";
        }

        @Override
        public int getAdPatternType() {
            // Material types 1 and 2 keep their value; any other type, or a missing response,
            // gives 0.
            int type = 0;
            if(response != null){
                switch (response.getMaterialType()){
                    case 1:
                        type = 1;
                        break;
                    case 2:
                        type = 2;
                        break;
                }
            }
            return type;
        }

        @Override
        public boolean isAppAd() {
            return false;
        }

        @Override
        public int getECPM() {
            return 0;
        }

        @Override
        public String getECPMLevel() {
            return "";
        }

        @Override
        public double getAppPrice() {
            return 0;
        }

        @Override
        public int getAppScore() {
            return 0;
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
            return -1;
        }

        @Override
        public int getVideoDuration() {
            return 0;
        }

        @Override
        public int getProgress() {
            return 0;
        }

        @Override
        public int getPictureWidth() {
            return 0;
        }

        @Override
        public int getPictureHeight() {
            return 0;
        }

        @Override
        public void resume() {
            // Does nothing after destroy, because destroy nulls nativeAd.
            if(nativeAd != null){
                nativeAd.resume();
            }
        }

        @Override
        public void setNativeAdEventListener(ZjNativeAdEventListener listener) {
            this.eventListener = listener;
        }

        @Override
        public void bindAdToView(Context context, ZjNativeAdContainer container, FrameLayout.LayoutParams layoutParams, List<View> clickViews) {
            // A null container is reported as 992011 to the event listener, and nothing is bound.
            if(container == null){
                if(eventListener != null){
                    eventListener.onZjAdError(new ZjAdError(992011,"容器不能为空"));
                }
                return;
            }
            if(response != null){
                try{
                    ViewGroup viewGroup = response.getViewContainer();
                    // Wrapping runs only once: if the SDK container is already a child of the ad
                    // container, the views stay as they are and only click registration runs
                    // again.
                    if(viewGroup != null && viewGroup.getParent() != container){
                        // The SDK container is emptied, each current child of the ad container is
                        // moved into it, and it is then added to the ad container; a container
                        // holding a title and an image ends up holding one SDK container with
                        // both.
                        viewGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        viewGroup.removeAllViews();
                        // childCount is read once before the loop because every iteration lowers
                        // the live count by one.
                        int childCount = ((ViewGroup)container).getChildCount();
                        for(int i=0; i<childCount; i++){
                            // removing a child shifts the rest, so always take the first one
                            View view = ((ViewGroup)container).getChildAt(0);
                            container.removeView(view);
                            viewGroup.addView(view);
                        }
                        ((ViewGroup)container).addView(viewGroup);
                    }
                    // Click views are registered even when the container was not rebuilt.
                    response.registerViewForInteraction(clickViews);
                }catch (Throwable e){
                    // Errors from moving views or registering clicks are reported as 993002, with
                    // a message from ErrorFormatter that carries the ERROR_CODE prefix.
                    ZjLogger.logErrorWithStack(ERROR_CODE, "bindAdToView error", e);
                    if(eventListener != null){
                        eventListener.onZjAdError(new ZjAdError(993002, ErrorFormatter.describeError(e, ERROR_CODE+"_")));
                    }
                }
            }
        }

        @Override
        public void bindMediaView(ZjMediaView mediaView, ZjNativeAdMediaListener listener) {
            if(response != null){
                // A view is added only for video responses, and it uses the media view's default
                // layout parameters.
                if(response.isVideo()){
                    View vi = response.getVideoView();
                    if(vi != null){
                        ((ViewGroup)mediaView).addView(vi);
                    }
                }
            }
        }

        @Override
        public void destroy() {
            // The SDK ad is destroyed only once, and response and listener are dropped, so later
            // getters return empty values and later events reach no host listener.
            if(nativeAd != null){
                nativeAd.destroy();
                nativeAd = null;
            }
            response = null;
            eventListener = null;
        }
    }
}
