/*
 * Loads native ads from the ZjDsp SDK and wraps each ZjDspNativeAd as a ZjNativeAdData for the
 * host app. loadAd checks the Activity, caps the requested count, builds a ZjDspNativeAdProvider
 * with this object as its listener, sets the app id and download-confirm flag, and starts the
 * request. The provider answers through onNativeAdLoaded or onNativeAdLoadFailed, which report to
 * the owning loader; on success adList holds the wrapped ads for getAdList. Each ZjDspNativeAdData
 * returns raw SDK text plus fixed values for the other fields, and relays show, click and error
 * events to the app's listener.
 */
package com.zj.zjsdkplug.internal.nativead;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.zj.zjdsp.ad.ZjDspNativeAd;
import com.zj.zjdsp.ad.ZjDspNativeAdListener;
import com.zj.zjdsp.ad.ZjDspNativeAdProvider;
import com.zj.zjdsp.ad.assist.ZjDspAdError;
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
import com.zj.zjsdkplug.internal.config.ConfigManager;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.contentvideo.ErrorFormatter;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ErrorUtils;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ZjDspNativeLoader extends AdContext implements AdLoader<List<ZjNativeAdData>>, ZjDspNativeAdProvider.NativeAdProviderListener {

    /**
     * Tag used when this loader logs errors; the error reporter gets the same code with a trailing
     * underscore.
     */
    public static final String ERROR_SOURCE_CODE = "-704";

    public final WeakReference<Activity> activityRef;
    /**
     * A value of 0 requests one ad and keeps only the first one returned; other values are capped
     * at 3 for the request.
     */
    public final int adCount;

    public ZjDspNativeLoader(Activity activity, com.zj.zjsdkplug.internal.loader.AdLoader loader, String posId, ItemConfig itemConfig, int adCount) {
        super(loader, posId, itemConfig);
        this.activityRef = new WeakReference<>(activity);
        this.adCount = adCount;
    }

    @Override
    public void loadAd() {
        if (loader != null) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
                return;
            }
            // Number sent to the provider: 0 becomes 1 and other values are capped at 3, so 5
            // requests 3 and 2 requests 2. A negative count passes through min unchanged.
            int realAdCount;
            if (adCount == 0) {
                realAdCount = 1;
            } else {
                realAdCount = Math.min(adCount, 3);
            }
            try {
                ZjDspNativeAdProvider provider;
                try {
                    provider = new ZjDspNativeAdProvider(activityRef.get(), itemConfig.name, this);
                } catch (Throwable e) {
                    // Fall back to the four-argument constructor, looked up by reflection
                    provider = (ZjDspNativeAdProvider) Class.forName("com.zj.zjdsp.ad.ZjDspNativeAdProvider").getConstructor(Activity.class, String.class, String.class, ZjDspNativeAdProvider.NativeAdProviderListener.class).newInstance(activityRef.get(), posId, itemConfig.name, this);
                }
                // The app id is looked up in order: app_id, then pm_app_id, then the app id of
                // platform 10 from the global SDK config. A blank final value leaves the
                // provider's app id unset.
                String appId = itemConfig.config.getString("app_id");
                if (TextUtils.isEmpty(appId)) {
                    appId = itemConfig.config.getString("pm_app_id");
                }
                if (TextUtils.isEmpty(appId)) {
                    ConfigManager configManager = ConfigManager.ManagerHolder.getInstance();
                    appId = configManager.getSdkConfig().getPlatformInfo(10).appId;
                }
                if (StringUtils.isNotBlank(appId)) {
                    // setAppId and isDownloadConfirm each run in their own try block, so if either
                    // call throws, the error is ignored and the request still goes out.
                    try {
                        provider.setAppId(appId);
                    } catch (Throwable e) {
                    }
                }
                try {
                    // A download_confirm value of 1 turns the confirm dialog on; a missing key
                    // defaults to 0, which leaves it off.
                    provider.isDownloadConfirm(itemConfig.config.optInt("download_confirm", 0) == 1);
                } catch (Throwable e) {
                }
                provider.loadAd(realAdCount);
            } catch (Throwable e2) {
                ZjLogger.logErrorWithStack(ERROR_SOURCE_CODE, "loadAd error", e2);
                ErrorCallbackReporter.report(e2, "-704_", loader, itemConfig, 992002);
            }
        }
    }

    @Override
    public void onNativeAdLoaded(List<ZjDspNativeAd> list) {
        if (loader != null) {
            if (list != null && list.size() > 0) {
                // Each non-empty callback replaces adList with a new list; entries that throw
                // while being wrapped are logged and skipped.
                adList = new LinkedList<>();
                for (ZjDspNativeAd nativeAd : list) {
                    // Without a requested count only the first ad is kept
                    if (adCount == 0 && adList.size() > 0) {
                        break;
                    }
                    try {
                        adList.add(new ZjNativeAdData(new ZjDspNativeAdData(itemConfig, posId, nativeAd)));
                    } catch (Throwable e) {
                        ZjLogger.logErrorWithStack(ERROR_SOURCE_CODE, "unknown error", e);
                    }
                }
                // If no entry survived wrapping, control falls through to the empty-result failure
                // with code 992008.
                if (adList != null && !adList.isEmpty()) {
                    loader.onLoaded(itemConfig, this);
                    return;
                }
            }
            loader.onFailure(itemConfig, 992008, "渠道返回为空");
        }
    }

    /**
     * Forwards the SDK error code and message to the loader and reports them through AdReporter
     * with type 4.
     */
    @Override
    public void onNativeAdLoadFailed(ZjDspAdError dspAdError) {
        if (loader != null) {
            loader.onFailure(itemConfig, dspAdError.getErrorCode(), dspAdError.getErrorMsg());
            AdReporter.report(itemConfig, 4, dspAdError.getErrorCode(), dspAdError.getErrorMsg());
        }
    }

    @Override
    public List<ZjNativeAdData> getAdList() {
        return adList;
    }

    /**
     * Null until a non-empty load; getAdList returns it once loader.onLoaded has been called.
     */
    public List<ZjNativeAdData> adList;

    /**
     * Wraps one ZjDspNativeAd. It becomes the ad's ZjDspNativeAdListener during bindAdToView and
     * relays show, failure and click events to eventListener.
     */
    public static class ZjDspNativeAdData extends BaseFeedAd implements ZjNativeAdDataAdapter, ZjDspNativeAdListener {

        public final ZjDspNativeAd dspNativeAd;
        public final ItemConfig adConfig;

        public ZjNativeAdEventListener eventListener;

        public ZjDspNativeAdData(ItemConfig itemConfig, String posId, ZjDspNativeAd dspNativeAd) {
            super(posId, 7);
            this.adConfig = itemConfig;
            this.dspNativeAd = dspNativeAd;
        }

        @Override
        public void resume() {

        }

        @Override
        public void destroy() {

        }

        /**
         * Unlike the Baidu adapter, the text getters return the SDK values unchanged, so null may
         * reach the caller; the icon URL is the ad's logo.
         */
        @Override
        public String getTitle() {
            return dspNativeAd.getTitle();
        }

        @Override
        public String getDesc() {
            return dspNativeAd.getDesc();
        }

        @Override
        public String getIconUrl() {
            return dspNativeAd.getLogo();
        }

        @Override
        public String getImgUrl() {
            return dspNativeAd.getImage();
        }

        /**
         * The remaining fields are fixed: an empty picture list, pattern 1, zero sizes and
         * duration, never an app ad, and a fixed call-to-action label.
         */
        @Override
        public List<String> getImgList() {
            return new ArrayList<>();
        }

        @Override
        public int getAdPatternType() {
            return 1;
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
        public int getVideoDuration() {
            return 0;
        }

        @Override
        public boolean isAppAd() {
            return false;
        }

        @Override
        public String getCTAText() {
            return "查看详情";
        }

        @Override
        public double getAppPrice() {
            return 0;
        }

        @Override
        public int getAppStatus() {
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
         * No media view is set up for these ads. The media listener is not kept, so it never
         * receives playback events.
         */
        @Override
        public void bindMediaView(com.zj.zjsdk.ad.natives.ZjMediaView zjMediaView, ZjNativeAdMediaListener zjNativeAdMediaListener) {

        }

        /**
         * Views are bound before the listener is attached, so show and click events reach this
         * object only when both calls succeed. If either call throws, the error goes to
         * eventListener as code 993002, which requires setNativeAdEventListener to be called
         * before binding.
         */
        @Override
        public void bindAdToView(Context context, ZjNativeAdContainer container, FrameLayout.LayoutParams layoutParams, List<View> clickViews) {
            try {
                dspNativeAd.bindView(container, clickViews);
                dspNativeAd.setAdListener(this);
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack("NativeAda", "bindView error", e);
                if (eventListener != null) {
                    eventListener.onZjAdError(new ZjAdError(993002, ErrorFormatter.describeError(e, "-704_")));
                }
            }
        }

        @Override
        public int getProgress() {
            return 0;
        }

        @Override
        public int getAdLogoResId() {
            return -1;
        }

        /**
         * Calls reportClose with the item config, then tells the event listener the ad was shown.
         */
        @Override
        public void onAdShow(ZjDspNativeAd zjDspNativeAd) {
            reportClose(adConfig);
            if (eventListener != null) {
                eventListener.onZjAdShown();
            }
        }

        /**
         * The listener gets the message after it passes through ErrorUtils, while AdReporter
         * receives the raw SDK message; the report is made even when no listener is set.
         */
        @Override
        public void onAdFail(ZjDspNativeAd zjDspNativeAd, ZjDspAdError adError) {
            if (eventListener != null) {
                eventListener.onZjAdError(new ZjAdError(adError.getErrorCode(), ErrorUtils.getErrorMessage(adError.getErrorMsg())));
            }
            AdReporter.report(adConfig, 4, adError.getErrorCode(), adError.getErrorMsg());
        }

        /**
         * Calls reportSuccess with the item config, then tells the event listener about the click.
         */
        @Override
        public void onAdClicked(ZjDspNativeAd zjDspNativeAd) {
            reportSuccess(adConfig);
            if (eventListener != null) {
                eventListener.onZjAdClicked();
            }
        }

        @Override
        public void onDownloadConfirmDialogShow() {
        }

        @Override
        public void onDownloadConfirmDialogDismiss() {
        }

    }

}
