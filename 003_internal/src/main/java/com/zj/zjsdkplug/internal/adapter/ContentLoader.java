/*
 * Loads and shows a content ad, ad type 8, for a ZjContentAdListener. loadAd shows an ad that is
 * already loaded, or resets the session, stores its arguments in requestParams and starts the base
 * fetch. onAdLoaded runs a WaterfallLoader over the first level, which calls createAd to build a
 * vendor adapter for each item. Results from the waterfall, the adapters and the base class become
 * messages to a main-looper Handler, so listener callbacks and showAd run on the main thread.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjContentAdListener;
import com.zj.zjsdk.api.i.IContent;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener;
import com.zj.zjsdkplug.internal.adconfig.ContentAdParams;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.contentvideo.ContentAdImpl;
import com.zj.zjsdkplug.internal.contentvideo.ContentAdapterA;
import com.zj.zjsdkplug.internal.contentvideo.ContentAdapterB;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.loader.WaterfallLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ErrorUtils;

import java.lang.ref.WeakReference;

public class ContentLoader extends AdLoader implements com.zj.zjsdkplug.internal.loader.AdLoader.AdFactory, IContent {

    /**
     * Set only in loadCallback.onLoaded; once it is non-null, loadAd shows it again instead of
     * fetching.
     */
    public ContentAdImpl contentAd;
    /**
     * Shared with every adapter created in createAd; loadAd fills it before the fetch starts.
     */
    public final ContentAdParams requestParams;
    public final ZjContentAdListener listener;
    public final Handler handler;
    public final AdLoadListener loadCallback;
    public final AdCallback errorCallback;

    public ContentLoader(Activity activity, String posId, ZjContentAdListener listener) {
        super(posId);
        this.activityRef = new WeakReference<>(activity);
        this.adType = 8;
        this.adSession = new AdReport(super.posId, adType, SdkConfig.getInstance().getUserId());

        this.requestParams = new ContentAdParams();
        this.listener = listener;
        // Message codes: 1 shows the loaded ad, or reports 992003 if none exists; 2 reports a load
        // error; 3 reports a playback error.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        if (contentAd != null) {
                            contentAd.showAd();
                        } else {
                            listener.onZjAdError(new ZjAdError(992003, "未匹配到合适广告，请稍后重试"));
                        }
                        break;
                    }
                    case 2: {
                        // Defaults apply when obj is neither a String nor a ZjAdError; a String
                        // keeps code 990001 and uses its text as the message.
                        int code = 990001;
                        String tip = "未知错误";
                        if (msg.obj instanceof String) {
                            tip = (String) msg.obj;
                        } else if (msg.obj instanceof ZjAdError) {
                            try {
                                code = ((ZjAdError) msg.obj).getErrorCode();
                                tip = ((ZjAdError) msg.obj).getErrorMsg();
                            } catch (Throwable ignore) {
                            }
                        }
                        listener.onZjAdError(new ZjAdError(code, tip));
                        break;
                    }
                    case 3: {
                        // If reading the error throws, the message becomes the exception's simple
                        // class name and the code stays 993001.
                        int code = 993001;
                        String tip = "未知播放错误";
                        if (msg.obj instanceof ZjAdError) {
                            try {
                                code = ((ZjAdError) msg.obj).getErrorCode();
                                tip = ((ZjAdError) msg.obj).getErrorMsg();
                            } catch (Throwable e) {
                                tip = e.getClass().getSimpleName();
                            }
                        }
                        listener.onZjAdError(new ZjAdError(code, tip));
                        break;
                    }
                }
                // Returning false passes the message on to Handler.handleMessage, which does
                // nothing on a plain Handler.
                return false;
            }
        });

        this.loadCallback = new AdLoadListener() {
            @Override
            public void onStart(ItemConfig itemConfig) {
                // Sends a report with the cancel event code and an AdReporter report with value 0
                // before each adapter begins loading.
                reportCancelEvent(itemConfig);
                AdReporter.report(itemConfig, 0);
            }

            @Override
            public void onLoaded(ItemConfig itemConfig, AdContext context) {
                // Only a ContentAdImpl is accepted; any other context becomes error 992010 and
                // contentAd stays unchanged.
                if (context instanceof ContentAdImpl) {
                    adSession.pmType = itemConfig.type;
                    adSession.pmId = itemConfig.name;
                    contentAd = (ContentAdImpl) context;
                    sendMessage(handler, 1);
                } else {
                    sendMessage(handler, 2, new ZjAdError(992010, "回调类型异常"));
                }
            }

            @Override
            public void onFailed(ItemConfig itemConfig, int code, String tips, boolean api) {
                // Only failures flagged api are reported to the server, but the listener receives
                // every failure through message 2.
                if (api) {
                    reportFailure(itemConfig, code, tips);
                }
                sendMessage(handler, 2, new ZjAdError(code, ErrorUtils.getErrorMessage(tips)));
            }
        };

        // Error path used by the adapters: each error is reported and then sent as message 3, so
        // it reaches the listener as a playback error.
        this.errorCallback = new AdCallback() {
            @Override
            public void onError(ItemConfig itemConfig, int code, String msg) {
                ZjAdError e = new ZjAdError(code, ErrorUtils.getErrorMessage(msg));
                reportFailure(itemConfig, code, msg);
                sendMessage(handler, 3, e);
            }
        };
    }

    @Override
    public void onAdLoaded(SlotConfig slotConfig) {
        // Passing this as the factory makes the waterfall call createAd for each item;
        // task.callback reports success with value 1 and reports each failure.
        WaterfallLoader task = new WaterfallLoader(posId, this, loadCallback);
        task.callback = new com.zj.zjsdkplug.internal.loader.AdLoader.AdLoadListener() {
            @Override
            public void onAdLoaded(ItemConfig itemConfig) {
                AdReporter.report(itemConfig, 1);
            }

            @Override
            public void onAdFailed(ItemConfig itemConfig, int code, String tips) {
                reportFailure(itemConfig, code, tips);
            }
        };
        // Only the first level is loaded; an empty levels list makes get(0) throw.
        task.load(slotConfig.levels.get(0));
    }

    @Override
    public AdContext createAd(ItemConfig itemConfig, com.zj.zjsdkplug.internal.loader.AdLoader loadTask) {
        initPlatform(itemConfig);
        loadCallback.onStart(itemConfig);
        AdContext ad = null;
        int type = itemConfig.type;
        if (type == 1) {
            ad = new ContentAdapterA(loadTask, activityRef.get(), posId, itemConfig, errorCallback, listener, requestParams);
        } else if (type == 4) {
            ad = new ContentAdapterB(loadTask, activityRef.get(), posId, itemConfig, errorCallback, listener, requestParams);
        }
        return ad;
    }

    @Override
    public void onAdError(int code, String msg) {
        sendMessage(handler, 2, new ZjAdError(code, msg));
    }

    public void loadAd(int mode, int count) {
        loadAd(mode, null, count);
    }

    /**
     * When an ad is already loaded, the arguments are ignored and that ad is shown again.
     */
    public void loadAd(int mode, Object extra, int count) {
        if (contentAd != null) {
            contentAd.showAd();
        } else {
            resetAdState();
            // The arguments go to requestParams as they are: mode to containerId, extra to cached
            // and count to pageType.
            requestParams.containerId = mode;
            requestParams.cached = extra;
            requestParams.pageType = count;
            loadAd2();
        }
    }

    public void hideAd() {
        if (contentAd != null) {
            contentAd.hide();
        }
    }

    /**
     * Returns false when no ad is loaded.
     */
    public boolean onBackPressed() {
        if (contentAd != null) {
            return contentAd.onBackPressed();
        }
        return false;
    }
}
