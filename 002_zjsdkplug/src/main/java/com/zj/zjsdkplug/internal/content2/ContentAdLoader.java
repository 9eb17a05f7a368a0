/*
 * Loads and shows a content ad for an activity, using the base slot lookup and then an
 * AdRequestHandler fed with the slot's first group. Results from bidding, from the created ads and
 * from lookup errors are all posted to one main-looper Handler, so listener callbacks and show()
 * run on the main thread. create builds the ad object for each source and shares the display
 * options in contentParams with it. onBidResult stores the winning ContentAd, and the LOAD message
 * then shows it. Once an ad is stored, loadAd shows it again instead of reloading.
 */
package com.zj.zjsdkplug.internal.content2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjContentAdListener;
import com.zj.zjsdk.api.i.IContent;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.BiddingCallback;
import com.zj.zjsdkplug.internal.config.AdConfigManager;
import com.zj.zjsdkplug.internal.content.ContentAd;
import com.zj.zjsdkplug.internal.content.ContentAdImplV2;
import com.zj.zjsdkplug.internal.content.ContentFragmentAd;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.param.AdSlot2;
import com.zj.zjsdkplug.internal.record.AdRecord;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.request.AdRequestHandler;
import com.zj.zjsdkplug.internal.log.ErrorMessages;

import java.lang.ref.WeakReference;

public class ContentAdLoader extends AdLoader implements AdRequester.AdCreator, IContent {
    /**
     * Display options filled by loadAd before each load and handed to every adapter that create
     * builds.
     */
    private final AdSlot2 contentParams;
    private final Handler handler;
    private final ZjContentAdListener adListener;
    private final WebHookAdapter adErrorListener;
    private final BiddingCallback adLoadListener;
    /**
     * Winning ad, set from the bidding callback and reused by later loadAd calls, which show it
     * instead of loading again.
     */
    private ContentAd currentAd;

