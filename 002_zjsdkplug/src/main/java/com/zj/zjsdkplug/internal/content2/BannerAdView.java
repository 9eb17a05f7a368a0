/*
 * Loads and shows one banner ad for a position. loadAd checks and stores the container and layout
 * settings, then calls load2. When onAdResponse receives the sources, it hands them to an
 * AdRequestController, which calls create to build one adapter per source and reports the outcome
 * through loadCallback. Every listener call is made from a main-thread Handler that receives
 * numbered messages, so callbacks from any thread reach the listener in order on the UI thread.
 * The loading flag rejects a second loadAd until a bid result or failure clears it, and currentAd
 * holds the winning adapter that the handler shows and destroy releases.
 */
package com.zj.zjsdkplug.internal.content2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjBannerAdListener;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdk.api.i.IBanner;
import com.zj.zjsdkplug.internal.adlayout.AdLayoutConfig;
import com.zj.zjsdkplug.internal.banner.BaiduBanner;
import com.zj.zjsdkplug.internal.banner.BaseBanner;
import com.zj.zjsdkplug.internal.banneradapter.DspBanner;
import com.zj.zjsdkplug.internal.banner.ExpressBannerAd;
import com.zj.zjsdkplug.internal.banneradapter.GdtBanner;
import com.zj.zjsdkplug.internal.banneradapter.KsBanner;
import com.zj.zjsdkplug.internal.banneradapter.XmBanner;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.BiddingCallback;
import com.zj.zjsdkplug.internal.config.AdConfigManager;
import com.zj.zjsdkplug.internal.request.AdRequestController;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.model.AdResponse;
import com.zj.zjsdkplug.internal.model.AdSource;
import com.zj.zjsdkplug.internal.record.AdRecord;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.log.ErrorMessages;

import java.lang.ref.WeakReference;

public class BannerAdView extends AdLoader implements AdRequester.AdCreator, IBanner {

    private final ZjBannerAdListener listener;
    private final AdLayoutConfig adParams;
    private final Handler handler;
    private final BiddingCallback loadCallback;
    private final WebHookAdapter showCallback;
    private ViewGroup container;
    /**
     * Set before a load starts and cleared on a bid result, a bid failure or a request error;
     * volatile because those callbacks may write it off the main thread.
     */
    private volatile boolean loading;
    /**
     * Winning adapter from onBidResult; the handler reads it when message 1 arrives, and destroy
     * releases it.
     */
    private BaseBanner currentAd;

