/*
 * Wraps a news-content ad slot: the constructor starts loading, onAdResponse picks a platform
 * loader from the first configured source, and the bidding callback stores the INews that loader
 * produces as delegate. Every INews call is then forwarded to that delegate, and until it exists
 * each call reports an error to the listener instead. Errors from every path are posted to a
 * main-looper handler, so the listener's onZjAdError runs on the main thread. The activity is held
 * weakly, so a loader can receive null if the activity has already been collected.
 */
package com.zj.zjsdkplug.internal.content2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNewsListener;
import com.zj.zjsdk.api.i.INews;
import com.zj.zjsdkplug.internal.base.BaseBiddingCallback;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.core.AdConfigManager;
import com.zj.zjsdkplug.internal.log.ErrorMessages;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.news.BaseNewsAdapter;
import com.zj.zjsdkplug.internal.news.KsNewsAdapter;
import com.zj.zjsdkplug.internal.news.NewsAd;
import com.zj.zjsdkplug.internal.news.NewsLoader;
import com.zj.zjsdkplug.internal.news.WapNewsAdapter;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.record.AdRecord;

import java.lang.ref.WeakReference;

public class NewsAdapter extends AdLoader implements INews {
    /**
     * Set only when onBidComplete succeeds and null before that, which is why every forwarding
     * method checks it first.
     */
    private INews delegate;
    private final WeakReference<Activity> activityRef2;
    private final ZjNewsListener listener;
    private final Handler handler;
    private final BaseBiddingCallback adCallback;

