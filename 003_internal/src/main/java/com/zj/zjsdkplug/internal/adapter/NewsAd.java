/*
 * Loads a news feed unit, then acts as a thin proxy. Once a platform object loads, it becomes the
 * INews delegate that receives the app's lifecycle and load calls. Loading starts in the
 * constructor through requestAd. The slot config comes back in onAdLoaded, which picks one
 * platform class from the first configured item and starts it. callback then stores the delegate
 * or posts an error. Every error path posts to a main-thread handler whose only job is to report
 * errors to the listener.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNewsListener;
import com.zj.zjsdk.api.i.INews;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener2;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.news.DefaultNewsPlat;
import com.zj.zjsdkplug.internal.news.EmbedNewsPlat;
import com.zj.zjsdkplug.internal.news.NewsPlat;
import com.zj.zjsdkplug.internal.news.StandardNewsPlat;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.util.ErrorUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;
import com.zj.zjsdkplug.internal.util.StringUtils;

import java.lang.ref.WeakReference;

public class NewsAd extends AdLoader implements INews {

    public final AdLoadListener2 callback;
    public final ZjNewsListener listener;
    public final Handler handler;
    /**
     * Set only in callback.onLoaded; until then, every proxied call reports 991004 to the
     * listener.
     */
    public INews delegate;
    // the id the app set, for a delegate created later (the session's userId starts as the appId)
    public String userId;
    public final WeakReference<Activity> weakActivity;

    public NewsAd(Activity activity,
                  String posId,
                  final ZjNewsListener listener) {
        super(posId);
        super.adType = 10;
        super.adSession = new AdReport(super.posId, 10, SdkConfig.getInstance().getAppId());

        this.listener = listener;
        this.weakActivity = new WeakReference<>(activity);
        // Only code 2 is handled. Code 1, posted after a load, falls to the default branch, so a
        // successful load gives no listener call from this handler.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {

                    case 2: {
                        int errorCode = 990001;
                        String errorMessage = "未知错误";
                        // A String payload keeps code 990001 and uses that text as the message; a
                        // ZjAdError payload supplies both its code and its message.
                        if (msg.obj instanceof String)
                            errorMessage = (String) msg.obj;
                        else if (msg.obj instanceof ZjAdError) {
                            try {
                                errorCode = ((ZjAdError) msg.obj).getErrorCode();
                                errorMessage = ((ZjAdError) msg.obj).getErrorMsg();
                            } catch (Throwable t) {
                                // keeps the default error message
                            }
                        }
                        if (listener != null)
                            listener.onZjAdError(new ZjAdError(errorCode, errorMessage));
                        break;
                    }

                    default:
                        break;
                }
                return false;
            }
        });
        this.callback = new AdLoadListener2() {

            @Override
            public void onStart(ItemConfig config) {
                reportDismiss(config);
                AdReporter.report(config, 0);
            }

            @Override
            public void onLoaded(ItemConfig config, com.zj.zjsdkplug.internal.base.AdLoader<?> platformAd) {
                // report info update
                AdReport report = NewsAd.this.adSession;
                report.itemType = config.type;
                report.itemName = config.name;

                try {
                    // A platform object that is not an INews makes this cast throw, and the catch
                    // reports it as 992010.
                    delegate = (INews) platformAd.getAd();
                    // An id set through setUserId before the load reaches the new delegate here.
                    if (StringUtils.isNotBlank(userId))
                        delegate.setUserId(userId);
                    sendMessage(handler, 1);
                } catch (Throwable t) {
                    ZjLogger.logNonSdkException(t);
                    sendMessage(handler, 2, new ZjAdError(992010, "回调类型异常"));
                }
            }

            @Override
            public void onFailed(ItemConfig config, int errorCode, String errorMessage, boolean shouldReport) {
                if (shouldReport)
                    reportFailure(config, errorCode, errorMessage);
                sendMessage(handler, 2, new ZjAdError(errorCode, ErrorUtils.getErrorMessage(errorMessage)));
            }
        };
        // Loading begins as soon as the object is built; the caller does not start it.
        super.requestAd(true);
    }

    @Override
    public void onAdLoaded(SlotConfig slotConfig) {
        try {
            // Only the first item of the first level is used, so no waterfall runs. Empty levels
            // or items throw here and end as 991004.
            ItemConfig config = slotConfig.levels.get(0).items.get(0);
            NewsPlat plat = null;
            // Type 4 uses DefaultNewsPlat. Types 9 and 10 use EmbedNewsPlat when news_plat is 1
            // and StandardNewsPlat otherwise, including when the key is absent. Example: type 10
            // with news_plat 0 gives StandardNewsPlat.
            switch (config.type) {
                case 4:
                    plat = new DefaultNewsPlat(weakActivity.get(), callback, super.posId, config, listener);
                    break;
                case 9:
                case 10: {
                    if (config.config.optInt("news_plat", 0) == 1)
                        plat = new EmbedNewsPlat(weakActivity.get(), callback, super.posId, config, listener);
                    else plat = new StandardNewsPlat(weakActivity.get(), callback, super.posId, config, listener);
                }
                break;
            }
            if (plat != null) {
                // Setup and the start report happen only for a recognised type.
                super.initPlatform(config);
                callback.onStart(config);
                plat.start();
            } else {
                // With a null config and shouldReport false, reporting is skipped and only the
                // error is posted.
                callback.onFailed(null, 991004, "广告配置异常", false);
            }
        } catch (Throwable t) {
            callback.onFailed(null, 991004, "广告配置异常", false);
        }
    }

    @Override
    public void onAdError(int errorCode, String errorMessage) {
        sendMessage(handler, 2, new ZjAdError(errorCode, errorMessage));
    }

    @Override
    public void setUserId(String userId) {
        // Blank ids are ignored. A valid id is kept in the session even before load, and it is
        // forwarded to a delegate created later.
        if (StringUtils.isNotBlank(userId)) {
            super.adSession.userId = userId;
            this.userId = userId;
            if (delegate != null)
                delegate.setUserId(userId);
        }
    }

    public void loadAd(int count) {
        // Same as the two-argument overload with null args.
        loadAd(count, null);
    }

    @Override
    public void loadAd() {
        // Each proxy method below follows the same rule: forward the call to the delegate, or
        // report 991004 if no platform has loaded yet.
        if (delegate != null)
            delegate.loadAd();
        else sendMessage(handler, 2, new ZjAdError(991004, "广告配置异常"));
    }

    @Override
    public void onResume() {
        if (delegate != null)
            delegate.onResume();
        else sendMessage(handler, 2, new ZjAdError(991004, "广告配置异常"));
    }

    @Override
    public void onPause() {
        if (delegate != null)
            delegate.onPause();
        else sendMessage(handler, 2, new ZjAdError(991004, "广告配置异常"));
    }

    @Override
    public boolean onBackPressed() {
        if (delegate != null)
            return delegate.onBackPressed();
        else sendMessage(handler, 2, new ZjAdError(991004, "广告配置异常"));
        // Before a load, the back press is not consumed.
        return false;
    }

    @Override
    public void onDestroy() {
        if (delegate != null)
            delegate.onDestroy();
        else sendMessage(handler, 2, new ZjAdError(991004, "广告配置异常"));
    }

    @Override
    public void hideAd() {
        if (delegate != null)
            delegate.hideAd();
        else sendMessage(handler, 2, new ZjAdError(991004, "广告配置异常"));
    }

    @Override
    public void loadAd(int requestCount, Object args) {
        if (delegate != null)
            delegate.loadAd(requestCount, args);
        else sendMessage(handler, 2, new ZjAdError(991004, "广告配置异常"));
    }

    public void loadAd(ViewGroup container) {
        // Only a delegate implementing NewsPlat.Loadable accepts a container. Any other
        // delegate gets 992018.
        if (delegate != null && delegate instanceof NewsPlat.Loadable)
            ((NewsPlat.Loadable) delegate).loadAd(container);
        else sendMessage(handler, 2, new ZjAdError(992018, "方法调用错误，请联系我们"));
    }
}
