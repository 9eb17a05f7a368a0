/*
 * Fetches a splash ad for a position, optionally shows it in a container, and relays ad events to
 * a ZjSplashAdListener and an optional ZjAdRewardListener. fetchAdOnly and fetchAndShowIn go
 * through load, which refuses overlapping requests via the loading flag and then calls load2; the
 * base class answers with onLoadError or onAdResponse. onAdResponse hands the slot to an
 * AdRequestController, which calls create to build a platform adapter per source and reports the
 * winner to adCallback.onBidResult. Adapters send their events to adEventListener, which reports
 * them and posts numbered messages to a main-looper Handler that calls the listeners.
 */
package com.zj.zjsdkplug.internal.content2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjAdRewardListener;
import com.zj.zjsdk.ad.ZjSplashAd;
import com.zj.zjsdk.ad.ZjSplashAdListener;
import com.zj.zjsdk.api.i.ISplash;
import com.zj.zjsdkplug.internal.ad.AbstractInterstitialAd;
import com.zj.zjsdkplug.internal.ad.AppOpenAdWrapper;
import com.zj.zjsdkplug.internal.ad.FullScreenVideoAdapter;
import com.zj.zjsdkplug.internal.ad.KsSplashAdWrapper;
import com.zj.zjsdkplug.internal.ad.ReflectSigmobSplashAdapter;
import com.zj.zjsdkplug.internal.ad.SigmobInterstitialAd;
import com.zj.zjsdkplug.internal.ad.SigmobInterstitialAdapter;
import com.zj.zjsdkplug.internal.ad.SigmobSplashAdapter;
import com.zj.zjsdkplug.internal.ad.SplashAdWrapper;
import com.zj.zjsdkplug.internal.ad.SplashAdapter1A;
import com.zj.zjsdkplug.internal.ad.SplashAdapter1B;
import com.zj.zjsdkplug.internal.ad.SplashAdapter2A;
import com.zj.zjsdkplug.internal.ad.SplashAdapter2B;
import com.zj.zjsdkplug.internal.ad.SplashAdapter3Fallback;
import com.zj.zjsdkplug.internal.ad.SplashAdapter4A;
import com.zj.zjsdkplug.internal.ad.SplashAdapter4B;
import com.zj.zjsdkplug.internal.ad.SplashAdapter5A;
import com.zj.zjsdkplug.internal.ad.SplashAdapter5B;
import com.zj.zjsdkplug.internal.ad.SplashAdapter10A;
import com.zj.zjsdkplug.internal.ad.YmSplashAdWrapper;
import com.zj.zjsdkplug.internal.ad.ZjRewardVideoAdapter;
import com.zj.zjsdkplug.internal.base.BiddingCallback;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.BidDetail;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.core.AdConfigManager;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.ErrorMessages;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.record.AdRecord;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.request.AdRequestController;
import com.zj.zjsdkplug.internal.version.SdkVersions;

import java.lang.ref.WeakReference;
import java.util.Map;

public class SplashAd extends AdLoader implements AdRequester.AdCreator, ISplash {
    private final Handler handler;
    private ViewGroup container;
    /**
     * Winning adapter from onBidResult; showAd uses it, and message 1 reports a load only when it
     * is set.
     */
    private AbstractInterstitialAd ad;
    /**
     * True from load until onLoadError, onBidFailure, onBidResult or onReceiveError clears it;
     * while set, further load calls are ignored.
     */
    private boolean loading;
    /**
     * When false, the handler shows the ad in container right after the load message; when true,
     * the app must call showAd itself.
     */
    private boolean fetchOnly;
    /**
     * Passed only to the adapters built for type 3 with splash_type 0, so setSize must be called
     * before loading to take effect.
     */
    private int width;
    private int height;
    private ZjAdRewardListener rewardListener;
    private final ZjSplashAdListener listener;
    private final BiddingCallback adCallback;
    private final WebHookAdapter adEventListener;

