/*
 * Loads one native ad through the PAG SDK and adapts it to the host's native-ad interface. loadAd
 * starts an asynchronous request for the placement in itemConfig.name, with this object as the
 * load listener. onAdLoaded wraps the result in a PangleNativeAdData inside a ZjNativeAdData list
 * and hands this loader to the host loader, while onError passes the failure on and reports it.
 * The wrapper maps PAG ad data onto the adapter getters and relays PAG interaction and video
 * callbacks to whichever event and media listeners the host has set. Loader, item config and
 * position id come from the inherited AdContext fields.
 */
package com.zj.zjsdkplug.internal.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGMediaView;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeRequest;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGVideoAdListener;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.natives.ZjMediaView;
import com.zj.zjsdk.ad.natives.ZjNativeAdContainer;
import com.zj.zjsdk.ad.natives.ZjNativeAdData;
import com.zj.zjsdk.ad.natives.ZjNativeAdDataAdapter;
import com.zj.zjsdk.ad.natives.ZjNativeAdEventListener;
import com.zj.zjsdk.ad.natives.ZjNativeAdMediaListener;
import com.zj.zjsdkplug.internal.adapter.BaseFeedAd;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.base.AdLoader;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.contentvideo.ErrorFormatter;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PangleNativeAdLoader extends AdContext implements AdLoader<List<ZjNativeAdData>>, PAGNativeAdLoadListener {

    /**
     * Used as the log tag and, with "_" appended, as the prefix of error descriptions.
     */
    public static final String errorTag = "-708";

    /**
     * Stays null until a successful onAdLoaded, so getNativeAds returns null before then; in this
     * loader it never holds more than one element.
     */
    public List<ZjNativeAdData> nativeAds;

    @Override
    public void onAdLoaded(PAGNativeAd nativeAd) {
        // With no host loader there is nobody to notify, so the result is dropped without a
        // report.
        if (super.loader == null) {
            return;
        }
        if (nativeAd != null) {
            // A fresh list is made on each successful callback, replacing any earlier one.
            nativeAds = new LinkedList<ZjNativeAdData>();
            try {
                nativeAds.add(new ZjNativeAdData(new PangleNativeAdData(super.itemConfig, super.posId, nativeAd)));
                // The return skips the failure call below; if wrapping or onLoaded throws, the
                // error is logged and control falls through to that failure call.
                super.loader.onLoaded(super.itemConfig, this);
                return;
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(errorTag, "unknown error", e);
            }
        }
        // Reached when the SDK gave a null ad or when wrapping threw, and reported as an empty
        // result with 992008.
        super.loader.onFailure(super.itemConfig, 992008, "渠道返回为空");
    }



    @Override
    public void loadAd() {
        if (super.loader == null) {
            return;
        }
        try {
            // Uses a default PAGNativeRequest; the outcome arrives later through onAdLoaded or
            // onError on this object.
            PAGNativeAd.loadAd(super.itemConfig.name, new PAGNativeRequest(), this);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(errorTag, "loadData error", e);
            // Only exceptions thrown while starting the request land here, and they go to the host
            // through ErrorCallbackReporter with 992002.
            ErrorCallbackReporter.report(e, errorTag + "_", super.loader, super.itemConfig, 992002);
        }
    }

    public PangleNativeAdLoader(com.zj.zjsdkplug.internal.loader.AdLoader loader, String posId, ItemConfig itemConfig) {
       super(loader, posId, itemConfig);
    }


    @Override
    public List<ZjNativeAdData> getNativeAds() {
        return nativeAds;
    }


    @Override
    public void onError(int code, String message) {
        if (super.loader != null) {
            // The SDK's code and message are passed through unchanged, then the same failure is
            // reported with type 4.
            super.loader.onFailure(super.itemConfig, code, message);
            AdReporter.report(super.itemConfig, 4, code, message);
        }
    }

    /**
     * Wraps a single PAGNativeAd and registers itself as both interaction and video listener, so
     * PAG callbacks become host event and media callbacks.
     */
    public static class PangleNativeAdData extends BaseFeedAd implements ZjNativeAdDataAdapter, PAGNativeAdInteractionListener, PAGVideoAdListener {


        /**
         * Cleared by destroy; the getters check for null and fall back to defaults, but
         * bindAdToView does not check, so a call after destroy ends in its catch block.
         */
        public PAGNativeAd nativeAd;
        public final ItemConfig requestInfo;
        public ZjNativeAdEventListener eventListener;
        public ZjNativeAdMediaListener mediaListener;


        public PangleNativeAdData(ItemConfig requestInfo, String posId, PAGNativeAd nativeAd) {
            super(posId, 7);
            this.requestInfo = requestInfo;
            this.nativeAd = nativeAd;
        }

        @Override
        public void bindAdToView(Context context, ZjNativeAdContainer container, FrameLayout.LayoutParams params, List<View> nativeInteractionViews) {
            // Read on each bind from the item config; it decides what goes in the creative-view
            // slot below.
            boolean isBidding = requestInfo.config.isBidding();
            try {
                // Image ads only: the PAG media view is put into the container child tagged
                // ZJ_NATIVE_IMAGE_CONTAINER, and nothing is added if that child is missing or is
                // not a ViewGroup.
                if (nativeAd.getNativeAdData().getMediaType() == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeImage) {
                    View view = container.findViewWithTag("ZJ_NATIVE_IMAGE_CONTAINER");
                    if (view instanceof ViewGroup) {
                        ((ViewGroup) view).addView(nativeAd.getNativeAdData().getMediaView());
                    }
                }
                // The interaction views go in as the click list and, unless bidding, also as the
                // creative list; when bidding that slot is null. This wrapper is the interaction
                // listener.
                nativeAd.registerViewForInteraction(container, nativeInteractionViews, isBidding ? null : nativeInteractionViews, null, this);

            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(errorTag, "registerViewForInteraction error", e);
                if (eventListener != null) {
                    // Bind failures reach the host only if an event listener was already set; the
                    // description carries the "-708_" prefix.
                    eventListener.onZjAdError(new ZjAdError(993002, ErrorFormatter.describeError(e, errorTag + "_")));
                }
            }
        }

        @Override
        public void bindMediaView(ZjMediaView view, ZjNativeAdMediaListener listener) {
            // Stored before the media-type check, so it is kept even when the ad is not a video.
            this.mediaListener = listener;
            // Only video ads are placed in the ZjMediaView; image media is handled in
            // bindAdToView.
            if (nativeAd != null && nativeAd.getNativeAdData() != null && nativeAd.getNativeAdData().getMediaType() != null && nativeAd.getNativeAdData().getMediaType() == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo) {
                PAGMediaView mediaView = nativeAd.getNativeAdData().getMediaView();
                if (mediaView != null) {
                    // Video play, pause, complete and error events now come back to this wrapper's
                    // PAG video callbacks.
                    mediaView.setVideoAdListener(this);
                    // A View may have only one parent, so it is detached first; addView would
                    // otherwise throw IllegalStateException, for instance when binding again.
                    if (mediaView.getParent() != null) {
                        try {
                            ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                        } catch (Throwable ignored) {
                        }
                    }
                    ((ViewGroup) view).removeAllViews();
                    ((ViewGroup) view).addView(mediaView);

                }
            }
        }



        @Override
        public void destroy() {
            // Drops the references only, which makes the getters return their defaults afterwards.
            this.nativeAd = null;
            eventListener = null;
            mediaListener = null;
        }

        @Override
        public int getAdLogoResId() {
            return 0;
        }

        @Override
        public int getAdPatternType() {
            // Defaults to 1; only a video media type turns it into 2, so an image ad or a
            // destroyed wrapper yields 1.
            int adPatternType = 1;
            if (nativeAd != null && nativeAd.getNativeAdData() != null ) {
                PAGNativeAdData.PAGNativeMediaType mediaType = nativeAd.getNativeAdData().getMediaType();
                if (mediaType != null && mediaType == PAGNativeAdData.PAGNativeMediaType.PAGNativeMediaTypeVideo) {
                    adPatternType = 2;
                }
            }
            return adPatternType;
        }

        @Override
        public double getAppPrice() {
            return 0;
        }

        @Override
        public int getAppScore() {
            // Fixed value regardless of the ad.
            return 5;
        }

        @Override
        public int getAppStatus() {
            return 0;
        }

        @Override
        public String getCTAText() {
            // Like the other text getters here, returns "" when the ad, its data or the field is
            // missing.
            String ctaText = "";
            if (nativeAd != null && nativeAd.getNativeAdData() != null && nativeAd.getNativeAdData().getButtonText() != null) {
                ctaText = nativeAd.getNativeAdData().getButtonText();
            }
            return ctaText;
        }

        @Override
        public String getDesc() {
            String desc = "";
            if (nativeAd != null && nativeAd.getNativeAdData() != null && nativeAd.getNativeAdData().getDescription() != null) {
                desc = nativeAd.getNativeAdData().getDescription();
            }
            return desc;
        }

        @Override
        public long getDownloadCount() {
            return 0;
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
        public String getIconUrl() {
            String iconUrl = "";
            if (nativeAd != null) {
                PAGNativeAdData nativeAdData = nativeAd.getNativeAdData();
                // Each step of the icon chain can be null, and any null leaves the result as "".
                if (nativeAdData != null && nativeAdData.getIcon() != null && nativeAdData.getIcon().getImageUrl() != null) {
                    iconUrl = nativeAdData.getIcon().getImageUrl();
                }
            }
            return iconUrl;
        }

        @Override
        public List<String> getImgList() {
            // Images are not exposed through this list.
            return Collections.emptyList();
        }

        @Override
        public String getImgUrl() {
            return "";
        }

        @Override
        public int getPictureHeight() {
            return 0;
        }

        @Override
        public int getPictureWidth() {
            return 0;
        }

        @Override
        public int getProgress() {
            return 0;
        }

        @Override
        public String getTitle() {
            String title = "";
            if (nativeAd != null && nativeAd.getNativeAdData() != null && nativeAd.getNativeAdData().getTitle() != null) {
                title = nativeAd.getNativeAdData().getTitle();
            }
            return title;
        }

        @Override
        public int getVideoDuration() {
            return 0;
        }

        @Override
        public boolean isAppAd() {
            return false;
        }

        @Override
        public void onAdClicked() {
            // reportSuccess is called with the request config before the host listener hears of
            // the click.
            reportSuccess(requestInfo);
            if (eventListener != null) {
                eventListener.onZjAdClicked();
            }
        }

        @Override
        public void onAdDismissed() {
            // Dismissal destroys the wrapper, so later getters return their defaults.
            destroy();
        }

        @Override
        public void onAdShowed() {

            // reportClose is called with the request config before the host listener hears of the
            // show.
            reportClose(requestInfo);
            if (eventListener != null) {
                eventListener.onZjAdShown();
            }
        }

        @Override
        public void onVideoAdComplete() {
            // Each video callback is dropped when no media listener has been bound.
            if (mediaListener != null) {
                mediaListener.onZjVideoCompleted();
            }
        }


        @Override
        public void onVideoAdPaused() {
            if (mediaListener != null) {
                mediaListener.onZjVideoPause();
            }
        }

        @Override
        public void onVideoAdPlay() {
            if (mediaListener != null) {
                mediaListener.onZjVideoStart();
            }
        }

        @Override
        public void onVideoError() {
            if (mediaListener != null) {
                // Playback failures reach the host as 993002 with a fixed message.
                mediaListener.onZjVideoError(new ZjAdError(993002, "播放错误，请重新请求"));
            }
        }

        @Override
        public void resume() {

        }


        @Override
        public void setNativeAdEventListener(ZjNativeAdEventListener eventListener) {
            // Events arriving before this is set are dropped, as the callbacks check for null.
            this.eventListener = eventListener;
        }


    }



}
