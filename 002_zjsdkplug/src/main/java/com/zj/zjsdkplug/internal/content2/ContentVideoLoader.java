/*
 * Loads a content video ad and delivers it to a LoadListener, without needing an activity. load2
 * checks the slot, then onAdResponse builds one load adapter for the first source of the first
 * group and starts it, with no choosing among sources. The adapter reports through adListener,
 * whose completion stores the ad and posts LOAD to a main-looper Handler. That handler calls the
 * listener on the main thread. Every loadAd call resets the record and loads again.
 */
package com.zj.zjsdkplug.internal.content2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjContentVideo;
import com.zj.zjsdk.api.i.IContentV2;
import com.zj.zjsdkplug.internal.base.AdLoadAdapter;
import com.zj.zjsdkplug.internal.base.BaseBiddingCallback;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdConfigManager;
import com.zj.zjsdkplug.internal.content.ContentVideoAdapter;
import com.zj.zjsdkplug.internal.content.ContentVideoImpl;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.record.AdRecord;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.log.ErrorMessages;
import com.zj.zjsdkplug.internal.log.Logger;

public class ContentVideoLoader extends AdLoader implements IContentV2 {
    private final BaseBiddingCallback adListener;
    private final ZjContentVideo.LoadListener loadListener;
    private final Handler handler;
    /**
     * Ad from the last successful load; the LOAD message hands it to the listener.
     */
    private ZjContentVideo.ContentVideoAd contentAd;

    public ContentVideoLoader(String posId, ZjContentVideo.LoadListener listener) {
        super(posId);
        this.adType = 8;
        this.request = new AdRecord(posId, this.adType, AdConfigManager.getInstance().getUserId());
        this.loadListener = listener;
        // Main-looper handler that maps LOAD to load success and ERROR to load failure; any other
        // message code is ignored.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // If no ad was stored, the listener gets error 992003 instead of a success.
                    case EventType.LOAD:
                        if (null != contentAd) {
                            loadListener.onZjAdLoadSuccess(contentAd);
                        } else {
                            loadListener.onZjAdLoadError(new ZjAdError(992003, "\u672a\u5339\u914d\u5230\u5408\u9002\u5e7f\u544a\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"));
                        }
                        break;
                    // A String payload keeps code 990001, and a ZjAdError payload supplies its own
                    // code and message. Any other payload gets 990001 with a generic message.
                    case EventType.ERROR: {
                        String message;
                        int code = 990001;
                        if (msg.obj instanceof String) {
                            message = (String) msg.obj;
                        } else if (msg.obj instanceof ZjAdError) {
                            try {
                                code = ((ZjAdError) msg.obj).getErrorCode();
                                message = ((ZjAdError) msg.obj).getErrorMsg();
                            } catch (Throwable e) {
                                message = "未知错误";
                            }
                        } else {
                            message = "未知错误";
                        }
                        loadListener.onZjAdLoadError(new ZjAdError(code, message));
                    }
                    break;
                }
                return false;
            }
        });
        this.adListener = new BaseBiddingCallback() {
            @Override
            public void onBidComplete(AdSourceConfig pm, ValueSupplier<?> bidAdapter) {
                request.state = pm.type;
                request.title = pm.platform;
                try {
                    setContentAd((ZjContentVideo.ContentVideoAd) bidAdapter.get());
                    postMessage(getHandler(), EventType.LOAD);
                } catch (Throwable e) {
                    Logger.error(e);
                    postMessageWithPayload(getHandler(), EventType.ERROR, new ZjAdError(992010, "\u56de\u8c03\u7c7b\u578b\u5f02\u5e38"));
                }
            }

            @Override
            public void onBidSuccess(AdSourceConfig pm) {
                reportExpose(pm);
                ImpressionLimiter.recordEvent(pm, 0);
            }

            @Override
            public void onBidFailure(AdSourceConfig pm, int code, String message, boolean report) {
                // The report flag only controls the failure report; the listener always receives
                // the error.
                if (report) {
                    reportFailure(pm, code, message);
                }
                postMessageWithPayload(getHandler(), EventType.ERROR, new ZjAdError(code, ErrorMessages.format(message)));
            }
        };
    }


    public ZjContentVideo.ContentVideoAd getContentAd() {
        return contentAd;
    }

    public ZjContentVideo.ContentVideoAd setContentAd(ZjContentVideo.ContentVideoAd contentAd) {
        this.contentAd = contentAd;
        return contentAd;
    }

    public ZjContentVideo.LoadListener getLoadListener() {
        return loadListener;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onLoadError(int code, String msg) {
        postMessageWithPayload(handler, EventType.ERROR, new ZjAdError(code, msg));
    }

    @Override
    public void onAdResponse(AdSlotConfig slot) {
        try {
            AdSourceConfig sourceConfig = slot.groups.get(0).sources.get(0);
            AdLoadAdapter loadAdapter;
            switch (sourceConfig.type) {
                case 1:
                    loadAdapter = new ContentVideoImpl(adListener, sourceConfig);
                    break;
                case 4:
                    loadAdapter = new ContentVideoAdapter(adListener, sourceConfig);
                    break;
                default:
                    loadAdapter = null;
                    break;
            }
            if (null != loadAdapter) {
                // Platform init and the expose report happen only once an adapter exists, so an
                // unknown type triggers neither.
                initAdapter(sourceConfig);
                adListener.onBidSuccess(sourceConfig);
                loadAdapter.loadAd();
                return;
            }
        } catch (Throwable e) {
            // any failure here ends in the configuration error below
        }
        adListener.onBidFailure(null, 991004, "\u5e7f\u544a\u914d\u7f6e\u5f02\u5e38", false);
    }

    /**
     * Never reuses an earlier ad: each call starts a new record cycle and a new slot lookup.
     */
    public void loadAd() {
        resetState();
        this.load2();
    }

}