    public SplashAd(Activity act, String posId, ZjSplashAdListener splashAdListener) {
        super(posId);
        super.adType = 0;
        this.request = new AdRecord(posId, 0, AdConfigManager.getInstance().getUserId());
        this.listener = splashAdListener;
        this.activityRef = new WeakReference<>(act);
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message codes: 1 loaded, 2 and 3 error, 5 onZjAdShow, 6 onZjAdClicked, 7 reward,
                // 8 onZjAdDismissed, 10 onZjAdTickOver; each call is skipped when its listener is
                // null.
                switch (msg.what) {
                    case 1:
                        if (listener != null) {
                            if (ad != null) {
                                listener.onZjAdLoaded();
                            } else {
                                listener.onZjAdError(new ZjAdError(992010, "回调类型异常"));
                            }
                        }
                        // Runs even when ad is null; showAd then raises 993003 through
                        // adEventListener, so the app receives a second error after 992010.
                        if (!fetchOnly) {
                            showAd(container);
                        }
                        break;
                    case 2:
                    case 3:
                        if (listener != null) {
                            // Defaults for a payload that is neither a String nor a ZjAdError; a
                            // String payload replaces only the message and keeps code 990001.
                            int code = 990001;
                            String msgStr = "未知错误";
                            if (msg.obj instanceof String) {
                                msgStr = (String) msg.obj;
                            } else if (msg.obj instanceof ZjAdError) {
                                try {
                                    code = ((ZjAdError) msg.obj).getErrorCode();
                                    msgStr = ((ZjAdError) msg.obj).getErrorMsg();
                                } catch (Throwable handlerEx) {
                                    msgStr = "未知错误";
                                }
                            }
                            listener.onZjAdError(new ZjAdError(code, msgStr));
                        }
                        break;
                    case 5:
                        if (listener != null) {
                            listener.onZjAdShow();
                        }
                        break;
                    case 8:
                        if (listener != null) {
                            listener.onZjAdDismissed();
                        }
                        break;
                    case 10:
                        if (listener != null) {
                            listener.onZjAdTickOver();
                        }
                        break;
                    case 6:
                        if (listener != null) {
                            listener.onZjAdClicked();
                        }
                        break;
                    case 7:
                        if (rewardListener != null) {
                            rewardListener.onZjAdReward();
                        }
                        break;
                    default:
                        break;
                }
                // Returning false lets Handler.handleMessage run as well, which does nothing on a
                // plain Handler.
                return false;
            }
        });
        this.adCallback = new BiddingCallback() {

            @Override
            public void onBidSuccess(AdSourceConfig source) {
                reportExpose(source);
                ImpressionLimiter.recordEvent(source, 0);
            }

            @Override
            public void onBidFailure(AdSourceConfig currentSource, int errorType, String errorMessage, boolean isServerFail) {
                loading = false;
                // The platform code is folded into the text because the app-facing code here is
                // always 992003; for example type 40001 with message x becomes "40001:x" before
                // translation.
                String err = errorType + ":" + errorMessage;
                if (isServerFail) {
                    reportFailure(currentSource, errorType, errorMessage);
                }
                postMessageWithPayload(handler, 2, new ZjAdError(992003, ErrorMessages.translate(err)));
            }

            @Override
            public void onBidResult(AdSourceConfig source, BidAdapter result) {
                loading = false;
                // Only results that extend AbstractInterstitialAd can be shown; any other result
                // is reported as 992010 and does not replace ad.
                if (result instanceof AbstractInterstitialAd) {
                    request.state = source.type;
                    request.title = source.platform;
                    ad = (AbstractInterstitialAd) result;
                    postMessage(handler, 1);
                    Logger.debug(ZjSplashAd.class.getSimpleName(), "fetchOnly=" + fetchOnly);
                } else {
                    postMessageWithPayload(handler, 2, new ZjAdError(992010, "回调类型异常"));
                }
            }
        };
        this.adEventListener = new WebHookAdapter() {

            @Override
            public void onReceiveError(AdSourceConfig currentSource, int code, String msg) {
                // Also called directly from load and showAd with a null source, for the
                // empty-container (992011) and no-ad (993003) cases; message 3 is handled like 2.
                loading = false;
                ZjAdError error = new ZjAdError(code, ErrorMessages.translate(msg));
                reportFailure(currentSource, code, msg);
                postMessageWithPayload(handler, 3, error);
            }

            @Override
            public void onShow(AdSourceConfig currentSource) {
                postMessage(handler, 8);
            }

            @Override
            public void onProgressChanged(AdSourceConfig currentSource) {
                // A remote source whose adapter carries bid details reports a click with its bid
                // status, and every other source reports a close. Either way the app gets message
                // 5 (onZjAdShow), and events 2 and 3 are recorded.
                if (currentSource.fromRemote && ad instanceof BidDetail) {
                    reportClick(currentSource, ((BidDetail) ad).getBidStatus());
                } else {
                    reportClose(currentSource);
                }
                postMessage(handler, 5);
                ImpressionLimiter.recordEvent(currentSource, 2);
                ImpressionLimiter.recordEvent(currentSource, 3);
            }

            @Override
            public void onPageStart(AdSourceConfig currentSource) {
                // Reports success, then posts message 6, which the handler delivers as
                // onZjAdClicked.
                reportSuccess(currentSource);
                postMessage(handler, 6);
            }

            @Override
            public void onPageFinish(AdSourceConfig currentSource) {
                postMessage(handler, 10);
            }

            @Override
            public void onOverrideUrl(AdSourceConfig currentSource, Map<String, Object> d) {
                Logger.debug(ZjSplashAd.class.getSimpleName(), "onSplashAdReward");
                // Message 7 reaches only the reward listener set by setRewardListener, so nothing
                // happens without one.
                postMessage(handler, 7);
            }
        };
    }

    private void load(boolean fetchOnly, ViewGroup container) {
        // A second load while one is in flight is dropped silently, with no error callback.
        if (loading) {
            return;
        }
        // Showing needs a container, while fetch-only requests may pass null.
        if (!fetchOnly && container == null) {
            this.adEventListener.onReceiveError(null, 992011, "容器不能为空");
            return;
        }
        resetState();
        this.loading = true;
        // Stored before load2 so the handler and create read the values for this request.
        this.fetchOnly = fetchOnly;
        this.container = container;
        load2();
    }

    public boolean checkAndRequestPermission() {
        // Always true; no permission check is made here.
        return true;
    }

    public void fetchAdOnly() {
        load(true, null);
    }

    public void fetchAndShowIn(final ViewGroup container) {
        load(false, container);
    }

    public boolean hasAllPermissionsGranted(int requestCode, int[] grantResults) {
        // Always true, whatever request code or results are passed.
        return true;
    }

    public void setRewardListener(ZjAdRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void showAd(final ViewGroup container) {
        if (ad != null) {
            // Called by the app after fetchAdOnly, or by the handler after a fetch-and-show load.
            ad.show(container);
        } else {
            if (adEventListener != null) {
                adEventListener.onReceiveError(null, 993003, "广告过期，请重新请求");
            }
        }

    }

    @Override
    public void onLoadError(int errorType, String errorMessage) {
        loading = false;
        postMessageWithPayload(handler, 2, new ZjAdError(errorType, errorMessage));
    }

    @Override
    public void onAdResponse(AdSlotConfig slot) {
        // This object acts as the AdCreator, so the controller calls create for each source it
        // tries, and adCallback receives the final result or failure.
        AdRequestController requestController = new AdRequestController(posId, this, adCallback);
        requestController.setCallback(new AdRequester.ProgressListener() {

            @Override
            public void onComplete(AdSourceConfig source) {
                // Both a completed source and each progress step record event 1; only progress
                // also reports the group index.
                ImpressionLimiter.recordEvent(source, 1);
            }

            @Override
            public void onProgress(AdSourceConfig source, int groupIndex) {
                reportReceived(source, groupIndex);
                ImpressionLimiter.recordEvent(source, 1);
            }

            @Override
            public void onError(AdSourceConfig source, int errorType, String errorMsg) {
                reportFailure(source, errorType, errorMsg);
            }
        });
        // Both the flat source list and the groups are passed; the order in which they are tried
        // is decided by the controller.
        requestController.loadAll(slot.sources, slot.groups);
    }

    @Override
    public BidAdapter create(AdSourceConfig source, AdRequester requester) {
        // Each created source counts as a bid success, so exposure is reported and event 0
        // recorded before the adapter exists.
        initAdapter(source);
        adCallback.onBidSuccess(source);
        // splash_type picks the adapter style for each platform type, and a missing key reads as
        // 0. A type and style pair with no branch falls through to return null, e.g. type 4 with
        // style 2.
        int style = source.params.getInt("splash_type", 0);
        switch (source.type) {
            case 1:
                // For type 1 only, a zero splash_type falls back to splash_native. For example,
                // splash_type 0 with splash_native 2 gives SplashAdapter1A, and both 0 give
                // KsSplashAdWrapper.
                if (style == 0) {
                    style = source.params.getInt("splash_native", 0);
                }
                if (style == 2) {
                    return new SplashAdapter1A(activityRef.get(), requester, adEventListener, posId, source);
                } else if (style == 1) {
                    return new SplashAdapter1B(activityRef.get(), requester, adEventListener, posId, source);
                } else if (style == 0) {
                    return new KsSplashAdWrapper(activityRef.get(), requester, adEventListener, posId, source);
                }
                break;
            case 2:
                if (style == 2) {
                    return new SplashAdapter2A(activityRef.get(), requester, adEventListener, posId, source);
                } else if (style == 1 || style == 0) {
                    // This adapter receives the style itself, so styles 0 and 1 share one class.
                    return new SplashAdapter2B(activityRef.get(), requester, adEventListener, posId, source, style);
                }
                break;
            case 3:
                if (style == 1) {
                    return new FullScreenVideoAdapter(activityRef.get(), requester, adEventListener, posId, source);
                } else if (style == 0) {
                    // the adapter depends on whether the SDK ships CSJSplashAd
                    try {
                        Class.forName("com.bytedance.sdk.openadsdk.CSJSplashAd");
                        // The width and height from setSize reach only this adapter and the
                        // wrapper below.
                        return new SplashAdapter3Fallback(activityRef.get(), requester, adEventListener, posId, source, width, height);
                    } catch (Throwable t) {
                        return new SplashAdWrapper(activityRef.get(), requester, adEventListener, posId, source, width, height);
                    }
                }
                break;
            case 4:
                if (style == 1) {
                    return new SplashAdapter4B(activityRef.get(), requester, adEventListener, posId, source);
                } else if (style == 0) {
                    return new SplashAdapter4A(activityRef.get(), requester, adEventListener, posId, source);
                }
                break;
            case 5:
                if (style == 1) {
                    return new SplashAdapter5A(activityRef.get(), requester, adEventListener, posId, source);
                } else if (style == 0) {
                    return new SplashAdapter5B(activityRef.get(), requester, adEventListener, posId, source);
                }
                break;
            case 6:
                // The Sigmob adapter depends on the type reported by SdkVersions; values other
                // than 3 or 4 produce no adapter and return null.
                int version = SdkVersions.getInstance().getSigmobType();
                if (style == 1) {
                    if (version == 4) {
                        return new SigmobInterstitialAd(activityRef.get(), requester, adEventListener, posId, source);
                    } else if (version == 3) {
                        return new SigmobInterstitialAdapter(activityRef.get(), requester, adEventListener, posId, source);
                    }
                } else if (style == 0) {
                    if (version == 4) {
                        return new SigmobSplashAdapter(activityRef.get(), requester, adEventListener, posId, source);
                    } else if (version == 3) {
                        return new ReflectSigmobSplashAdapter(activityRef.get(), requester, adEventListener, posId, source);
                    }
                }
                break;
            case 8:
                if (style == 0) {
                    // only available when the SDK class is present
                    try {
                        // If the class cannot be loaded, the exception is swallowed and this
                        // source gets null.
                        Class.forName("com.fenneLin.YmSplashAd");
                        return new YmSplashAdWrapper(activityRef.get(), requester, adEventListener, posId, source);
                    } catch (Throwable t) {
                    }
                }
                break;
            case 10:
                if (style == 1) {
                    return new ZjRewardVideoAdapter(activityRef.get(), requester, adEventListener, posId, source);
                } else if (style == 0) {
                    return new SplashAdapter10A(activityRef.get(), requester, adEventListener, posId, source);
                }
                break;
            case 14:
                if (style == 0) {
                    return new AppOpenAdWrapper(activityRef.get(), requester, adEventListener, posId, source);
                }
                break;
            default:
                // Unknown platform types get no adapter.
                return null;
        }
        // Reached when a known type has no branch for the given style.
        return null;
    }
}
