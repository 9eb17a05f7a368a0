/*
 * Connects the Windmill banner SDK to the plugin's banner base class. loadAd builds a new
 * WMBannerView for each request, with this adapter as its listener. onAdLoadSuccess marks the view
 * ready and notifies the loader. show places the view at most once per load, using the caller's
 * layout params or ones computed by buildLayoutParams. The SDK's shown callback reports network
 * details through onResult. Closing destroys the view before onClose is sent, and auto-refresh
 * callbacks are ignored.
 */
package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.banner.WMBannerAdListener;
import com.windmill.sdk.banner.WMBannerAdRequest;
import com.windmill.sdk.banner.WMBannerView;
import com.windmill.sdk.models.AdInfo;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdParams;
import com.zj.zjsdkplug.internal.adinfo.AdInfoUtils;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.DisplayUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

public class WindmillBannerAdapter extends BannerAdBase implements WMBannerAdListener {
    /**
     * Tag passed to ZjLogger and used as the prefix of load-failure reports.
     */
    public static final String WINDMILL_ERROR_CODE = "-407";
    /**
     * The same object loads and displays the ad; it is recreated in each loadAd and nulled by
     * destroyView.
     */
    public WMBannerView bannerView;

    public WindmillBannerAdapter(AdLoader loader, Activity activity, String slotCode, ItemConfig config, AdCallback listener, ViewGroup container, AdParams adParams) {
        super(loader, activity, slotCode, config, listener, container, adParams);
    }

    @Override
    public void show() {
        AdCallback adListener = this.listener;
        if (adListener != null) {
            try {
                if (this.bannerView != null) {
                    // Checks run in order: not ready gives 993003, and already placed gives 993004
                    // with a message that the ad was already shown and must be requested again.
                    if (!this.ready) {
                        adListener.onError(this.slot, 993003, "");
                    } else if (this.shown) {
                        adListener.onError(this.slot, 993004, "广告已展示过，请重新请求");
                    } else {
                        // shown is set before the view is added, so if addView throws, a second
                        // show still gets 993004.
                        this.shown=true;
                        this.container.removeAllViews();
                        this.container.addView(this.bannerView, adSize.layoutParams == null?this.buildLayoutParams():adSize.layoutParams);
                    }
                } else {
                    adListener.onError(this.slot, 993003, "");
                }
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(WINDMILL_ERROR_CODE, "addView error", e);
                ErrorReporter.report(e, "", this.listener, slot, 993002);
            }
        }
    }

    /**
     * Width is adSize.size's width converted from dp to px when it is positive. Otherwise it is
     * the larger of the container width and 60% of the screen width, then capped at the screen
     * width, and the height is width / 6.4 rounded. Example: on a 1080 px screen with an
     * unmeasured container, max(0, 648) = 648 px, and the height is round(101.25) = 101.
     */
    public final ViewGroup.LayoutParams buildLayoutParams() {
        if (container.getContext() != null) {
            try {
                float screenWidth = container.getContext().getResources().getDisplayMetrics().widthPixels;
                float containerWidth = container.getWidth();
                float targetWidth = adSize.size != null ? adSize.size.getWidth() : 0;
                if (targetWidth > 0) {
                    targetWidth = DisplayUtils.dpToPx(container.getContext(), targetWidth);
                } else {
                    // The 60% floor gives a usable width even when the container hasn't been laid
                    // out and reports 0.
                    targetWidth = Math.max(containerWidth, screenWidth * 0.6f);
                }
                targetWidth = Math.min(targetWidth, screenWidth);
                return new ViewGroup.LayoutParams((int) targetWidth, Math.round(targetWidth / 6.4f));
            } catch (Throwable e) {
                ZjLogger.logNonSdkException(e);
            }
        }
        // Used when the container has no context or the computation threw.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void loadAd() {
        if (loader == null) {
            return;
        }
        // Both flags are reset before the activity check, so a failed request leaves nothing
        // showable.
        this.ready = false;
        this.shown = false;

        if (activity == null || activity.isFinishing()) {
            loader.onFailure(slot, 992012, "Activity为空或Finished");
            return;
        }
        try {
            WMBannerAdRequest request = new WMBannerAdRequest(this.slot.name, "", null);
            bannerView = new WMBannerView(activity);
            bannerView.setAdListener(this);
            bannerView.loadAd(request);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(WINDMILL_ERROR_CODE, "load error", e);
            ErrorCallbackReporter.report(e, WINDMILL_ERROR_CODE + '_', loader, slot, 992002);
        }
    }

    @Override
    public void destroyView() {
        if (bannerView != null) {
            try {
                ViewParent parent = bannerView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(bannerView);
                }
            } catch (Throwable e) {
                ZjLogger.logNonSdkException(e);
            }
            try {
                bannerView.destroy();
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(WINDMILL_ERROR_CODE, "destroy error", e);
            }
        }
        bannerView = null;
    }

    @Override
    public void onAdClicked(AdInfo adInfo) {
        if (listener != null) {
            this.listener.onClick(slot);
        }
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        destroyView();
        if (listener != null) {
            this.listener.onClose(slot);
        }
    }

    @Override
    public void onAdShown(AdInfo adInfo) {
        if (listener != null) {
            // Passes the network placement id, network id and network name; onShow is never called
            // in this class, and double showing is blocked in show instead.
            listener.onResult(slot, adInfo.getNetworkPlacementId(), AdInfoUtils.getNetworkId(adInfo), AdInfoUtils.getNetworkName(adInfo));
        }
    }
    @Override
    public void onAdLoadError(WindMillError adError, String placementId) {
        // Load failures go to both the loader and AdReporter with the SDK's code and message.
        loader.onFailure(slot, adError.getErrorCode(), adError.getMessage());
        AdReporter.report(slot, 4, adError.getErrorCode(), adError.getMessage());

    }

    @Override
    public void onAdLoadSuccess(String placementId) {
        // ready is set even when there is no loader to notify.
        ready =true;
        if(loader != null){
            loader.onLoaded(slot,this);
        }
    }

    /**
     * Auto-refresh results are not forwarded, so the loader and listener only see the first load.
     */
    @Override
    public void onAdAutoRefreshFail(WindMillError adError, String placementId) {

    }

    @Override
    public void onAdAutoRefreshed(AdInfo adInfo) {

    }

}
