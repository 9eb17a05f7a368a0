/*
 * Requests a batch of feed-list native ads from the channel's load manager and wraps each returned
 * ad so the SDK's native-ad interface can read and render it. loadAd checks the requester, the
 * held activity and the load manager, then starts the request with this object as the callback.
 * The channel then calls onError or onFeedListNativeAdLoad, which report failure or success to the
 * requester; on success the wrapped list is exposed through get(). Each FeedListNativeAdData
 * forwards text, image and lifecycle calls to its channel ad and relays the channel's show and
 * click events to the listener set by the caller.
 */
package com.zj.zjsdkplug.internal.nativead2;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenneLin.YmFeedListNativeAd;
import com.fenneLin.YmLoadManager;
import com.fenneLin.YmScene;
import com.fenneLin.views.YmConfig;
import com.fenneLin.views.YmMediaAdView;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.natives.ZjMediaView;
import com.zj.zjsdk.ad.natives.ZjNativeAdContainer;
import com.zj.zjsdk.ad.natives.ZjNativeAdData;
import com.zj.zjsdk.ad.natives.ZjNativeAdDataAdapter;
import com.zj.zjsdk.ad.natives.ZjNativeAdEventListener;
import com.zj.zjsdk.ad.natives.ZjNativeAdMediaListener;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.content2.SimpleRewardVideoAd;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FeedListNativeAdLoader extends BidAdapter implements ValueSupplier<List<ZjNativeAdData>>, YmLoadManager.FeedListNativeAdListener {
    /**
     * Prefix used in log entries and in the failure text of load and media-binding errors.
     */
    private static final String ERROR_TAG = "-705";
    /**
     * Requested ad count as given by the caller; loadAd clamps it for the request, and a value of
     * 0 also limits onFeedListNativeAdLoad to keeping one ad.
     */
    private final int adCount;
    /**
     * Held weakly so the loader does not keep a closed activity alive; loadAd fails early with
     * 992012 once it is cleared or finishing.
     */
    private final WeakReference<Activity> activityRef;

    /**
     * Wrapped ads from the last non-empty load; null until then, and read by the requester through
     * get() after onAdLoaded.
     */
    private List<ZjNativeAdData> ads;

    public FeedListNativeAdLoader(Activity activity, AdRequester adConfig, String posId, AdSourceConfig position, int adCount) {
        super(adConfig, posId, position);
        this.activityRef = new WeakReference<>(activity);
        this.adCount = adCount;
    }

    @Override
    public void loadAd() {
        // Without a requester there is nowhere to report results, so the call returns silently.
        if (adConfig == null) return;

        if (activityRef.get() == null || activityRef.get().isFinishing()) {
            adConfig.onAdLoadError(adSource, 992012, "Activity为空或Finished");
            return;
        }

        YmLoadManager loadManager = YmConfig.getLoadManager();
        if (loadManager == null) {
            adConfig.onAdLoadError(adSource, 992006, "渠道初始化未完成");
            return;
        }

        try {
            // Clamp to 1..5: a count of 8 requests 5, while 0 or a negative count requests 1.
            int adCount = this.adCount > 0 ? Math.min(this.adCount, 5) : 1;
            YmScene ymScene = new YmScene.Builder()
                    .setPosId(adSource.platform)
                    .setAdCount(adCount)
                    .build();
            // The result arrives later through onError or onFeedListNativeAdLoad on this object;
            // only exceptions thrown synchronously by the request are caught below.
            loadManager.loadFeedListNativeAd(ymScene, this);
        } catch (Throwable t) {
            Logger.error(ERROR_TAG, "loadFeedListNativeAd error", t);
            adConfig.onAdLoadError(adSource, 992002, ERROR_TAG + "_" + t.getClass().getSimpleName());
        }
    }


    @Override
    public void onError(int errorCode, String content) {
        if (adConfig != null) {
            adConfig.onAdLoadError(adSource, errorCode, content);
            // The failure goes both to the requester and to ImpressionLimiter, with the channel's
            // code and text unchanged.
            ImpressionLimiter.report(adSource, 4, errorCode, content);
        }
    }

    @Override
    public void onFeedListNativeAdLoad(@Nullable List<YmFeedListNativeAd> ymFeedListNativeAds) {
        if (adConfig == null) return;

        if (ymFeedListNativeAds != null && ymFeedListNativeAds.size() > 0) {
            ads = new LinkedList<>();
            for (YmFeedListNativeAd temp : ymFeedListNativeAds) {
                // With adCount 0 only the first ad that wraps without throwing is kept; a positive
                // or negative count keeps every returned ad that wraps.
                if (adCount == 0 && ads.size() > 0) break;
                try {
                    ads.add(new ZjNativeAdData(new FeedListNativeAdData(adSource, posId, temp)));
                } catch (Throwable e) {
                    // A failing ad is logged and skipped, so the list can end up shorter than the
                    // channel's, or empty.
                    Logger.error(ERROR_TAG, "unknown error", e);
                }
            }

            if (ads != null && !ads.isEmpty()) {
                adConfig.onAdLoaded(adSource, this);
                return;
            }
        }
        // Reached for a null or empty channel list and when no ad could be wrapped; in the null or
        // empty case ads keeps its previous value.
        adConfig.onAdLoadError(adSource, 992008, "渠道返回为空");
    }

    @Override
    public List<ZjNativeAdData> get() {
        return ads;
    }

    /**
     * Adapter over one channel ad: getters map null text and URLs to empty strings, and the
     * channel's interaction callbacks onAdShow, onAdError and onAdClick arrive here once
     * bindAdToView has passed this object to the channel ad.
     */
    public static class FeedListNativeAdData extends SimpleRewardVideoAd implements ZjNativeAdDataAdapter, YmFeedListNativeAd.FeedListNativeAdInteractionListener {
        private final AdSourceConfig position;
        private final YmFeedListNativeAd nativeAd;

        /**
         * Set by the caller; every callback checks it for null, so events before it is set reach
         * only the reports on position.
         */
        private ZjNativeAdEventListener eventListener;

        private FeedListNativeAdData(AdSourceConfig position, String posId, YmFeedListNativeAd nativeAd) {
            super(posId, 7);
            this.position = position;
            this.nativeAd = nativeAd;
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
        public void setNativeAdEventListener(ZjNativeAdEventListener listener) {
            this.eventListener = listener;
        }

        @Override
        public String getTitle() {
            return StringUtils.nullToEmpty(nativeAd.getTitle());
        }

        @Override
        public String getDesc() {
            return StringUtils.nullToEmpty(nativeAd.getDesc());
        }

        @Override
        public String getIconUrl() {
            return StringUtils.nullToEmpty(nativeAd.getIconUrl());
        }

        @Override
        public String getImgUrl() {
            return StringUtils.nullToEmpty(nativeAd.getImageUrl());
        }

        @Override
        public int getAdLogoResId() {
            return 0;
        }

        @Override
        public boolean isAppAd() {
            return nativeAd.isAppAd();
        }

        @Override
        public void destroy() {
            nativeAd.destroy();
        }

        @Override
        public void onAdShow() {
            // A show triggers reportClose on the source config before the caller is told; clicks
            // use reportSuccess instead.
            reportClose(position);
            if (eventListener != null) {
                eventListener.onZjAdShown();
            }
        }

        @Override
        public void onAdError() {
            // Rendering errors are only counted with ImpressionLimiter and are not passed to
            // eventListener.
            ImpressionLimiter.report(position, 4, 12308, "");
        }

        @Override
        public void onAdClick() {
            reportSuccess(position);
            if (eventListener != null) {
                eventListener.onZjAdClicked();
            }
        }

        @Override
        public int getVideoDuration() {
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
        public List<String> getImgList() {
            List<String> imgList = new ArrayList<>();
            // Always exactly one entry: the single image URL, or an empty string when the channel
            // has none.
            imgList.add(StringUtils.nullToEmpty(nativeAd.getImageUrl()));
            return imgList;
        }

        @Override
        public void resume() {
            nativeAd.resume();
        }

        @Override
        public int getAppStatus() {
            return 0;
        }

        @Override
        public String getCTAText() {
            return "立即查看";
        }

        @Override
        public long getDownloadCount() {
            return 0L;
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
        public int getProgress() {
            return 0;
        }

        @Override
        public void bindMediaView(final ZjMediaView mediaView, final ZjNativeAdMediaListener mediaListener) {
            // Only video ads get a media view; for other ad types the call does nothing and
            // mediaView stays empty.
            if (nativeAd.isVideoAd()) {
                final YmMediaAdView mediaView2 = new YmMediaAdView(mediaView.getContext());
                mediaView.addView(mediaView2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // Binding is posted to the media view's queue so it runs after the child view has
                // been added; a failure there reaches eventListener as error 993002.
                mediaView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            nativeAd.bindMediaView(mediaView2);
                        } catch (Throwable t) {
                            if (eventListener != null) {
                                eventListener.onZjAdError(new ZjAdError(993002, ERROR_TAG + "_" + t.getClass().getSimpleName()));
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void bindAdToView(Context context, ZjNativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickOrCTACViews) {
            // The channel ad needs an Activity to attach to; any other context is reported as
            // error 993010 and nothing is bound.
            if (context instanceof Activity) {
                nativeAd.attach((Activity) context);
                // Passing this as the interaction listener routes the channel's show, error and
                // click events to the methods above.
                nativeAd.bindView(container, clickOrCTACViews, this);
            } else {
                if (eventListener != null) {
                    eventListener.onZjAdError(new ZjAdError(993010, "Context不为Activity，加载失败"));
                }
            }
        }

        @Override
        public int getAdPatternType() {
            // map the channel's ad format to the SDK's pattern type
            int type = nativeAd.getAdPatternType();
            // Types 2 and 3 pass through unchanged and every other value maps to 4; for example 1
            // or 5 both yield 4.
            switch (type) {
                case 2:
                    return 2;
                case 3:
                    return 3;
                default:
                    return 4;
            }
        }
    }
}
