/*
 * Loads a content video ad, ad type 8, and hands the result to a ZjContentVideo.LoadListener
 * instead of showing it. loadAd resets the session and starts the base fetch. onAdLoaded builds
 * one adapter for the first item of the first level, and loadCallback turns its result or failure
 * into messages for a main-looper Handler, which calls the listener on the main thread.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjContentVideo;
import com.zj.zjsdk.api.i.IContentV2;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener2;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.contentvideo.ContentVideoAdapterB;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ErrorUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

public class ContentVideoLoader extends AdLoader implements IContentV2 {

    /**
     * Set in loadCallback.onLoaded from the adapter's result and passed to the listener by message
     * 1.
     */
    public ZjContentVideo.ContentVideoAd contentVideoAd;
    public final ZjContentVideo.LoadListener listener;
    public final Handler handler;
    public final AdLoadListener2 loadCallback;

    public ContentVideoLoader(String posId, ZjContentVideo.LoadListener listener) {
        super(posId);
        this.adType = 8;
        this.adSession = new AdReport(super.posId, adType, SdkConfig.getInstance().getUserId());
        this.listener = listener;
        // Message codes: 1 delivers the loaded ad, or reports 992003 when it is null; 2 reports an
        // error, with code 990001 when obj carries no ZjAdError.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        if (contentVideoAd != null) {
                            listener.onZjAdLoadSuccess(contentVideoAd);
                        } else {
                            listener.onZjAdLoadError(new ZjAdError(992003, "未匹配到合适广告，请稍后重试"));
                        }
                        break;
                    }
                    case 2: {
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
                        listener.onZjAdLoadError(new ZjAdError(code, tip));
                        break;
                    }
                }
                return false;
            }
        });

        this.loadCallback = new AdLoadListener2() {
            @Override
            public void onStart(ItemConfig itemConfig) {
                reportCancelEvent(itemConfig);
                AdReporter.report(itemConfig, 0);
            }

            @Override
            public void onLoaded(ItemConfig itemConfig, com.zj.zjsdkplug.internal.base.AdLoader<?> model) {
                adSession.pmType = itemConfig.type;
                adSession.pmId = itemConfig.name;
                try {
                    // A null result passes the cast and leads to 992003 in the handler, while a
                    // result of another type throws here and becomes 992010.
                    contentVideoAd = (ZjContentVideo.ContentVideoAd) model.getResult();
                    sendMessage(handler, 1);
                } catch (Throwable e) {
                    ZjLogger.logNonSdkException(e);
                    sendMessage(handler, 2, new ZjAdError(992010, "回调类型异常"));
                }
            }

            @Override
            public void onFailed(ItemConfig itemConfig, int code, String tips, boolean api) {
                if (api) {
                    reportFailure(itemConfig, code, tips);
                }
                sendMessage(handler, 2, new ZjAdError(code, ErrorUtils.getErrorMessage(tips)));
            }
        };

    }

    /**
     * Always starts a new fetch, even when an earlier ad is still held.
     */
    public void loadAd() {
        resetAdState();
        loadAd2();
    }

    @Override
    public void onAdError(int code, String msg) {
        sendMessage(handler, 2, new ZjAdError(code, msg));
    }

    @Override
    public void onAdLoaded(SlotConfig slotConfig) {
        com.zj.zjsdkplug.internal.base.AdLoader ad = null;
        // Any Throwable here, such as an empty levels or items list, or a failure while
        // initializing or loading, goes to the 991004 failure below, which can follow an onStart
        // that was already reported.
        try {
            ItemConfig itemConfig = slotConfig.levels.get(0).items.get(0);
            int type = itemConfig.type;
            // Type 1 builds the contentvideo loader, type 4 builds ContentVideoAdapterB, and any
            // other type leaves ad null, which also leads to 991004.
            if (type == 1) {
                ad = new com.zj.zjsdkplug.internal.contentvideo.ContentVideoLoader(loadCallback, itemConfig);
            } else if (type == 4) {
                ad = new ContentVideoAdapterB(loadCallback, itemConfig);
            }
            if (ad != null) {
                // The platform is initialized and the start reported before the adapter's own load
                // begins.
                initPlatform(itemConfig);
                loadCallback.onStart(itemConfig);
                ad.loadAd();
                return;
            }
        } catch (Throwable e) {
            // falls through to the configuration error below
        }
        // Passing a null item and api false means no server failure report is sent; only the
        // listener receives the error.
        loadCallback.onFailed(null, 991004, "广告配置异常", false);
    }
}
