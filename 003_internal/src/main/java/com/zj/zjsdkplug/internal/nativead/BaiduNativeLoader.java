/*
 * Loads native feed ads from the Baidu mobile ads SDK and turns each returned NativeResponse into
 * a ZjNativeAdData that the host app can render. loadAd checks the Activity, builds a
 * BaiduNativeManager and passes this object as the listener, so the SDK answers through
 * onNativeLoad, onNativeFail or onNoAd, and those report back to the owning loader. On success the
 * wrapped ads are kept in adList, which getAdList hands out after loader.onLoaded. Each
 * BaiduNativeAdData then forwards the SDK's exposure, click and video playback callbacks to the
 * listeners the app sets on it.
 */
package com.zj.zjsdkplug.internal.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.FeedPortraitVideoView;
import com.baidu.mobads.sdk.api.IFeedPortraitListener;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.zj.zjsdk.R;
import com.zj.zjsdk.ad.ZjAdError;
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
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BaiduNativeLoader extends AdContext implements AdLoader<List<ZjNativeAdData>>, BaiduNativeManager.FeedAdListener {

    /**
     * Tag used when this loader logs errors; the error reporter gets the same code with a trailing
     * underscore.
     */
    public static final String ERROR_SOURCE_CODE = "-703";

    /**
     * Held weakly so a pending request does not keep the Activity alive; loadAd refuses to start
     * once the reference is cleared or the Activity is finishing.
     */
    public final WeakReference<Activity> activityRef;
    /**
     * Requested number of ads. A value of 0 keeps only the first ad in onNativeLoad, while any
     * other value keeps every ad the SDK returns.
     */
    public final int adCount;

    public BaiduNativeLoader(Activity activity, com.zj.zjsdkplug.internal.loader.AdLoader loader, String posId, ItemConfig itemConfig, int adCount) {
        super(loader, posId, itemConfig);
        this.activityRef = new WeakReference<>(activity);
        this.adCount = adCount;
    }

    @Override
    public void loadAd() {
        // With no owning loader there is nobody to report to, so the whole request is skipped.
        if (loader != null) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
                return;
            }
            try {
                BaiduNativeManager manager = new BaiduNativeManager(activityRef.get(), itemConfig.name);
                // The app id is set on the manager only when init_switch is 1 and app_sid is
                // non-blank; otherwise no app id is set here.
                if (itemConfig.config.getInt("init_switch") == 1) {
                    String appId = itemConfig.config.getString("app_sid");
                    if (StringUtils.isNotBlank(appId)) {
                        manager.setAppSid(appId);
                    }
                }
                // The confirm-dialog flag picks the download confirmation policy passed to the
                // SDK: 2 when it is on and 3 when it is off. This object receives the result
                // callbacks.
                manager.loadFeedAd(new RequestParameters.Builder()
                        .downloadAppConfirmPolicy(itemConfig.config.isConfirmDialog() ? 2 : 3)
                        .build(), this);
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(ERROR_SOURCE_CODE, "loadFeedAd error", e);
                // Any failure while building or starting the request, including the config reads
                // above, is reported to the loader as a failure with code 992002 instead of
                // escaping.
                ErrorCallbackReporter.report(e, "-703_", loader, itemConfig, 992002);
            }
        }
    }

    @Override
    public void onNativeLoad(List<NativeResponse> list) {
        if (loader != null) {
            if (list != null && list.size() > 0) {
                // Each non-empty response replaces adList with a new list, so getAdList reflects
                // the most recent successful load.
                adList = new LinkedList<>();
                for (NativeResponse nativeResponse : list) {
                    // Without a requested count only the first ad is kept
                    if (adCount == 0 && adList.size() > 0) {
                        break;
                    }
                    // A response that throws while being wrapped is logged and skipped, so one bad
                    // entry does not drop the others.
                    try {
                        adList.add(new ZjNativeAdData(new BaiduNativeAdData(itemConfig, posId, nativeResponse)));
                    } catch (Throwable e) {
                        ZjLogger.logErrorWithStack(ERROR_SOURCE_CODE, "unknown error", e);
                    }
                }
                // If every entry failed to wrap, the list is empty and control falls through to
                // the empty-result failure below.
                if (adList != null && !adList.isEmpty()) {
                    loader.onLoaded(itemConfig, this);
                    return;
                }
            }
            // Reached for a null list, an empty list, or a list in which no entry could be
            // wrapped.
            loader.onFailure(itemConfig, 992008, "渠道返回为空");
        }
    }

    /**
     * Both SDK failure callbacks forward the SDK code and message to the loader, then also report
     * them through AdReporter with type 4.
     */
    @Override
    public void onNativeFail(int code, String message) {
        if (loader != null) {
            loader.onFailure(itemConfig, code, message);
            AdReporter.report(itemConfig, 4, code, message);
        }
    }

    /**
     * Handled exactly like onNativeFail.
     */
    @Override
    public void onNoAd(int code, String message) {
        if (loader != null) {
            loader.onFailure(itemConfig, code, message);
            AdReporter.report(itemConfig, 4, code, message);
        }
    }

    @Override
    public List<ZjNativeAdData> getAdList() {
        return adList;
    }

    @Override
    public void onLpClosed() {
    }

    @Override
    public void onVideoDownloadSuccess() {

    }

    @Override
    public void onVideoDownloadFailed() {

    }

    /**
     * Null until the first non-empty load; getAdList reads it after loader.onLoaded is called.
     */
    public List<ZjNativeAdData> adList;

    /**
     * Adapter between one Baidu NativeResponse and the ZjNativeAdDataAdapter interface. Its
     * getters read the response. As the response's interaction listener and the video view's
     * portrait listener, it relays events to eventListener and mediaListener.
     */
    public static class BaiduNativeAdData extends BaseFeedAd implements ZjNativeAdDataAdapter, NativeResponse.AdInteractionListener, IFeedPortraitListener {

        public final NativeResponse nativeResponse;
        /**
         * Copied from the item config at construction. It drives the video view's download frame
         * and the view-list split in bindAdToView.
         */
        public final boolean downloadConfirm;
        public final ItemConfig adConfig;

        /**
         * Either listener may be null; every callback checks before forwarding, so events that
         * arrive before the app sets a listener are dropped.
         */
        public ZjNativeAdEventListener eventListener;
        public ZjNativeAdMediaListener mediaListener;

        public BaiduNativeAdData(ItemConfig itemConfig, String posId, NativeResponse nativeResponse) {
            super(posId, 7);
            this.adConfig = itemConfig;
            this.nativeResponse = nativeResponse;
            this.downloadConfirm = itemConfig.config.isConfirmDialog();
        }

        @Override
        public void resume() {

        }

        @Override
        public void destroy() {

        }

        /**
         * The title, description, icon and image getters replace a null from the SDK with an empty
         * string, so callers never see null from them.
         */
        @Override
        public String getTitle() {
            String result = nativeResponse.getTitle();
            return result != null ? result : "";
        }

        @Override
        public String getDesc() {
            String result = nativeResponse.getDesc();
            return result != null ? result : "";
        }

        @Override
        public String getIconUrl() {
            String result = nativeResponse.getIconUrl();
            return result != null ? result : "";
        }

        @Override
        public String getImgUrl() {
            String result = nativeResponse.getImageUrl();
            return result != null ? result : "";
        }

        /**
         * Never returns null: a missing response, a null list or an empty list all yield a new
         * empty ArrayList; otherwise the SDK's own list is returned.
         */
        @Override
        public List<String> getImgList() {
            List<String> result = null;
            if (nativeResponse != null) {
                result = nativeResponse.getMultiPicUrls();
                if (result == null || result.size() <= 0) {
                    result = new ArrayList<>();
                }
            } else {
                result = new ArrayList<>();
            }
            return result;
        }

        /**
         * Maps the material type to a pattern code. VIDEO gives 2. HTML and NORMAL give 3 when
         * there is at least one multi-picture URL, otherwise 1 when the icon URL is non-blank,
         * otherwise 4. Any other type gives 0. For example, a NORMAL ad with two pictures and an
         * icon gives 3, because the picture check comes first.
         */
        @Override
        public int getAdPatternType() {
            int patternType;
            switch (nativeResponse.getMaterialType()) {
                case VIDEO:
                    patternType = 2;
                    break;
                case HTML:
                case NORMAL:
                    if (nativeResponse.getMultiPicUrls() != null && nativeResponse.getMultiPicUrls().size() > 0) {
                        patternType = 3;
                    } else if (StringUtils.isNotBlank(nativeResponse.getIconUrl())) {
                        patternType = 1;
                    } else {
                        patternType = 4;
                    }
                    break;
                default:
                    patternType = 0;
                    break;
            }
            return patternType;
        }

        @Override
        public int getPictureWidth() {
            return nativeResponse.getMainPicWidth();
        }

        @Override
        public int getPictureHeight() {
            return nativeResponse.getMainPicHeight();
        }

        @Override
        public int getVideoDuration() {
            return nativeResponse.getDuration();
        }

        /**
         * An ad counts as an app ad when the SDK action type is 2; getCTAText uses this to choose
         * its fallback label.
         */
        @Override
        public boolean isAppAd() {
            return nativeResponse.getAdActionType() == 2;
        }

        /**
         * Only a null button string is replaced; an empty string from the SDK is returned as is.
         */
        @Override
        public String getCTAText() {
            String result = nativeResponse.getActButtonString();
            if (result == null) {
                if (isAppAd()) {
                    result = "立即下载";
                } else {
                    result = "查看详情";
                }
            }
            return result;
        }

        @Override
        public double getAppPrice() {
            return 0;
        }

        /**
         * Converts the SDK download status to the adapter's status codes. Any value from 0 to 100
         * gives 4, 101 gives 8, 102 gives 32, 103 gives 1, 104 gives 16, and anything else, such
         * as a negative value, gives 0. A status of 45 therefore yields 4 here and 45 from
         * getProgress.
         */
        @Override
        public int getAppStatus() {
            int status = nativeResponse.getDownloadStatus();
            if (status >= 0 && status <= 100) {
                return 4;
            } else if (status == 101) {
                return 8;
            } else if (status == 102) {
                return 32;
            } else if (status == 103) {
                return 1;
            } else if (status == 104) {
                return 16;
            } else {
                return 0;
            }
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
        public int getECPM() {
            return 0;
        }

        @Override
        public String getECPMLevel() {
            return null;
        }

        @Override
        public void setNativeAdEventListener(ZjNativeAdEventListener zjNativeAdEventListener) {
            this.eventListener = zjNativeAdEventListener;
        }

        /**
         * Only video material gets a player. A FeedPortraitVideoView is added to the media view,
         * which must therefore be a ViewGroup, and is then muted, made clickable and started. The
         * media listener is stored first so the playback callbacks below reach it. onZjVideoReady
         * fires right after play() is called, not from an SDK callback. For other material nothing
         * is added.
         */
        @Override
        public void bindMediaView(com.zj.zjsdk.ad.natives.ZjMediaView zjMediaView, ZjNativeAdMediaListener zjNativeAdMediaListener) {
            this.mediaListener = zjNativeAdMediaListener;
            if (nativeResponse.getMaterialType() == NativeResponse.MaterialType.VIDEO) {
                FeedPortraitVideoView feedVideoView = new FeedPortraitVideoView(((View) zjMediaView).getContext());
                ((ViewGroup) zjMediaView).addView(feedVideoView);
                feedVideoView.setAdData(nativeResponse);
                feedVideoView.setVideoMute(true);
                feedVideoView.setCanClickVideo(true);
                feedVideoView.showFeedVideoCover(nativeResponse);
                feedVideoView.setUseDownloadFrame(downloadConfirm);
                feedVideoView.setFeedPortraitListener(this);
                feedVideoView.play();
                if (zjNativeAdMediaListener != null) {
                    zjNativeAdMediaListener.onZjVideoReady();
                }
            }
        }

        /**
         * One of the two lists passed on is always a new empty list. This object becomes the
         * interaction listener and so receives onADExposed and onAdClick.
         */
        @Override
        public void bindAdToView(Context context, ZjNativeAdContainer zjNativeAdContainer, FrameLayout.LayoutParams layoutParams, List<View> list) {
            // The download-confirm setting decides which of the two view lists receives the given views
            List<View> ctaViews = new ArrayList<>();
            nativeResponse.registerViewForInteraction(zjNativeAdContainer, downloadConfirm ? list : ctaViews, downloadConfirm ? ctaViews : list, this);
        }

        /**
         * Progress from the download status: 0 to 100 is returned directly, 101 and 103 count as
         * complete at 100, and everything else, including 102 and 104, gives 0.
         */
        @Override
        public int getProgress() {
            int status = nativeResponse.getDownloadStatus();
            if (status >= 0 && status <= 100) {
                return status;
            } else if (status == 101 || status == 103) {
                return 100;
            } else {
                return 0;
            }
        }

        /**
         * Returns the bundled logo drawable, or -1 if reading the resource id throws.
         */
        @Override
        public int getAdLogoResId() {
            try {
                return R.drawable.zj_sdk_logo_bd;
            } catch (Throwable e) {
                return -1;
            }
        }

        @Override
        public void onAdUnionClick() {

        }

        /**
         * Calls the base class reportClose with the item config, then tells the event listener the
         * ad was shown.
         */
        @Override
        public void onADExposed() {
            reportClose(adConfig);
            if (eventListener != null) {
                eventListener.onZjAdShown();
            }
        }

        /**
         * Calls reportSuccess with the item config, then tells the event listener about the click.
         */
        @Override
        public void onAdClick() {
            reportSuccess(adConfig);
            if (eventListener != null) {
                eventListener.onZjAdClicked();
            }
        }

        @Override
        public void onADExposureFailed(int i) {

        }

        @Override
        public void onADStatusChanged() {

        }

        /**
         * Playback callbacks come from the FeedPortraitVideoView registered in bindMediaView. Each
         * is forwarded to the matching media-listener method when a listener is set.
         */
        @Override
        public void playRenderingStart() {
            if (mediaListener != null) {
                mediaListener.onZjVideoStart();
            }
        }

        @Override
        public void playCompletion() {
            if (mediaListener != null) {
                mediaListener.onZjVideoCompleted();
            }
        }

        @Override
        public void playPause() {
            if (mediaListener != null) {
                mediaListener.onZjVideoPause();
            }
        }

        @Override
        public void playResume() {
            if (mediaListener != null) {
                mediaListener.onZjVideoResume();
            }
        }

        /**
         * The SDK gives no detail with a playback error, so a fixed ZjAdError with code 993009 is
         * sent.
         */
        @Override
        public void playError() {
            if (mediaListener != null) {
                mediaListener.onZjVideoError(new ZjAdError(993009, "视频播放出错"));
            }
        }

        @Override
        public void pauseBtnClick() {

        }
    }

}
