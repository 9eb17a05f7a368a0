/*
 * This is the base for banners that deliver a single view. loadAd resets state and calls the
 * subclass's load, which answers through loaded or failed. show places the kept view into the
 * container once. The network's own show, click and close events come back through onShown,
 * onClicked and onClosed, which pass them on to the listener.
 */
package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdParams;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

/**
 * A banner whose network hands over one view: the view is kept when loaded and put into the
 * container once; the network reports the show itself when the view is attached.
 */
public abstract class ViewBannerAd extends BannerAdBase {
    public View bannerView;
    /** Put into the container (the network may report its show before that). */
    public boolean placed;
    private final String logCode;

    public ViewBannerAd(AdLoader loader, Activity activity, String posId, ItemConfig item, AdCallback listener, ViewGroup container, AdParams adParams, String logCode) {
        super(loader, activity, posId, item, listener, container, adParams);
        this.logCode = logCode;
    }

    @Override
    public void loadAd() {
        if (loader == null) return;
        // The flags are reset so a reused banner starts a fresh load. bannerView is kept until a
        // new view replaces it.
        ready = false;
        shown = false;
        placed = false;
        if (activity == null || activity.isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        try {
            load();
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(logCode, "loadAd error", e);
            ErrorCallbackReporter.report(e, logCode + "_", loader, itemConfig, 992002);
        }
    }

    /** Asks the network for the banner; its answer comes back through loaded(view) or failed(). */
    protected abstract void load();

    /** The width asked for, in dp (the app's size, else the container's or the screen's). */
    public final int widthDp() {
        // The width falls back from the app's size to the laid-out container and then to the
        // screen. For example, a 1080 px container at density 3 asks for 360 dp.
        int px = adSize != null && adSize.size != null && adSize.size.getWidth() > 0 ? adSize.size.getWidth()
                : container != null && container.getWidth() > 0 ? container.getWidth()
                : activity.getResources().getDisplayMetrics().widthPixels;
        return (int) (px / activity.getResources().getDisplayMetrics().density);
    }

    /** The height asked for, in dp (0: the network's own). */
    public final int heightDp() {
        // The value is truncated like widthDp, so 500 px at density 3 gives 166 dp.
        int px = adSize != null && adSize.size != null && adSize.size.getHeight() > 0 ? adSize.size.getHeight() : 0;
        return (int) (px / activity.getResources().getDisplayMetrics().density);
    }

    public final void loaded(View view) {
        if (loader == null) return;
        // A null view counts as a failed load with code 992008.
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
            // The checks run in this order: not ready gives 993003, already placed gives 993004,
            // and no container gives 992011.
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
            // A view that already has a parent cannot be added again, so it is detached first.
            if (bannerView.getParent() instanceof ViewGroup) ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            container.removeAllViews();
            // The app's layout params take priority, and otherwise the banner fills the width and
            // wraps its height.
            container.addView(bannerView, adSize != null && adSize.layoutParams != null ? adSize.layoutParams
                    : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            placed = true;
            // The listener receives the view itself once it is in place.
            listener.onView(bannerView);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(logCode, "show error", e);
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
        // Closing takes the view out of the container before the listener hears of it.
        if (container != null && bannerView != null) container.removeView(bannerView);
        if (listener != null) listener.onClose(itemConfig);
    }
}
