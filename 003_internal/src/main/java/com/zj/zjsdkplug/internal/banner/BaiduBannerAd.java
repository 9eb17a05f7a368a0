/*
 * Wraps a Baidu AdView as a banner. loadAd builds and sizes the view, then starts the request
 * through reflection, and the SDK answers through onAdReady or onAdFailed, which report to the
 * AdLoader. show() then puts the loaded view into the container. The ready and shown flags from
 * BannerAdBase control show(): loadAd clears both, onAdReady sets ready, and the first successful
 * show sets shown. Show, click and close events from the SDK go to the AdCallback, and a close
 * also detaches and destroys the view.
 */
package com.zj.zjsdkplug.internal.banner;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.baidu.mobads.sdk.api.AdSettings;
import com.baidu.mobads.sdk.api.AdView;
import com.baidu.mobads.sdk.api.AdViewListener;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdParams;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.DisplayUtils;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 百度Banner广告对象
 */
public class BaiduBannerAd extends BannerAdBase implements AdViewListener {

    /**
     * Used as the log tag and as the prefix of load failure messages, e.g. a crash with
     * NullPointerException reaches the loader as "-404_NullPointerException".
     */
    public static final String ERROR_CODE = "-404";

    /**
     * Each loadAd creates a new one and destroyView sets it to null; show() will not place it
     * while it is null.
     */
    public AdView adView;

    public BaiduBannerAd(AdLoader loader, Activity activity, String posId, ItemConfig item,
                         AdCallback listener, ViewGroup container, AdParams adSize) {
        super(loader, activity, posId, item, listener, container, adSize);
    }

    @Override
    public void show() {
        final AdCallback listener = this.listener;
        // Without a listener there is nowhere to report errors, so show() does nothing.
        if (listener == null) {
            return;
        }
        try {
            // Three outcomes: no view or no onAdReady yet reports 993003, a second show reports
            // 993004, and otherwise the view is placed once.
            if (adView != null && ready) {
                if (shown) {
                    listener.onError(this.item, 993004, "广告已展示过，请重新请求");
                } else {
                    shown = true;
                    // Removes any other content so the banner is the container's only child.
                    container.removeAllViews();
                    // Layout params supplied by the caller take precedence over the size that
                    // loadAd set on the view.
                    if (this.adSize.layoutParams != null) {
                        container.addView(adView, this.adSize.layoutParams);
                    } else {
                        container.addView(adView);
                    }
                }
            } else {
                listener.onError(this.item, 993003, "");
            }
        } catch (Throwable th) {
            ZjLogger.logErrorWithStack(ERROR_CODE, "addView error", th);
            // The description is empty, so the listener gets only the exception's simple class
            // name as the message.
            ErrorReporter.report(th, "", this.listener, this.item, 993002);
        }
    }

    @Override
    public void loadAd() {
        final AdLoader loader = this.loader;
        if (loader == null) {
            return;
        }
        // Both flags are reset before any early return, so show() stays blocked until onAdReady
        // fires for this request.
        ready = false;
        shown = false;
        // A finishing activity cannot host the view, so this fails with 992012 before any AdView
        // is created.
        if (activity == null || activity.isFinishing()) {
            loader.onFailure(this.item, 992012, "Activity为空或Finished");
            return;
        }
        try {
            adView = new AdView(activity, this.item.name);
            // The app id is overridden only when pm_appid is set in the item config and app_id is
            // non-blank.
            if (StringUtils.isNotBlank(this.item.config.getString("pm_appid"))) {
                String appId = this.item.config.getString("app_id");
                if (StringUtils.isNotBlank(appId)) {
                    adView.setAppSid(appId);
                }
            }
            // Registers this object, so the SDK's ready, failure, show, click and close events
            // arrive at the listener methods below.
            adView.setListener(this);
            ViewGroup.LayoutParams params = createLayoutParams(activity);
            adView.setLayoutParams(params);
            try {
                // 通过反射调用callRequest发起广告请求
                Method callRequest = adView.getClass().getDeclaredMethod("callRequest");
                callRequest.setAccessible(true);
                callRequest.invoke(adView);
            } catch (Throwable th) {
                // Any reflection failure, such as a missing method, refused access or an exception
                // thrown inside, is reported as 992002 with the SDK version appended.
                ZjLogger.logErrorWithStack(ERROR_CODE, "callRequest error", th);
                loader.onFailure(this.item, 992002, ERROR_CODE + "_callRequest error, sdkVer = " + AdSettings.getSDKVersion());
            }
        } catch (Throwable th) {
            ZjLogger.logErrorWithStack(ERROR_CODE, "load error", th);
            // Catches failures while building the view, and the message becomes "-404_" plus the
            // exception's simple class name.
            ErrorCallbackReporter.report(th, ERROR_CODE + "_", loader, this.item, 992002);
        }
    }

    public final ViewGroup.LayoutParams createLayoutParams(Context context) {
        // Width is the configured width converted from dp when positive, else the full screen
        // width; height is 3/20 of it, e.g. 1080 px wide gives 1080 / 20 * 3 = 162 px high.
        int width = (this.adSize.size != null && this.adSize.size.getWidth() > 0) ? DisplayUtils.dpToPx(context, this.adSize.size.getWidth()) : context.getResources().getDisplayMetrics().widthPixels;
        int height = (int) ((width / 20f) * 3);
        return new ViewGroup.LayoutParams(width, height);
    }

    @Override
    public void destroyView() {
        if (adView != null) {
            // Detaching and destroying sit in separate try blocks, so a failure to detach still
            // lets destroy run.
            try {
                ViewParent parent = adView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(adView);
                }
            } catch (Throwable th) {
                ZjLogger.logNonSdkException(th);
            }
            try {
                adView.destroy();
            } catch (Throwable th) {
                ZjLogger.logErrorWithStack(ERROR_CODE, "destroy error", th);
            }
        }
        // Cleared even when destroy throws, so a later show() reports 993003 until loadAd runs
        // again.
        this.adView = null;
    }

    // region AdViewListener
    @Override
    public void onAdSwitch() {

    }

    @Override
    public void onAdShow(JSONObject jsonObject) {
        // shown is already true after show(), so this callback forwards onShow regardless of it.
        if (listener != null) {
            listener.onShow(this.item);
        }
    }

    @Override
    public void onAdReady(AdView adView) {
        // 广告拉取成功
        final AdLoader loader = this.loader;
        if (loader == null) {
            return;
        }
        // Set before onLoaded, so a show() called from inside the loader callback passes the ready
        // check.
        ready = true;
        loader.onLoaded(this.item, this);
    }

    @Override
    public void onAdFailed(String reason) {
        // A null or empty reason becomes an empty string before it reaches the loader and the
        // reporter.
        if (TextUtils.isEmpty(reason)) {
            reason = "";
        }
        final AdLoader loader = this.loader;
        if (loader == null) {
            return;
        }
        loader.onFailure(this.item, 992008, reason);
        AdReporter.report(this.item, 4, 992008, reason);
    }

    @Override
    public void onAdClick(JSONObject jsonObject) {
        final AdCallback listener = this.listener;
        if (listener != null) {
            listener.onClick(this.item);
        }
    }

    @Override
    public void onAdClose(JSONObject jsonObject) {
        if (this.listener != null) {
            this.listener.onClose(this.item);
        }
        // After a close the view is detached and destroyed, so this object must load again before
        // it can show.
        destroyView();
    }


    // endregion AdViewListener
}
