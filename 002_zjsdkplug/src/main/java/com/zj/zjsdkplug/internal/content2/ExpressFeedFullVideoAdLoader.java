/*
 * Loads express feed full-video ads for one position by fanning a request out over the configured
 * sources through AdRequestController, then delivers the outcome to the listener on the main
 * thread. loadAd resets state and writes size and count into the shared AdConfig, then starts
 * load2. onAdResponse builds a controller that calls create for each source it needs and reports
 * back through loadCallback. The loading flag blocks overlapping loads and is cleared by a bid
 * result, a bid failure or a load error. Results and errors become messages to a main-looper
 * Handler, which turns them into listener calls.
 */
package com.zj.zjsdkplug.internal.content2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoAd;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoListener;
import com.zj.zjsdk.api.i.IExpressFeedFullVideo;
import com.zj.zjsdkplug.internal.manager.AdConfigManager;
import com.zj.zjsdkplug.internal.base.BaseBiddingCallback;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.BiddingCallback;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.feedfullvideo.ExpressAdProcessorB;
import com.zj.zjsdkplug.internal.feedfullvideo.ExpressAdProcessorC;
import com.zj.zjsdkplug.internal.feedfullvideo.ExpressFeedAdLoader;
import com.zj.zjsdkplug.internal.feedfullvideo.FeedFullVideoAdLoader;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.listener.AdRequester.AdCreator;
import com.zj.zjsdkplug.internal.log.ErrorMessages;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.record.AdRecord;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.request.AdRequestController;
import com.zj.zjsdkplug.internal.params.AdConfig;

import java.lang.ref.WeakReference;
import java.util.List;

public class ExpressFeedFullVideoAdLoader extends AdLoader implements AdCreator, IExpressFeedFullVideo {
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread whatever thread the bid
     * callbacks arrive on.
     */
    private final Handler handler;
    /**
     * One instance is handed by reference to every adapter built in create, so the size and count
     * written by loadAd reach each of them.
     */
    private final AdConfig feedParams;
    /**
     * Written by onBidResult just before message 1 is posted; the handler reads it when that
     * message runs.
     */
    private List<ZjExpressFeedFullVideoAd> ads;
    private boolean loading;
    private final ZjExpressFeedFullVideoListener listener;
    private final BiddingCallback loadCallback;

