/*
 * Requests native ads from the Dsp SDK for one slot and wraps each returned ad so the rest of the
 * SDK can handle it like any other native ad. loadAd builds a DspNativeAdRequest from the slot
 * config and registers this object as the SDK listener. The SDK then calls either onLoadError or
 * onNativeAdLoad, and these report back to the shared loader through onFailure or onLoaded. The
 * wrapped ads are kept in ads for getAds. Each DspNativeAdData relays show, click and error events
 * to whatever ZjNativeAdEventListener the caller sets.
 */
package com.zj.zjsdkplug.internal.nativead;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.ipd.dsp.Dsp;
import com.ipd.dsp.ad.DspNativeAd;
import com.ipd.dsp.api.DspLoadManager;
import com.ipd.dsp.request.DspNativeAdRequest;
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
import com.zj.zjsdkplug.internal.config.ConfigManager;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.contentvideo.ErrorFormatter;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DspNativeAdLoader extends AdContext implements AdLoader<List<ZjNativeAdData>>, DspLoadManager.NativeAdListener {
    /**
     * Prefix for log lines. With an underscore appended, it also prefixes the error descriptions
     * passed to ErrorCallbackReporter and ErrorFormatter.
     */
    public static final String ERROR_TAG = "-704";

    /**
     * Requested ad count exactly as the caller gave it. A value of 0 means one ad, and larger
     * values are capped at three in the request.
     */
    public final int maxAdCount;
    /**
     * Stays null until onNativeAdLoad wraps at least one ad.
     */
    public List<ZjNativeAdData> ads;

    public DspNativeAdLoader(com.zj.zjsdkplug.internal.loader.AdLoader loader, String posId, ItemConfig itemConfig, int number) {
        super(loader, posId, itemConfig);
        maxAdCount = number;
    }

    @Override
    public List<ZjNativeAdData> getAds() {
        return ads;
    }

    @Override
    public void loadAd() {
        // Without a loader there is nobody to notify, so the request is skipped and no callback is
        // made.
        if (loader == null) {
            return;
        }
        try {
            DspLoadManager adManager = Dsp.getLoadManager();
            // The SDK has no manager before it is initialized, and that case is reported as
            // failure 992006 instead of a load.
            if (adManager == null) {
                if (loader != null) {
                    loader.onFailure(slot, 992006, "渠道初始化未完成");
                }
                return;
            }

            DspNativeAdRequest request = new DspNativeAdRequest(slot.name);
            // app id: slot setting first, then the platform-wide one
            String mAppId = slot.config.getString("app_id");
            // An empty app_id falls back to the pm_app_id key. Only if that is also empty is the
            // appId of platform entry 10 in the SDK config used.
            if (TextUtils.isEmpty(mAppId)) {
                mAppId = slot.config.getString("pm_app_id");
            }
            if (TextUtils.isEmpty(mAppId)) {
                mAppId = ConfigManager.getInstance().getSdkConfig().getPlatformInfo(10).appId;
            }
            // If every source is blank, the request goes out without an app id. Errors from
            // setAppId are swallowed, so they never stop the load.
            if (StringUtils.isNotBlank(mAppId)) {
                try {
                    request.setAppId(mAppId);
                } catch (Throwable ignore) {
                }
            }
            try {
                // Only a download_confirm value of exactly 1 turns confirmation on. A missing key
                // defaults to 0.
                request.isDownloadConfirm(slot.config.getInt("download_confirm", 0) == 1);
            } catch (Throwable ignore) {
            }

            // Examples: a maxAdCount of 0 asks for 1 ad, 2 asks for 2, and 5 is capped to 3.
            request.setAdNum(maxAdCount == 0 ? 1 : Math.min(maxAdCount, 3));
            adManager.loadNativeAd(request, this);
        } catch (Throwable t) {
            // Any throw while building or sending the request is logged and turned into failure
            // 992002 on the loader.
            ZjLogger.logErrorWithStack(ERROR_TAG, "loadAd error", t);
            ErrorCallbackReporter.report(t, ERROR_TAG + "_", loader, slot, 992002);
        }
    }

    @Override
    public void onLoadError(int code, String msg) {
        if (loader != null) {
            loader.onFailure(slot, code, msg);
            AdReporter.report(slot, 4, code, msg);
        }
    }

    @Override
    public void onNativeAdLoad(@NonNull List<DspNativeAd> list) {
        if (loader == null) {
            return;
        }

        if (list.size() > 0) {
            ads = new LinkedList<>();
            for (DspNativeAd ad : list) {
                // With maxAdCount 0, only the first wrapped ad is kept. Otherwise every ad the SDK
                // returned is wrapped, even beyond the requested count.
                if (maxAdCount == 0 && ads.size() > 0) {
                    break;
                }
                try {
                    ZjNativeAdData zjAd = new ZjNativeAdData(new DspNativeAdData(slot, posId, ad));
                    ads.add(zjAd);
                } catch (Throwable t) {
                    // An ad that fails to wrap is logged and skipped, so the rest of the list
                    // still loads.
                    ZjLogger.logErrorWithStack(ERROR_TAG, "unknown error", t);
                }
            }

            // If every ad failed to wrap, control falls through to the empty-result failure below.
            if (ads != null && !ads.isEmpty()) {
                loader.onLoaded(slot, this);
                return;
            }
        }

        // Reached for an empty list or when no ad could be wrapped, and reported as code 992008.
        loader.onFailure(slot, 992008, "渠道返回为空");
    }

    /**
     * Adapts one DspNativeAd to ZjNativeAdDataAdapter. It has no video support, so the video,
     * download, price and size getters return fixed values and the media, destroy and resume hooks
     * do nothing.
     */
    public static class DspNativeAdData extends BaseFeedAd implements ZjNativeAdDataAdapter, DspNativeAd.InteractionListener {

        public final DspNativeAd nativeAd;
        public final ItemConfig adSlot;
        /**
         * Set by the caller through setNativeAdEventListener. Events that arrive while it is null
         * are not forwarded to anyone.
         */
        public ZjNativeAdEventListener eventListener;

        public DspNativeAdData(ItemConfig adSlot, String posId, DspNativeAd ad) {
            super(posId, 7);
            this.adSlot = adSlot;
            this.nativeAd = ad;
        }

        @Override
        public boolean isAppAd() {
            return nativeAd.isAppAd();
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
        public int getAppStatus() {
            return 0;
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
        public String getTitle() {
            return nativeAd.getTitle();
        }

        @Override
        public String getDesc() {
            return nativeAd.getDesc();
        }

        @Override
        public String getCTAText() {
            // The button text is chosen by ad type: one label for app ads and another for all
            // others.
            return nativeAd.isAppAd() ? "立即下载" : "查看详情";
        }

        @Override
        public List<String> getImgList() {
            // The SDK exposes a single image, so this list always holds exactly one URL, and that
            // URL may be null.
            return Collections.singletonList(nativeAd.getImage());
        }

        @Override
        public String getImgUrl() {
            return nativeAd.getImage();
        }

        @Override
        public String getIconUrl() {
            return nativeAd.getLogo();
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
        public int getAdLogoResId() {
            return -1;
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
        public int getAdPatternType() {
            return 1;
        }

        @Override
        public void setNativeAdEventListener(ZjNativeAdEventListener listener) {
            eventListener = listener;
        }

        @Override
        public void bindAdToView(final Context context, ZjNativeAdContainer container, FrameLayout.LayoutParams layoutParams, List<View> views) {
            try {
                // The listener is registered before binding so that show and click callbacks from
                // the bound view reach this object. The layout params are not passed on to this
                // SDK.
                nativeAd.setInteractionListener(this);
                nativeAd.bindAdView(container, views);
            } catch (Throwable t) {
                ZjLogger.logErrorWithStack("NativeAda", "bindView error", t);
                // A binding failure is logged and reported to the caller as error 993002, with the
                // throwable described under this loader's tag.
                if (eventListener != null) {
                    eventListener.onZjAdError(new ZjAdError(993002, ErrorFormatter.describeError(t, ERROR_TAG + "_")));
                }
            }
        }

        @Override
        public void bindMediaView(ZjMediaView mediaView, ZjNativeAdMediaListener mediaListener) {

        }

        @Override
        public void destroy() {

        }

        @Override
        public void resume() {

        }

        @Override
        public void onNativeAdShow() {
            reportClose(adSlot);
            if (eventListener != null) {
                eventListener.onZjAdShown();
            }
        }

        @Override
        public void onNativeAdClick() {
            reportSuccess(adSlot);
            if (eventListener != null) {
                eventListener.onZjAdClicked();
            }
        }

        @Override
        public void onNativeAdError(int code, String msg) {
            if (eventListener != null) {
                eventListener.onZjAdError(new ZjAdError(code, msg));
            }
            // The SDK error is recorded with AdReporter whether or not a listener is set.
            AdReporter.report(adSlot, 4, code, msg);
        }

        @Override
        public void onDownloadConfirmDialogShow() {

        }

        @Override
        public void onDownloadConfirmDialogDismiss() {

        }
    }
}
