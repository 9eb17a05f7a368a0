package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdParams;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.List;

/**
 * Kuaishou banner (platform 1): Kuaishou has no banner format, so one template feed ad of the
 * banner's width stands in the container.
 */
public class BannerSourceType1 extends BannerAdBase implements KsLoadManager.FeedAdListener, KsFeedAd.AdInteractionListener {
    public static final String PLATFORM_CODE = "-401";
    public View bannerView;
    /** Put into the container (the network may report its show before that). */
    public boolean placed;
    public KsFeedAd feedAd;

    public BannerSourceType1(AdLoader loader, Activity activity, String posId, ItemConfig item, AdCallback listener, ViewGroup container, AdParams adParams) {
        super(loader, activity, posId, item, listener, container, adParams);
    }

    @Override
    public void loadAd() {
        if (loader == null) return;
        ready = false;
        shown = false;
        if (activity == null || activity.isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        try {
            KsLoadManager manager = KsAdSDK.getLoadManager();
            if (manager == null) {
                loader.onFailure(itemConfig, 992006, "渠道初始化未完成");
                return;
            }
            KsScene scene = new KsScene.Builder(Long.parseLong(itemConfig.name.trim())).adNum(1).width(widthDp()).build();
            manager.loadConfigFeedAd(scene, this);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(PLATFORM_CODE, "loadAd error", e);
            ErrorCallbackReporter.report(e, PLATFORM_CODE + "_", loader, itemConfig, 992002);
        }
    }

    /** The width asked for, in dp (the app's size, else the container's or the screen's). */
    public final int widthDp() {
        int px = adSize != null && adSize.size != null && adSize.size.getWidth() > 0 ? adSize.size.getWidth()
                : container != null && container.getWidth() > 0 ? container.getWidth()
                : activity.getResources().getDisplayMetrics().widthPixels;
        return (int) (px / activity.getResources().getDisplayMetrics().density);
    }

    /** The height asked for, in dp (0: the network's own). */
    public final int heightDp() {
        int px = adSize != null && adSize.size != null && adSize.size.getHeight() > 0 ? adSize.size.getHeight() : 0;
        return (int) (px / activity.getResources().getDisplayMetrics().density);
    }

    public final void loaded(View view) {
        if (loader == null) return;
        if (view == null) {
            failed(992008, "渠道返回为空");
            return;
        }
        bannerView = view;
        ready = true;
        loader.onLoaded(itemConfig, this);
    }

    public final void failed(int code, String msg) {
        if (loader != null) {
            loader.onFailure(itemConfig, code, msg);
            AdReporter.report(itemConfig, 4, code, msg);
        }
    }

    @Override
    public void show() {
        if (listener == null) return;
        try {
            if (bannerView == null || !ready) {
                listener.onError(itemConfig, 993003, "");
                return;
            }
            if (placed) {
                listener.onError(itemConfig, 993004, "广告已展示过，请重新请求");
                return;
            }
            if (container == null) {
                listener.onError(itemConfig, 992011, "容器不能为空");
                return;
            }
            if (bannerView.getParent() instanceof ViewGroup) ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            container.removeAllViews();
            container.addView(bannerView, adSize != null && adSize.layoutParams != null ? adSize.layoutParams
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            placed = true;
            listener.onView(bannerView);
            // Kuaishou reports the show itself when the view is attached
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(PLATFORM_CODE, "show error", e);
            ErrorReporter.report(e, "", listener, itemConfig, 993002);
        }
    }

    public final void onShown() {
        shown = true;
        if (listener != null) listener.onShow(itemConfig);
    }

    public final void onClicked() {
        if (listener != null) listener.onClick(itemConfig);
    }

    public final void onClosed() {
        if (container != null && bannerView != null) container.removeView(bannerView);
        if (listener != null) listener.onClose(itemConfig);
    }

    @Override
    public void destroyView() {
        feedAd = null;
        bannerView = null;
    }

    @Override
    public void onError(int code, String msg) {
        failed(code, msg);
    }

    @Override
    public void onFeedAdLoad(List<KsFeedAd> ads) {
        if (ads == null || ads.isEmpty()) {
            failed(992008, "渠道返回为空");
            return;
        }
        feedAd = ads.get(0);
        feedAd.setAdInteractionListener(this);
        loaded(feedAd.getFeedView(activity));
    }

    @Override
    public void onAdClicked() {
        onClicked();
    }

    @Override
    public void onAdShow() {
        onShown();
    }

    @Override
    public void onDislikeClicked() {
        onClosed();
    }

    @Override
    public void onDownloadTipsDialogShow() {
    }

    @Override
    public void onDownloadTipsDialogDismiss() {
    }
}