    public ExpressFeedFullVideoAdLoader(Activity host, String posId, ZjExpressFeedFullVideoListener listener) {
        super(posId);
        adType = 6;
        request = new AdRecord(posId, adType, AdConfigManager.getInstance().getUserId());
        this.listener = listener;
        activityRef = new WeakReference<>(host);

        feedParams = new AdConfig();

        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
                // 1: ads loaded, 2: load error
                switch (msg.what) {
                    case 1:
                        listener.onZjFeedFullVideoLoad(ads);
                        break;
                    case 2:
                        // These defaults stay when the payload is neither a String nor a
                        // ZjAdError, or when reading the ZjAdError throws; a String payload
                        // replaces only the message and keeps this code.
                        int errorCode = 990001;
                        String error = "未知错误";
                        if (msg.obj instanceof String) {
                            error = (String) msg.obj;
                        } else {
                            if (msg.obj instanceof ZjAdError) {
                                try {
                                    errorCode = ((ZjAdError) msg.obj).getErrorCode();
                                    error = ((ZjAdError) msg.obj).getErrorMsg();
                                } catch (Throwable e) {
                                    error = "未知错误";
                                }
                            }
                        }
                        listener.onZjAdError(new ZjAdError(errorCode, error));
                        break;
                    default:
                        break;
                }
                // Returning false lets the Handler fall through to its own handleMessage, which
                // this plain Handler does not override.
                return false;
            }
        });

        // Shared with AdRequestController as its bid callback; create also calls onBidSuccess on
        // it directly.
        loadCallback = new BaseBiddingCallback() {
            @Override
            public void onBidSuccess(AdSourceConfig source) {
                // Runs each time create builds an adapter, so exposure and limiter event 0 are
                // recorded per source tried, before that source returns anything.
                reportExpose(source);
                ImpressionLimiter.recordEvent(source, 0);
            }

            @Override
            public void onBidFailure(AdSourceConfig source, int errorCode, String error, boolean reported) {
                loading = false;
                // reportFailure runs only when reported is true, but the listener receives the
                // error in both cases.
                if (reported) {
                    reportFailure(source, errorCode, error);
                }
                postMessageWithPayload(handler, 2, new ZjAdError(errorCode, ErrorMessages.format(error)));
            }

            @Override
            public void onBidResult(AdSourceConfig source, ValueSupplier<?> obj) {
                loading = false;
                AdRecord record = request;
                // The request record takes the type and platform of the source whose result is
                // delivered.
                record.state = source.type;
                record.title = source.platform;

                try {
                    // The generic cast is unchecked; if get() throws, the listener receives code
                    // 992010 through message 2 instead of a load callback.
                    ads = (List<ZjExpressFeedFullVideoAd>) obj.get();
                    postMessage(handler, 1);
                } catch (Throwable e) {
                    Logger.error(e);
                    postMessageWithPayload(handler, 2, new ZjAdError(992010, "回调类型异常"));
                }
            }
        };
    }

    @Override
    public BidAdapter create(AdSourceConfig source, AdRequester callback) {
        // initAdapter and the exposure report both happen before the adapter is constructed.
        initAdapter(source);
        loadCallback.onBidSuccess(source);
        // This local shadows the adType field, which stays 6.
        int adType = source.type;
        // pick the adapter by the source's platform type
        switch (adType) {
            case 10:
                return new ExpressAdProcessorB(callback, activityRef.get(), posId, source, feedParams);
            case 1:
                return new FeedFullVideoAdLoader(callback, activityRef.get(), posId, source, feedParams);
            case 2:
                return new ExpressFeedAdLoader(callback, activityRef.get(), posId, source, feedParams);
            case 3:
                return new ExpressAdProcessorC(callback, activityRef.get(), posId, source, feedParams);
            // Any other source type yields null instead of an adapter.
            default:
                return null;
        }
    }

    @Override
    public void onLoadError(int errorCode, String error) {
        loading = false;
        postMessageWithPayload(handler, 2, new ZjAdError(errorCode, error));
    }

    @Override
    public void onAdResponse(AdSlotConfig response) {
        // A new controller is built for every response, with this loader as its AdCreator and
        // loadCallback as its bid callback.
        final AdRequestController adRequestController = new AdRequestController(posId, this, loadCallback);
        adRequestController.setCallback(new AdRequester.EventListener() {
            @Override
            public void onLoaded(AdSourceConfig source) {
                // Limiter event 1 marks a source that loaded, unlike event 0 recorded in
                // onBidSuccess.
                ImpressionLimiter.recordEvent(source, 1);
            }

            @Override
            public void onFailed(AdSourceConfig source, int errorCode, String error) {
                reportFailure(source, errorCode, error);
            }
        });
        adRequestController.loadAll(response.sources, response.groups);
    }

    public void loadAd(ZjSize adSize, int adCount) {
        // A call made while loading is dropped with no callback to the listener.
        if (!loading) {
            super.resetState();
            loading = true;
            feedParams.adSize = adSize;
            // For example, an adCount of 0 or -3 becomes 1, while 5 stays 5.
            feedParams.adCount = Math.max(1, adCount);
            super.load2();
        }
    }

    /**
     * Resumes the list passed in, which need not be the ads field.
     */
    public void onResume(List<ZjExpressFeedFullVideoAd> ads) {
        if (ads != null) {
            for (ZjExpressFeedFullVideoAd item : ads) {
                try {
                    item.onResume();
                } catch (Throwable t) {
                    // a failing ad must not stop the others from resuming
                }
            }
        }
    }
}