    public BannerAdView(Activity activity, String posId, ZjBannerAdListener listener) {
        super(posId);
        super.activityRef = new WeakReference<>(activity);
        super.adType = 4;
        super.request = new AdRecord(posId, 4, AdConfigManager.getInstance().getLabel());
        adParams = new AdLayoutConfig();
        this.listener = listener;
        // Delivers ad events to the listener on the main thread
        handler = new Handler(Looper.getMainLooper(), msg -> {
            if (listener != null) {
                switch (msg.what) {
                    // Message 1 follows a bid result; the listener hears onZjAdLoaded before the
                    // adapter's show runs, and a missing adapter becomes error 992003 instead.
                    case 1:
                        if (currentAd != null) {
                            listener.onZjAdLoaded();
                            currentAd.show();
                        } else {
                            listener.onZjAdError(new ZjAdError(992003, "未匹配到合适广告，请稍后重试"));
                        }
                        break;
                    case 2:
                        // Message 2 carries a load error as a String or a ZjAdError; a bare String
                        // keeps the default code 990001, e.g. "timeout" becomes (990001,
                        // "timeout").
                        int code = 990001;
                        String msgStr;
                        if (msg.obj instanceof String) {
                            msgStr = (String) msg.obj;
                        } else if (msg.obj instanceof ZjAdError) {
                            try {
                                code = ((ZjAdError) msg.obj).getErrorCode();
                                msgStr = ((ZjAdError) msg.obj).getErrorMsg();
                            } catch (Throwable th) {
                                msgStr = "未知错误";
                            }
                        } else {
                            msgStr = "未知错误";
                        }
                        listener.onZjAdError(new ZjAdError(code, msgStr));
                        break;
                    case 3:
                        // Message 3 carries errors raised after loading; the code defaults to
                        // 993001, and if reading the error throws, the exception's simple class
                        // name becomes the message.
                        int spCode = 993001;
                        String spMsg;
                        if (msg.obj instanceof ZjAdError) {
                            try {
                                spCode = ((ZjAdError) msg.obj).getErrorCode();
                                spMsg = ((ZjAdError) msg.obj).getErrorMsg();
                            } catch (Throwable th) {
                                spMsg = th.getClass().getSimpleName();
                            }
                        } else {
                            spMsg = "未知播放错误";
                        }
                        listener.onZjAdError(new ZjAdError(spCode, spMsg));
                        break;
                    case 5:
                        listener.onZjAdShow();
                        break;
                    case 6:
                        listener.onZjAdClicked();
                        break;
                    case 10:
                        listener.onZjAdClosed();
                        break;
                    default:
                        break;
                }
            }
            // Returning false does not consume the message, so the Handler's own handleMessage
            // also runs.
            return false;
        });
        loadCallback = new BiddingCallback() {
            @Override
            public void onBidSuccess(AdSource item) {
                reportExpose(item);
                ImpressionLimiter.recordEvent(item, 0);
            }

            @Override
            public void onBidFailure(AdSource item, int code, String msg, boolean reported) {
                // Clears loading first so loadAd can be called again; reported decides only
                // whether a failure report is sent, and the listener is notified either way.
                setLoading(BannerAdView.this, false);
                if (reported) {
                    reportFailure(item, code, msg);
                }
                postMessageWithPayload(getHandler(BannerAdView.this), 2,
                        buildError(code, msg));
            }

            @Override
            public void onBidResult(AdSource item, BidAdapter adapter) {
                // Only a BaseBanner can be shown. It is stored with the source's type and platform
                // in the request record, then message 1 shows it on the main thread; any other
                // adapter type becomes error 992010.
                setLoading(BannerAdView.this, false);
                if (adapter instanceof BaseBanner) {
                    request.state = item.type;
                    request.title = item.platform;
                    setCurrentAd(BannerAdView.this, (BaseBanner) adapter);
                    postMessage(getHandler(BannerAdView.this), 1);
                } else {
                    postMessageWithPayload(getHandler(BannerAdView.this), 2,
                            new ZjAdError(992010, "回调类型异常"));
                }
            }

            // Any code other than the empty-container error is reported as 992003 with the original code in the message
            private ZjAdError buildError(int code, String msg) {
                // Example: code 4001 with "no fill" yields 992003 and "4001:no fill" before
                // formatting, while 992011 from a null container keeps its own code.
                int finalCode = 992003;
                String finalMsg = msg;
                if (code != 992011) {
                    finalMsg = code + ":" + msg;
                } else {
                    finalCode = code;
                }
                return new ZjAdError(finalCode, ErrorMessages.format(finalMsg));
            }
        };
        showCallback = new WebHookAdapter() {
            @Override
            public void onProgressChanged(AdSource item) {
                // Adapters signal a click through this method; it reports the click and posts
                // message 6 for onZjAdClicked.
                reportClick(item);
                postMessage(getHandler(BannerAdView.this), 6);
            }

            @Override
            public void onReceiveError(AdSource item, int code, String desc) {
                // Unlike buildError, the platform's code is kept as it is, and message 3 carries
                // it to the listener.
                ZjAdError error = new ZjAdError(code, ErrorMessages.format(desc));
                reportFailure(item, code, desc);
                postMessageWithPayload(getHandler(BannerAdView.this), 3, error);
            }

            @Override
            public void onPageStart(AdSource item) {
                // Adapters signal the ad being shown here: success is reported, message 5 fires
                // onZjAdShow, and two limiter events are recorded.
                reportSuccess(item);
                postMessage(getHandler(BannerAdView.this), 5);
                ImpressionLimiter.recordEvent(item, 2);
                ImpressionLimiter.recordEvent(item, 3);
            }

            @Override
            public void onPageFinish(AdSource item) {
                // Adapters signal closing here; message 10 fires onZjAdClosed.
                postMessage(getHandler(BannerAdView.this), 10);
            }
        };
    }

