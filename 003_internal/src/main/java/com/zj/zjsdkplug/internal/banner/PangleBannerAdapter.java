/*
 * Connects the Pangle banner SDK to the plugin's banner base class. loadAd clears the ready and
 * shown flags, checks the activity, and requests a banner sized by getBannerSize, with this
 * adapter as the load listener. onAdLoaded stores the ad, marks it ready and tells the loader.
 * After that, show places the ad's view in the container and attaches this adapter as the
 * interaction listener. Shows, clicks and dismissals are then forwarded to the AdCallback, and a
 * dismissal also tears the view down through destroyView. show only works after a successful load;
 * otherwise it reports error 993003.
 */
package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdParams;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.DisplayUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

public class PangleBannerAdapter extends BannerAdBase implements PAGBannerAdLoadListener, PAGBannerAdInteractionListener {

    /**
     * Tag passed as the error code to every ZjLogger error call in this class, and used as the
     * prefix of load-failure reports.
     */
    public static final String PANGLE_ERROR_CODE = "-409";

    /**
     * Set only when a load succeeds and cleared by destroyView; show needs it non-null together
     * with ready.
     */
    public PAGBannerAd bannerAd;

    public PangleBannerAdapter(AdLoader loader, Activity activity, String slotCode, ItemConfig config, AdCallback listener, ViewGroup container, AdParams adParams) {
        super(loader, activity, slotCode, config, listener, container, adParams);
    }

    @Override
    public void show() {
        // With no listener, show does nothing, because neither a success nor an error could be
        // delivered.
        AdCallback adListener = this.listener;
        if (adListener != null) {
            if (this.bannerAd != null && this.ready) {
                try {
                    // Clears the container so an earlier banner doesn't stay beside the new one; a
                    // failure here is only logged and the add still runs.
                    this.container.removeAllViews();
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(PANGLE_ERROR_CODE, "setVisibility error", e);
                }
                try {
                    // The listener is attached at show time, so onAdShowed, onAdClicked and
                    // onAdDismissed only start arriving once the view is placed.
                    this.bannerAd.setAdInteractionListener(this);
                    if (adSize.layoutParams != null) {
                        this.container.addView(this.bannerAd.getBannerView(), adSize.layoutParams);
                    } else {
                        this.container.addView(this.bannerAd.getBannerView());
                    }
                } catch (Throwable e) {
                    ZjLogger.logErrorWithStack(PANGLE_ERROR_CODE, "addView error", e);
                    ErrorReporter.report(e, "", this.listener, slot, 993002);
                }
            } else {
                // Reached when nothing has loaded yet, or when a newer loadAd has reset ready.
                adListener.onError(slot, 993003, "");
            }
        }
    }

    @Override
    public void loadAd() {
        // Without a loader there is nowhere to send the load result, so the request is skipped.
        if (loader == null) {
            return;
        }
        // Both flags are reset before any check, so an earlier load can't let show or onAdShowed
        // act on this request.
        this.ready = false;
        this.shown = false;

        if (activity == null || activity.isFinishing()) {
            loader.onFailure(slot, 992012, "Activity为空或Finished");
            return;
        }

        try {
            // Because this adapter is the load listener, the outcome arrives in onAdLoaded or
            // onError.
            PAGBannerAd.loadAd(slot.name, new PAGBannerRequest(getBannerSize(activity)), this);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(PANGLE_ERROR_CODE, "PAGInterstitialAd.loadAd error", e);
            ErrorCallbackReporter.report(e, PANGLE_ERROR_CODE + '_', loader, slot, 992002);
        }
    }

    /**
     * Uses adSize.size unchanged when it is set. Otherwise the width is the container's width in
     * dp if it has been laid out, or the screen width in dp, and the height is the width divided
     * by 6.4. Example: a width of 360 dp gives 360 / 6.4 = 56.25, cut to 56.
     */
    public final PAGBannerSize getBannerSize(Context context) {
        float width;
        float height;
        if (adSize.size != null) {
            width = adSize.size.getWidth();
            height = adSize.size.getHeight();
        } else {
            try {
                width = DisplayUtils.getScreenWidthDp(context);
                if (this.container != null && this.container.getWidth() > 0) {
                    width = DisplayUtils.pxToDp(context, this.container.getWidth());
                }
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(PANGLE_ERROR_CODE, "size error", e);
                // If reading the sizes throws, the width falls back to 1080 px converted to dp.
                width = DisplayUtils.pxToDp(context, 1080.0F);
            }
            height = (int) (width / 6.4F);//固定宽高比
        }
        return new PAGBannerSize((int) width, (int) height);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // The failure goes to both the loader and AdReporter, and only when a loader exists.
        if (loader != null) {
            loader.onFailure(slot, errorCode, errorMsg);
            AdReporter.report(slot, 4, errorCode, errorMsg);
        }
    }

    @Override
    public void onAdLoaded(PAGBannerAd ad) {
        setBannerAd(ad);
    }

    /**
     * The ad is stored and ready is set before loader.onLoaded, so the loader can call show at
     * once.
     */
    public void setBannerAd(PAGBannerAd bannerAd) {
        this.bannerAd = bannerAd;
        if (loader != null) {
            this.ready = true;
            loader.onLoaded(this.slot, this);
        }
    }

    @Override
    public void destroyView() {
        // The banner view is detached from whatever parent holds it, then the ad is destroyed;
        // each step's failure is logged and doesn't stop the next.
        if (bannerAd != null) {
            View bannerView = bannerAd.getBannerView();
            if (bannerView != null) {
                try {
                    ViewParent parent = bannerAd.getBannerView().getParent();
                    if (parent != null) {
                        ((ViewGroup) parent).removeView(bannerView);
                    }
                } catch (Throwable e) {
                    ZjLogger.logNonSdkException(e);
                }
            }
        }
        if (bannerAd != null) {
            try {
                bannerAd.destroy();
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(PANGLE_ERROR_CODE, "destroy error", e);
            }
        }
        // Cleared so a later show reports an error instead of reusing a destroyed ad.
        bannerAd = null;
    }

    @Override
    public void onAdShowed() {
        // Guards onShow so it fires once per load; loadAd clears the flag again.
        if (!shown) {
            if (listener != null) {
                listener.onShow(slot);
            }
            shown = true;
        }
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onClick(slot);
        }
    }

    @Override
    public void onAdDismissed() {
        if (listener != null) {
            listener.onClose(slot);
        }
        // onClose is sent first, then the view is removed and the ad destroyed.
        destroyView();
    }
}