    public NewsAdapter(Activity activity, String posId, ZjNewsListener newsListener) {
        super(posId);
        adType = 10;
        request = new AdRecord(posId, 10, AdConfigManager.getInstance().getAppId());
        listener = newsListener;
        activityRef2 = new WeakReference<>(activity);
        // Only message 2 is acted on, turning msg.obj into a ZjAdError for the listener; returning
        // false lets any other code, such as the 1 posted after a successful bid, pass with no
        // effect here.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 2) {
                    // Defaults used when obj is neither a String nor a ZjAdError, for example
                    // null; a String payload keeps code 990001 and replaces only the message.
                    int code = 990001;
                    String message = "未知错误";
                    if (msg.obj instanceof String) {
                        message = (String) msg.obj;
                    } else if (msg.obj instanceof ZjAdError) {
                        // Guards the getters so a throwing error object still produces a callback,
                        // keeping whatever was read before the throw and the defaults for the
                        // rest.
                        try {
                            code = ((ZjAdError) msg.obj).getErrorCode();
                            message = ((ZjAdError) msg.obj).getErrorMsg();
                        } catch (Throwable ignored) {
                        }
                    }
                    // A null listener drops the error.
                    if (newsListener != null) {
                        newsListener.onZjAdError(new ZjAdError(code, message));
                    }
                }
                return false;
            }
        });
        // Links the chosen loader to this adapter: success reports an exposure and records an
        // impression event, failure calls reportFailure only when reported is true but always
        // forwards an error, and completion installs the delegate.
        adCallback = new BaseBiddingCallback() {
            @Override
            public void onBidSuccess(AdSourceConfig config) {
                reportExpose(config);
                ImpressionLimiter.recordEvent(config, 0);
            }
            @Override
            public void onBidFailure(AdSourceConfig config, int code, String codeDesc, boolean reported) {
                if (reported) {
                    reportFailure(config, code, codeDesc);
                }
                // codeDesc passes through ErrorMessages.normalize before reaching the listener,
                // whereas onLoadError sends its codeDesc unchanged.
                NewsAdapter.this.postMessageWithPayload(handler, 2, new ZjAdError(code, ErrorMessages.normalize(codeDesc)));
            }
            @Override
            public void onBidComplete(AdSourceConfig config, ValueSupplier<?> loader) {
                // The winning source type and platform are recorded on the request before the
                // delegate is assigned.
                request.state = config.type;
                request.title = config.platform;
                try {
                    // A supplied value that is not an INews throws ClassCastException here, is
                    // reported as 992010, and leaves the delegate unset.
                    NewsAdapter.this.delegate = (INews) loader.get();
                    NewsAdapter.this.postMessage(handler, 1);
                } catch (Throwable throwable) {
                    Logger.error(throwable);
                    NewsAdapter.this.postMessageWithPayload(handler, 2, new ZjAdError(992010, "回调类型异常"));
                }
            }
        };
        // Runs after handler and adCallback are assigned, because onLoadError and onAdResponse
        // both use them.
        load2();
    }
    @Override
    public void onLoadError(int code, String codeDesc) {
        postMessageWithPayload(handler, 2, new ZjAdError(code, codeDesc));
    }
    @Override
    public void onAdResponse(AdSlotConfig config) {
        try {
            // Only the first source of the first group is used; an empty list or a null field
            // throws here and ends in the configuration error below.
            AdSourceConfig ad = config.groups.get(0).sources.get(0);
            BaseNewsAdapter loader = null;
            // Example: type 10 with news_plat 1 builds a WapNewsAdapter, while type 10 with
            // news_plat 0 builds a NewsLoader; any type other than 1, 4, 9 or 10 leaves loader
            // null.
            switch (ad.type) {
                case 1:
                    loader = new KsNewsAdapter(activityRef2.get(), adCallback, posId, ad, listener);
                    break;
                case 4:
                    loader = new NewsAd(activityRef2.get(), adCallback, posId, ad, listener);
                    break;
                case 9:
                case 10: {
                    int platform = ad.params.getInt("news_plat", 0);
                    if (platform == 1) {
                        loader = new WapNewsAdapter(activityRef2.get(), adCallback, posId, ad, listener);
                    } else {
                        loader = new NewsLoader(activityRef2.get(), adCallback, posId, ad, listener);
                    }
                    break;
                }
                default:
                    break;
            }
            if (loader != null) {
                // The exposure is reported and the impression recorded before load() starts, so
                // both happen even if the loader later fails.
                initAdapter(ad);
                adCallback.onBidSuccess(ad);
                loader.load();
                return;
            }
        } catch (Throwable throwable) {
            // reported as a configuration error below
        }
        // Reached for an unknown type or any exception; reported is false, so reportFailure is
        // skipped and only the 991004 error reaches the listener.
        adCallback.onBidFailure(null, 991004, "广告配置异常", false);
    }
    @Override
    public void hideAd() {
        if (delegate != null) {
            delegate.hideAd();
        } else {
            postMessageWithPayload(handler, 2, new ZjAdError(991004, "广告配置异常"));
        }
    }
    @Override
    public void loadAd() {
        if (delegate != null) {
            delegate.loadAd();
        } else {
            postMessageWithPayload(handler, 2, new ZjAdError(991004, "广告配置异常"));
        }
    }
    public void loadAd(int ordination) {
        loadAd(ordination, null);
    }
    @Override
    public void loadAd(int ordination, Object extra) {
        if (delegate != null) {
            delegate.loadAd(ordination, extra);
        } else {
            postMessageWithPayload(handler, 2, new ZjAdError(991004, "广告配置异常"));
        }
    }
    public void loadAd(ViewGroup adContainer) {
        // Only a WapNewsAd delegate accepts a container; any other delegate, or no delegate at
        // all, gets error 992018 and nothing is forwarded.
        if (delegate != null && delegate instanceof WapNewsAdapter.WapNewsAd) {
            ((WapNewsAdapter.WapNewsAd) delegate).loadAd(adContainer);
        } else {
            postMessageWithPayload(handler, 2, new ZjAdError(992018, "方法调用错误，请联系我们"));
        }
    }
    @Override
    public boolean onBackPressed() {
        // Stays false when there is no delegate, alongside the posted error.
        boolean result = false;
        if (delegate != null) {
            result = delegate.onBackPressed();
        } else {
            postMessageWithPayload(handler, 2, new ZjAdError(991004, "广告配置异常"));
        }
        return result;
    }
    @Override
    public void onDestroy() {
        if (delegate != null) {
            delegate.onDestroy();
        } else {
            postMessageWithPayload(handler, 2, new ZjAdError(991004, "广告配置异常"));
        }
    }
    @Override
    public void onPause() {
        if (delegate != null) {
            delegate.onPause();
        } else {
            postMessageWithPayload(handler, 2, new ZjAdError(991004, "广告配置异常"));
        }
    }
    @Override
    public void onResume() {
        if (delegate != null) {
            delegate.onResume();
        } else {
            postMessageWithPayload(handler, 2, new ZjAdError(991004, "广告配置异常"));
        }
    }
    @Override
    public void setUserId(String userId) {
        // Blank ids are ignored; a valid id is stored on request.label even before a delegate
        // exists, but it is forwarded only to a delegate that is already present.
        if (StringUtils.isNotBlank(userId)) {
            this.request.label = userId;
            if (delegate != null) {
                delegate.setUserId(userId);
            }
        }
    }
}