    @Override
    public BidAdapter create(AdSource item, AdRequester requester) {
        // Builds the adapter for one source by its type code. Every adapter gets the same
        // showCallback, container and adParams, so all of them render into the container passed to
        // loadAd. An unknown type returns null, and activityRef.get() yields null once the
        // activity has been collected.
        initAdapter(item);
        loadCallback.onBidSuccess(item);
        BaseBanner adapter = null;
        switch (item.type) {
            case 1:
                adapter = new ExpressBannerAd(requester, activityRef.get(), posId, item, showCallback, container, adParams);
                break;
            case 2:
                adapter = new GdtBanner(requester, activityRef.get(), posId, item, showCallback, container, adParams);
                break;
            case 3:
                adapter = new KsBanner(requester, activityRef.get(), posId, item, showCallback, container, adParams);
                break;
            case 4:
                adapter = new BaiduBanner(requester, activityRef.get(), posId, item, showCallback, container, adParams);
                break;
            case 10:
                adapter = new DspBanner(requester, activityRef.get(), posId, item, showCallback, container, adParams);
                break;
            case 14:
                adapter = new XmBanner(requester, activityRef.get(), posId, item, showCallback, container, adParams);
                break;
            default:
                break;
        }
        return adapter;
    }

    @Override
    public void onLoadError(int code, String msg) {
        // Request-level failure: clears loading and forwards the code and message unchanged,
        // without the 992003 wrapping that buildError applies.
        loading = false;
        postMessageWithPayload(handler, 2, new ZjAdError(code, msg));
    }

    @Override
    public void onAdResponse(AdResponse resp) {
        // This object serves as the adapter factory and loadCallback receives the bid outcome; the
        // event listener only records loads and reports per-source failures.
        AdRequestController controller = new AdRequestController(posId, this, loadCallback);
        controller.setCallback(new AdRequester.EventListener() {
            @Override
            public void onLoaded(AdSource item) {
                ImpressionLimiter.recordEvent(item, 1);
            }

            @Override
            public void onFailed(AdSource item, int code, String msg) {
                reportFailure(item, code, msg);
            }
        });
        controller.loadAll(resp.sources, resp.groups);
    }

    /**
     * Static accessors here take the instance as an argument, and the setters return the value
     * they stored.
     */
    public static ZjBannerAdListener getListener(BannerAdView argh) {
        return argh.listener;
    }

    public static BaseBanner setCurrentAd(BannerAdView argh, BaseBanner argh1) {
        argh.currentAd = argh1;
        return argh1;
    }

    public static boolean setLoading(BannerAdView argh, boolean argh1) {
        argh.loading = argh1;
        return argh1;
    }

    public void destroy() {
        // Does nothing if no adapter has won yet.
        if (currentAd != null) {
            currentAd.release();
        }
    }

    public static BaseBanner getCurrentAd(BannerAdView argh) {
        return argh.currentAd;
    }

    public void loadAd(int maxCycleCount, ViewGroup parent, ZjSize size) {
        // Loads without explicit layout params.
        loadAd(maxCycleCount, parent, size, null);
    }

    public void loadAd(int maxCycleCount, ViewGroup parent, ZjSize size, ViewGroup.LayoutParams lp) {
        // Calls made while a load is in progress are ignored and produce no callback.
        if (!loading) {
            resetState();
            // A null container is reported as error 992011 through onBidFailure without a failure
            // report; loading stays false, so the caller can retry.
            if (parent == null) {
                loadCallback.onBidFailure(null, 992011, "容器不能为空", false);
                return;
            }
            // Set before load2 so that any loadAd arriving during the request is rejected.
            loading = true;
            container = parent;
            // Negative cycle counts clamp to zero, e.g. -3 becomes 0; size and lp are stored as
            // given, and lp may be null.
            adParams.maxCycleCount = Math.max(0, maxCycleCount);
            adParams.size = size;
            adParams.layoutParams = lp;
            load2();
        }
    }

    public static Handler getHandler(BannerAdView argh) {
        return argh.handler;
    }
}
