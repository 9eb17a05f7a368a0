package com.zj.zjsdkplug.internal.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

/**
 * A network's ad in the splash slot: loaded while the activity is alive, kept for one show, and
 * reporting load, show, click and close the same way for every network; the subclass only asks
 * its network for the ad and shows it.
 */
public abstract class SplashSlotAd extends AdAdapter {
    private final String logCode;

    public SplashSlotAd(Activity activity, AdLoader loader, AdCallback callback, String posId, ItemConfig itemConfig, String logCode) {
        super(activity, loader, callback, posId, itemConfig);
        this.logCode = logCode;
    }

    @Override
    public void loadAd() {
        // Without a loader the result could not be delivered, so nothing is loaded.
        if (loader == null) return;
        Activity activity = activityRef.get();
        // The load is not started on a collected or finishing activity; the loader is told at
        // once.
        if (activity == null || activity.isFinishing()) {
            loader.onFailure(itemConfig, 992012, "Activity为空或Finished");
            return;
        }
        // ready is cleared before each load, so an ad from an earlier load cannot be shown until
        // this load answers.
        ready = false;
        try {
            load(activity);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(logCode, "loadAd error", e);
            ErrorCallbackReporter.report(e, logCode + "_", loader, itemConfig, 992002);
        }
    }

    /** Asks the network for the ad; its answer comes back through loaded() or loadFailed(). */
    protected abstract void load(Activity activity);

    @Override
    public void showInContainer(ViewGroup container) {
        try {
            // A null container is an error only for ads shown in it; full-screen ads pass null
            // through to showLoaded.
            if (container == null && usesContainer()) {
                if (callback != null) callback.onError(itemConfig, 992011, "容器不能为空");
                return;
            }
            // Both must hold: ready for a load not yet shown, canShow for the network's own state
            // of the ad.
            if (!ready || !canShow()) {
                showFailed();
                return;
            }
            // ready is cleared before showing, so a second show without a new load fails instead
            // of showing the same ad twice.
            ready = false;
            showLoaded(container);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(logCode, "show error", e);
            if (callback != null) ErrorReporter.report(e, logCode + "_", callback, itemConfig, 993002);
        }
    }

    /** Whether the ad is put in the app's container (a full-screen one is not). */
    protected boolean usesContainer() {
        return true;
    }

    /** Whether the loaded ad is still there to be shown. */
    protected abstract boolean canShow();

    protected abstract void showLoaded(ViewGroup container);

    /** Load answered by the network: the ad is kept for showing. */
    public final void loaded() {
        // loaded stays true after the show, so subclasses can tell a later SDK error from a load
        // failure.
        ready = true;
        loaded = true;
        if (loader != null) loader.onLoaded(itemConfig, this);
    }

    public final void loadFailed(int code, String msg) {
        if (loader != null) {
            loader.onFailure(itemConfig, code, msg);
            // The failure is reported only when there is a loader to tell.
            AdReporter.report(itemConfig, 4, code, msg);
        }
    }

    public final void showFailed() {
        if (callback != null) callback.onError(itemConfig, 993003, "广告过期，请重新请求");
    }

    public final void shown() {
        if (callback != null) callback.onShow(itemConfig);
    }

    public final void clicked() {
        if (callback != null) callback.onClick(itemConfig);
    }

    public final void closed() {
        if (callback != null) callback.onClose(itemConfig);
    }
}