    public ContentAdLoader(Activity activity, String posId, ZjContentAdListener adListener) {
        super(posId);
        this.activityRef = new WeakReference<>(activity);
        this.adType = 8;
        this.request = new AdRecord(posId, this.adType, AdConfigManager.getInstance().getUserId());
        contentParams = new AdSlot2();
        this.adListener = adListener;
        // Main-looper handler that turns posted events into listener calls. Returning false lets
        // the Handler's own handleMessage run as well, which by default does nothing.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // LOAD shows the stored ad, or reports 992003 if no ad was stored.
                    case EventType.LOAD:
                        if (null != currentAd) {
                            currentAd.show();
                        } else {
                            getAdListener().onZjAdError(new ZjAdError(992003, "\u672a\u5339\u914d\u5230\u5408\u9002\u5e7f\u544a\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5"));
                        }
                        break;
                    // ERROR accepts a String payload, which keeps code 990001, or a ZjAdError
                    // payload, whose code and message are copied. Any other payload keeps 990001
                    // with a generic message.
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
                        getAdListener().onZjAdError(new ZjAdError(code, message));
                    }
                    break;
                    // SHOW carries errors raised by a created ad, with a default code of 993001.
                    // If a getter throws, the code read so far is kept and the exception's class
                    // name becomes the message.
                    case EventType.SHOW: {
                        String message;
                        int code = 993001;
                        if (msg.obj instanceof ZjAdError) {
                            try {
                                code = ((ZjAdError) msg.obj).getErrorCode();
                                message = ((ZjAdError) msg.obj).getErrorMsg();
                            } catch (Throwable e) {
                                message = e.getClass().getSimpleName();
                            }
                        } else {
                            message = "未知播放错误";
                        }
                        getAdListener().onZjAdError(new ZjAdError(code, message));
                    }
                    break;
                }
                return false;
            }
        });
        this.adLoadListener = new BiddingCallback() {
            @Override
            public void onBidSuccess(AdSourceConfig pm) {
                reportExpose(pm);
                ImpressionLimiter.recordEvent(pm, 0);
            }

            @Override
            public void onBidFailure(AdSourceConfig pm, int code, String message, boolean report) {
                // The report flag lets the caller skip the failure report, while the error still
                // reaches the listener.
                if (report) {
                    reportFailure(pm, code, message);
                }
                postMessageWithPayload(getHandler(), EventType.ERROR, new ZjAdError(code, ErrorMessages.format(message)));
            }

            @Override
            public void onBidResult(AdSourceConfig pm, BidAdapter bidAdapter) {
                // Only ContentAd results are accepted. The winning platform is recorded before
                // LOAD is posted, so later reports name it.
                if (bidAdapter instanceof ContentAd) {
                    request.state = pm.type;
                    request.title = pm.platform;
                    setCurrentAd((ContentAd) bidAdapter);
                    postMessage(getHandler(), EventType.LOAD);
                } else {
                    postMessageWithPayload(getHandler(), EventType.ERROR, new ZjAdError(992010, "\u56de\u8c03\u7c7b\u578b\u5f02\u5e38"));
                }
            }
        };
        this.adErrorListener = new WebHookAdapter() {
            @Override
            public void onReceiveError(AdSourceConfig pm, int code, String message) {
                ZjAdError error = new ZjAdError(code, ErrorMessages.format(message));
                reportFailure(pm, code, message);
                postMessageWithPayload(getHandler(), EventType.SHOW, error);
            }
        };
    }

    public ContentAd getCurrentAd() {
        return currentAd;
    }

    public ContentAd setCurrentAd(ContentAd ad) {
        this.currentAd = ad;
        return ad;
    }

    public ZjContentAdListener getAdListener() {
        return adListener;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public BidAdapter create(AdSourceConfig source, AdRequester requester) {
        initAdapter(source);
        // Expose is reported here even for types that end up with no adapter.
        adLoadListener.onBidSuccess(source);
        BidAdapter result;
        switch (source.type) {
            case 1:
                result = new ContentAdImplV2(requester, this.activityRef.get(), posId, source, adErrorListener, adListener, contentParams);
                break;
            case 4:
                result = new ContentFragmentAd(requester, this.activityRef.get(), posId, source, adErrorListener, adListener, contentParams);
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    @Override
    public void onLoadError(int code, String msg) {
        postMessageWithPayload(handler, EventType.ERROR, new ZjAdError(code, msg));
    }

    @Override
    public void onAdResponse(AdSlotConfig slot) {
        AdRequestHandler requestHandler = new AdRequestHandler(this.posId, this, adLoadListener);
        requestHandler.setCallback(new AdRequester.EventListener() {
            @Override
            public void onLoaded(AdSourceConfig pmConfig) {
                ImpressionLimiter.recordEvent(pmConfig, 1);
            }

            @Override
            public void onFailed(AdSourceConfig pmConfig, int code, String msg) {
                reportFailure(pmConfig, code, msg);
            }
        });
        requestHandler.load(slot.groups.get(0));
    }

    /**
     * Does nothing until an ad has been won.
     */
    public void hideAd() {
        if (null != this.currentAd) {
            this.currentAd.hide();
        }
    }

    public void loadAd(int menuOption, int endOption) {
        loadAd(menuOption, null, endOption);
    }

    /**
     * When an ad is already stored, it is shown again and the new options are ignored. Otherwise
     * the record is reset and the options are stored in contentParams before load2, so adapters
     * built during this load see them.
     */
    public void loadAd(int menuOption, Object palette, int endOption) {
        if (null != currentAd) {
            this.currentAd.show();
        } else {
            resetState();
            this.contentParams.menuOption = menuOption;
            this.contentParams.palette = palette;
            this.contentParams.endOption = endOption;
            load2();
        }
    }

    /**
     * Returns false when no ad is stored; otherwise the ad decides whether it consumed the back
     * press.
     */
    public boolean onBackPressed() {
        return this.currentAd != null && this.currentAd.onBackPressed();
    }
}
