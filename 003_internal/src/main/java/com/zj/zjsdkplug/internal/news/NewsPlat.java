package com.zj.zjsdkplug.internal.news;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNewsListener;
import com.zj.zjsdk.api.i.INews;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener2;
import com.zj.zjsdkplug.internal.base.AdLoader;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.util.StringUtils;

import java.lang.ref.WeakReference;

/**
 * One platform's news feed of a news slot. start() gets it ready and answers the slot's callback
 * with this object, whose getAd() is the INews handle the app then drives; the INews calls a
 * platform does not need do nothing. Platforms that show into the app's container are
 * Loadable.
 */
public abstract class NewsPlat implements AdLoader<INews>, INews {
    /**
     * Held weakly so a pending news plat does not keep the activity alive. Every use must handle a
     * cleared reference.
     */
    public final WeakReference<Activity> activityRef;
    public final AdLoadListener2 callback;
    public final String posId;
    public final ItemConfig config;
    public final ZjNewsListener listener;
    public String userId;

    /** A news platform that shows into a container the app gives. */
    public interface Loadable {
        void loadAd(ViewGroup container);
    }

    public NewsPlat(Activity activity, AdLoadListener2 callback, String posId, ItemConfig config, ZjNewsListener listener) {
        this.activityRef = new WeakReference<>(activity);
        this.callback = callback;
        this.posId = posId;
        this.config = config;
        this.listener = listener;
    }

    public abstract void start();

    /** Shows the news the way the platform shows it without a container (see loadAd(int, Object)). */
    @Override
    public void loadAd() {
        loadAd(0, null);
    }

    @Override
    public INews getAd() {
        // The plat is its own INews handle, so the app drives this same object after load.
        return this;
    }

    public final void loaded() {
        // loaded and failed answer the slot's loading callback. showError goes to the app's
        // listener, for calls made after load.
        if (callback != null) callback.onLoaded(config, this);
    }

    public final void failed(int code, String msg) {
        if (callback != null) callback.onFailed(config, code, msg, true);
    }

    public final void showError(int code, String msg) {
        if (listener != null) listener.onZjAdError(new ZjAdError(code, msg));
    }

    @Override
    public void setUserId(String userId) {
        // A blank or null id keeps the previous userId.
        if (StringUtils.isNotBlank(userId)) this.userId = userId;
    }

    @Override
    public void loadAd(int count) {
        loadAd(count, null);
    }

    /** A platform that can only show into a container answers 992018 here. */
    @Override
    public void loadAd(int requestCount, Object args) {
        // Default for platforms that cannot show without a container. loadAd() and loadAd(int)
        // land here too.
        showError(992018, "方法调用错误，请联系我们");
    }

    @Override
    public void loadAd(ViewGroup container) {
        // Default for platforms that cannot show into a container.
        showError(992018, "方法调用错误，请联系我们");
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean onBackPressed() {
        // false tells the caller the back press was not consumed.
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void hideAd() {
    }
}
