/*
 * Loads a batch of native ads through the WindMill SDK and adapts each one to the host's native-ad
 * interface. loadAd checks the weakly held Activity, clamps the requested count, builds a
 * WMNativeAd and starts loading with this object as the listener. onFeedAdLoad then reads the ads
 * from that same WMNativeAd, so loadAd must have run first. It keeps only draw-type entries and
 * reports success only if at least one survived. WindmillNativeAdData passes text getters through
 * with "" fallbacks, remaps pattern types, binds views and relays interaction and media callbacks
 * to the host's event and media listeners.
 */
package com.zj.zjsdkplug.internal.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.natives.WMNativeAd;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRequest;
import com.zj.zjsdk.R;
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
import com.zj.zjsdkplug.internal.adinfo.AdInfoUtils;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class WindmillNativeAdLoader extends AdContext implements AdLoader<List<ZjNativeAdData>>, WMNativeAd.NativeAdLoadListener {
    /**
     * Used as the log tag and, with "_" appended, as the prefix of error descriptions.
     */
    public static final String errorTag = "-706";
    /**
     * Count requested by the caller; loadAd treats 0 as 1 and clamps any other value into 1..5.
     */
    public final int adCount;
    /**
     * Set by loadAd; onFeedAdLoad reads the loaded ad list from it.
     */
    public WMNativeAd windmillAd;
    /**
     * Null until a load yields at least one draw ad.
     */
    public List<ZjNativeAdData> nativeAds;
    /**
     * Held weakly so that a pending load does not keep the Activity from being collected.
     */
    public final WeakReference<Activity> activityRef;


    @Override
    public void loadAd() {
        if (super.loader == null) {
            return;
        }

        // A collected or finishing Activity cannot host the SDK object, so the load fails at once
        // with 992012.
        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            super.loader.onFailure(super.itemConfig, 992012, "Activity为空或Finished");

            return;
        }
        try {
            int adCount;
            // Examples: 0 gives 1, 8 gives 5, 3 stays 3, and -3 becomes min(-3, 5) = -3 and then
            // max(-3, 1) = 1.
            if (this.adCount == 0) {
                adCount = 1;
            }  else {
                adCount = Math.min(this.adCount, 5);
                adCount = Math.max(adCount, 1);
            }
            // The placement id comes from itemConfig.name, and the count is the clamped value.
            WMNativeAdRequest adRequest = new WMNativeAdRequest(super.itemConfig.name, "", adCount, null);
            windmillAd = new WMNativeAd(activityRef.get(), adRequest);
            // The results come back through onFeedAdLoad or onError on this object.
            windmillAd.loadAd(this);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(errorTag, "loadFeedListNativeAd error", e);
            ErrorCallbackReporter.report(e, errorTag + "_", super.loader, super.itemConfig, 992002);
        }
    }



    public WindmillNativeAdLoader(Activity activity,
                                     com.zj.zjsdkplug.internal.loader.AdLoader loader,
                                     String posId,
                                     ItemConfig itemConfig,
                                     int adCount) {
        super(loader, posId, itemConfig);
        this.activityRef = new WeakReference<>(activity);
        this.adCount = adCount;
    }


    @Override
    public List<ZjNativeAdData> getNativeAds() {
        return nativeAds;
    }


    @Override
    public void onFeedAdLoad(String adId) {
        if (super.loader == null) {
            return;
        }

        if (windmillAd != null) {
            // The ads are taken from windmillAd, not looked up by the adId argument.
            List<WMNativeAdData> nativeADDataList = windmillAd.getNativeADDataList();
            if (nativeADDataList != null && nativeADDataList.size() > 0) {
                nativeAds = new LinkedList<ZjNativeAdData>();
                for (WMNativeAdData nativeAdData : nativeADDataList) {
                    // Each entry is wrapped in its own try, so one bad entry is logged and skipped
                    // without losing the rest.
                    try {
                        // Only entries reporting isNativeDrawAd are kept; all others are skipped
                        // without notice.
                        if (nativeAdData.isNativeDrawAd()) {
                            nativeAds.add(new ZjNativeAdData(new WindmillNativeAdData(super.itemConfig, super.posId, nativeAdData)));
                        }
                    } catch (Throwable e) {
                        ZjLogger.logErrorWithStack(errorTag, "unknown error", e);
                    }
                }
                // For example, three returned entries with none of the draw type leave the list
                // empty, and this falls through to the 992008 failure below.
                if (nativeAds != null && !nativeAds.isEmpty()) {
                    super.loader.onLoaded(super.itemConfig, this);
                    return;
                }
            }
        }
        // Also reached when windmillAd is null or the SDK list is null or empty.
        super.loader.onFailure(super.itemConfig, 992008, "渠道返回为空");
    }

    @Override
    public void onError(WindMillError windMillError, String adId) {
        if (super.loader != null) {
            // The SDK error code and message are passed through unchanged, then the same failure
            // is reported with type 4.
            super.loader.onFailure(super.itemConfig, windMillError.getErrorCode(), windMillError.getMessage());
            AdReporter.report(super.itemConfig, 4, windMillError.getErrorCode(), windMillError.getMessage());
        }
    }


    /**
     * Wraps one WMNativeAdData and registers itself as its interaction and media listener, so SDK
     * callbacks become host event and media callbacks.
     */
    public static class WindmillNativeAdData extends BaseFeedAd implements ZjNativeAdDataAdapter, WMNativeAdData.NativeAdInteractionListener, WMNativeAdData.NativeADMediaListener {


        /**
         * Captured once at construction from the item config and used on every bind.
         */
        public final boolean biddingEnabled;
        public final ItemConfig requestInfo;
        public final WMNativeAdData windmillData;
        public ZjNativeAdEventListener eventListener;
        public ZjNativeAdMediaListener mediaListener;

        public WindmillNativeAdData(ItemConfig requestInfo, String posId, WMNativeAdData windmillData) {
            super(posId, 7);
            this.requestInfo = requestInfo;
            this.windmillData = windmillData;
            this.biddingEnabled = requestInfo.config.isBidding();
        }

        @Override
        public void bindAdToView(Context context, ZjNativeAdContainer container, FrameLayout.LayoutParams params, List<View> nativeInteractionViews) {
            // Fills whichever of the two view-list slots does not receive the caller's views.
            List<View> emptyList = new ArrayList<>();
            try {
                // When bidding, the interaction views go in the first list slot and the second
                // gets the empty list; otherwise the two are swapped.
                windmillData.bindViewForInteraction(
                        context,
                        container,
                        biddingEnabled ? nativeInteractionViews : emptyList,
                        biddingEnabled ? emptyList : nativeInteractionViews,
                        null
                );
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack("WmNativeAd", "WmNativeContainer error", e);
            }
            // Set outside the try, so the listener is attached even if binding threw.
            windmillData.setInteractionListener(this);
        }

        @Override
        public void bindMediaView(ZjMediaView view, ZjNativeAdMediaListener listener) {
            this.mediaListener = listener;
            try {
                // The SDK binds into the ZjMediaView using the view's own Context, and the media
                // listener is set only after a successful bind.
                windmillData.bindMediaView(view.getContext(), view);
                windmillData.setMediaListener(this);
                if (listener != null) {
                    // Ready is signalled right after binding, so the host may get it again from
                    // onVideoLoad.
                    listener.onZjVideoReady();
                }
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(errorTag, "bindMediaView error", e);
            }
        }

        @Override
        public void destroy() {
            // Delegates to the SDK; the windmillData reference itself is final and stays set.
            windmillData.destroy();
        }

        @Override
        public int getAdLogoResId() {
            // -1 is returned only if the resource lookup throws.
            int resId = -1;
            try {
                resId = R.drawable.zj_sdk_logo_bd;
            }catch (Throwable ignored){
            }
            return resId;
        }

        @Override
        public int getAdPatternType() {
            // SDK type 1 stays 1, 3 stays 3, 4 becomes 2, and any other value, such as 2, becomes
            // 4.
            int adPatternType = windmillData.getAdPatternType();
            switch (adPatternType) {
                case 1:
                    return 1;
                case 3:
                    return 3;
                case 4:
                    return 2;
                default:
                    return 4;
            }
        }

        @Override
        public double getAppPrice() {
            return 0;
        }

        @Override
        public int getAppScore() {
            return 5;
        }

        @Override
        public int getAppStatus() {
            return 0;
        }

        @Override
        public String getCTAText() {
            String ctaText = windmillData.getCTAText();
            // Like the other text getters here, a null from the SDK becomes "".
            return ctaText == null ? "" : ctaText;
        }

        @Override
        public String getDesc() {
            String desc = windmillData.getDesc();
            return desc == null ? "" : desc;
        }

        @Override
        public long getDownloadCount() {
            try {
                return Long.parseLong("100K次下载");
            } catch (NumberFormatException ignored) {
            }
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
            String iconUrl = windmillData.getIconUrl();
            return iconUrl == null ? "" : iconUrl;

        }

        @Override
        public List<String> getImgList() {
            return new ArrayList<String>();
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
            String title = windmillData.getTitle();
            return title == null ? "" : title;

        }

        @Override
        public int getVideoDuration() {
            return 0;
        }

        @Override
        public boolean isAppAd() {
            // Only an SDK interaction type of 1 counts as an app ad.
            return windmillData.getInteractionType() == 1;
        }

        @Override
        public void onADClicked(AdInfo adInfo) {
            // reportSuccess is called with the request config before the host listener hears of
            // the click.
            reportSuccess(requestInfo);
            if (eventListener != null) {
                eventListener.onZjAdClicked();
            }
        }

        @Override
        public void onADError(AdInfo adInfo, WindMillError windMillError) {

        }

        @Override
        public void onADExposed(AdInfo adInfo) {
            // On exposure, the network placement id, network id and network name are reported
            // before the host is told the ad was shown.
            reportLoadFailure(adInfo.getNetworkPlacementId(),
                    AdInfoUtils.getNetworkId(adInfo),
                    AdInfoUtils.getNetworkName(adInfo)
            );
            if (eventListener != null) {
                eventListener.onZjAdShown();
            }
        }

        @Override
        public void onADRenderSuccess(AdInfo adInfo, View view, float v, float v1) {

        }

        @Override
        public void onVideoCompleted() {
            // Each media callback is dropped when no media listener has been bound.
            if (mediaListener != null) {
                mediaListener.onZjVideoCompleted();
            }
        }

        @Override
        public void onVideoError(WindMillError windMillError) {
            if (mediaListener != null) {
                // The SDK error detail is not forwarded; the host always gets 993009 with a fixed
                // message.
                mediaListener.onZjVideoError(new ZjAdError(993009, "视频播放出错"));
            }
        }

        @Override
        public void onVideoLoad() {
            if (mediaListener != null) {
                mediaListener.onZjVideoReady();
            }
        }

        @Override
        public void onVideoPause() {
            if (mediaListener != null) {
                mediaListener.onZjVideoPause();
            }
        }

        @Override
        public void onVideoResume() {
            if (mediaListener != null) {
                mediaListener.onZjVideoResume();
            }
        }

        @Override
        public void onVideoStart() {
            if (mediaListener != null) {
                mediaListener.onZjVideoStart();
            }
        }

        @Override
        public void resume() {

        }


        @Override
        public void setNativeAdEventListener(ZjNativeAdEventListener eventListener) {
            // Clicks and exposures that arrive before this is set are dropped, as the callbacks
            // check for null.
            this.eventListener = eventListener;
        }
    }

}
