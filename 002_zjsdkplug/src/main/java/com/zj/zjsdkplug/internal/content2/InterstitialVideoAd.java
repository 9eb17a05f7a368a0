/*
 * Loads one interstitial or full-screen video ad for a unit id and relays its events to whichever
 * listener type the caller passed in. loadAd resets state and calls load2. onAdResponse receives
 * the slot configuration and hands its sources and groups to an AdRequestController, with this
 * object as the adapter creator and loadCallback for bid results. The winning adapter is kept in
 * currentAd, which the show methods use; adapters report display events through eventCallback.
 * Every outcome is posted as a numbered message to a main-looper Handler, so listener callbacks
 * always run on the main thread.
 */
package com.zj.zjsdkplug.internal.content2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjAdRewardListener;
import com.zj.zjsdk.ad.ZjFullScreenVideoAdListener;
import com.zj.zjsdk.ad.ZjInterstitialAdListener;
import com.zj.zjsdk.api.i.IFullScreenVideo;
import com.zj.zjsdk.api.i.IInterstitial;
import com.zj.zjsdkplug.internal.manager.AdConfigManager;
import com.zj.zjsdkplug.internal.adapter.AbstractAdAdapter;
import com.zj.zjsdkplug.internal.adapter.DspFullVideoAdapter;
import com.zj.zjsdkplug.internal.adapter.DspInterstitialAdapter;
import com.zj.zjsdkplug.internal.adapter.ExpressInterstitialAd;
import com.zj.zjsdkplug.internal.adapter.GdtInterstitialAdapter;
import com.zj.zjsdkplug.internal.adapter.FullScreenAdModeTwo;
import com.zj.zjsdkplug.internal.adapter.FullScreenAdModeZero;
import com.zj.zjsdkplug.internal.adapter.InterstitialAdFallback;
import com.zj.zjsdkplug.internal.adapter.InterstitialAdModeOne;
import com.zj.zjsdkplug.internal.adapter.InterstitialAdModeTwo;
import com.zj.zjsdkplug.internal.adapter.InterstitialAdModeZero;
import com.zj.zjsdkplug.internal.adapter.InterstitialAdTypeSix;
import com.zj.zjsdkplug.internal.adapter.InterstitialAdTypeThreeSub;
import com.zj.zjsdkplug.internal.adapter.InterstitialAdapter;
import com.zj.zjsdkplug.internal.adapter.ModeThreeInterstitialAdapter;
import com.zj.zjsdkplug.internal.adapter.PictureInterstitialAd;
import com.zj.zjsdkplug.internal.adapter.RewardVideoAdapter;
import com.zj.zjsdkplug.internal.adapter.SplashInterstitialAd;
import com.zj.zjsdkplug.internal.adapter.VideoInterstitialAd;
import com.zj.zjsdkplug.internal.adapter.ZjDspRewardVideoAdapter;
import com.zj.zjsdkplug.internal.adapter.SigmobInterstitialAdapter;
import com.zj.zjsdkplug.internal.adapter.SigmobInterstitialAdapter2;
import com.zj.zjsdkplug.internal.adapter.SigmobRewardVideoAdapter;
import com.zj.zjsdkplug.internal.adapter.SigmobRewardVideoAdapter2;
import com.zj.zjsdkplug.internal.adapter.TtRewardVideoAdapter;
import com.zj.zjsdkplug.internal.base.BidAdapter;
import com.zj.zjsdkplug.internal.base.BidDetail;
import com.zj.zjsdkplug.internal.base.BiddingCallback;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.ErrorMessages;
import com.zj.zjsdkplug.internal.record.AdRecord;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.request.AdRequestController;
import com.zj.zjsdkplug.internal.settings.AdSettings2;
import com.zj.zjsdkplug.internal.version.SdkVersions;

import java.lang.ref.WeakReference;
import java.util.Map;

public class InterstitialVideoAd extends AdLoader implements AdRequester.AdCreator, IInterstitial, IFullScreenVideo {

    /**
     * 构造时传入的模式标记
     */
    private final boolean preferredMode;

    /**
     * 广告监听器
     */
    private final Object listener;

    /**
     * 广告加载设置
     */
    private final AdSettings2 loadConfig;

    /**
     * 事件回调
     */
    private final WebHookAdapter eventCallback;

    /**
     * 广告加载回调
     */
    private final BiddingCallback loadCallback;

    /**
     * 消息处理器
     */
    private final Handler handler;

    /**
     * 是否已经开始加载
     */
    private boolean loading;

    /**
     * 当前加载到的广告
     */
    private AbstractAdAdapter currentAd;

    /**
     * 广告激励回调
     */
    private ZjAdRewardListener rewardListener;

    public InterstitialVideoAd(Activity activity, String unitId, Object callback, boolean mode) {
        super(unitId);
        this.preferredMode = mode;
        // A true mode gives ad type 2 and false gives 3. The same flag later sets the default
        // interstitial_type in create: true defaults to 0, false to 1.
        this.adType = mode ? 2 : 3;
        this.request = new AdRecord(unitId, this.adType, AdConfigManager.getInstance().getSessionId());
        this.listener = callback;
        this.activityRef = new WeakReference<>(activity);
        loadConfig = new AdSettings2();
        // Message codes: 1 loaded, 2 and 3 error, 5 shown, 6 clicked, 7 reward, 9 video complete,
        // 10 closed. The listener is only ever cast after an instanceof check, so a listener of
        // neither type receives nothing except rewards.
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Message 1 is posted from onBidResult right after currentAd is set. A
                        // null currentAd at delivery is reported as the no-fill error 992003
                        // rather than as a load.
                        if (currentAd != null) {
                            // Full-screen listeners get onZjAdLoaded and onZjAdVideoCached back to
                            // back; no separate caching signal is awaited.
                            if (listener instanceof ZjInterstitialAdListener) {
                                ((ZjInterstitialAdListener) listener).onZjAdLoaded();
                            } else if (listener instanceof ZjFullScreenVideoAdListener) {
                                ((ZjFullScreenVideoAdListener) listener).onZjAdLoaded();
                                ((ZjFullScreenVideoAdListener) listener).onZjAdVideoCached();
                            }
                        } else {
                            if (listener instanceof ZjInterstitialAdListener) {
                                ((ZjInterstitialAdListener) listener).onZjAdError(new ZjAdError(992003, "未匹配到合适广告，请稍后重试"));
                            } else if (listener instanceof ZjFullScreenVideoAdListener) {
                                ((ZjFullScreenVideoAdListener) listener).onZjAdError(new ZjAdError(992003, "未匹配到合适广告，请稍后重试"));
                            }
                        }
                        break;
                    case 2:
                    case 3:
                        // Defaults are 990001 with an unknown-error text. A String payload
                        // replaces only the message. A ZjAdError payload supplies both fields; if
                        // getErrorMsg throws after getErrorCode succeeded, the new code is kept
                        // with the default text.
                        int code = 990001;
                        String message = "未知错误";
                        Object obj = msg.obj;
                        if (obj instanceof String) {
                            message = (String) obj;
                        } else if (obj instanceof ZjAdError) {
                            try {
                                code = ((ZjAdError) obj).getErrorCode();
                                message = ((ZjAdError) msg.obj).getErrorMsg();
                            } catch (Throwable ignored) {
                            }
                        }
                        if (listener instanceof ZjInterstitialAdListener) {
                            ((ZjInterstitialAdListener) listener).onZjAdError(new ZjAdError(code, message));
                        } else if (listener instanceof ZjFullScreenVideoAdListener) {
                            ((ZjFullScreenVideoAdListener) listener).onZjAdError(new ZjAdError(code, message));
                        }
                        break;
                    case 5:
                        if (listener instanceof ZjInterstitialAdListener) {
                            ((ZjInterstitialAdListener) listener).onZjAdShow();
                        } else if (listener instanceof ZjFullScreenVideoAdListener) {
                            ((ZjFullScreenVideoAdListener) listener).onZjAdShow();
                        }
                        break;
                    case 6:
                        if (listener instanceof ZjInterstitialAdListener) {
                            ((ZjInterstitialAdListener) listener).onZjAdClicked();
                        } else if (listener instanceof ZjFullScreenVideoAdListener) {
                            ((ZjFullScreenVideoAdListener) listener).onZjAdClicked();
                        }
                        break;
                    case 7:
                        // Rewards go only to the separately set rewardListener and are dropped
                        // while it is null.
                        if (rewardListener != null) {
                            rewardListener.onZjAdReward();
                        }
                        break;
                    case 9:
                        // Video completion exists only on the full-screen listener; interstitial
                        // listeners get nothing for code 9.
                        if (listener instanceof ZjFullScreenVideoAdListener) {
                            ((ZjFullScreenVideoAdListener) listener).onZjAdVideoComplete();
                        }
                        break;
                    case 10:
                        if (listener instanceof ZjInterstitialAdListener) {
                            ((ZjInterstitialAdListener) listener).onZjAdClosed();
                        } else if (listener instanceof ZjFullScreenVideoAdListener) {
                            ((ZjFullScreenVideoAdListener) listener).onZjAdClosed();
                        }
                        break;
                }
                // Returning false lets the Handler fall through to its own handleMessage, which
                // does nothing for a plain Handler.
                return false;
            }
        });

        this.loadCallback = new BiddingCallback() {

            @Override
            public void onBidSuccess(AdSourceConfig config) {
                // Called from create for every adapter built, before that adapter loads, so an
                // expose report and event 0 are recorded per attempted source.
                reportExpose(config);
                ImpressionLimiter.recordEvent(config, 0);
            }

            @Override
            public void onBidFailure(AdSourceConfig config, int errno, String error, boolean sort) {
                // Clearing loading here lets a later loadAd call start a new request.
                loading = false;
                // The failure is reported only when sort is true, but the listener is told about
                // it either way.
                if (sort) {
                    reportFailure(config, errno, error);
                }
                // For example errno 40020 and error "no fill" become "40020:no fill". That text is
                // passed through ErrorMessages.format and wrapped with the fixed code 992003.
                String message = errno + ":" + error;
                postMessageWithPayload(handler, 2,
                        new ZjAdError(992003, ErrorMessages.format(message)));
            }

            @Override
            public void onBidResult(AdSourceConfig config, BidAdapter ad) {
                loading = false;
                if (ad instanceof AbstractAdAdapter) {
                    // The winning source's type and platform are written into the request record
                    // before the loaded message is posted.
                    request.state = config.type;
                    request.title = config.platform;
                    currentAd = (AbstractAdAdapter) ad;
                    postMessage(handler, 1);
                } else {
                    // A result that is not an AbstractAdAdapter cannot be shown, so it becomes
                    // error 992010 and currentAd stays unchanged.
                    postMessageWithPayload(handler, 2,
                            new ZjAdError(992010, "回调类型异常"));
                }
            }

        };

        // Maps adapter callbacks onto listener messages: onPageStart to click (6), onPageFinish to
        // closed (10), onClose to video complete (9), onProgressChanged to shown (5) and
        // onOverrideUrl to reward (7).
        this.eventCallback = new WebHookAdapter() {

            @Override
            public void onPageStart(AdSourceConfig config) {
                //回传点击
                reportSuccess(config);
                postMessage(handler, 6);
            }

            @Override
            public void onPageFinish(AdSourceConfig config) {
                postMessage(handler, 10);
            }

            @Override
            public void onClose(AdSourceConfig config) {
                postMessage(handler, 9);
            }

            @Override
            public void onProgressChanged(AdSourceConfig config) {
                // Remote sources whose adapter implements BidDetail report through reportClick
                // with the adapter's bid status. All other sources go through reportClose.
                if (config.fromRemote && (currentAd instanceof BidDetail)) {
                    int bidStatus = ((BidDetail) currentAd).getBidStatus();
                    reportClick(config, bidStatus);
                } else {
                    reportClose(config);
                }
                postMessage(handler, 5);
                // A display records both event 2 and event 3 for the source.
                ImpressionLimiter.recordEvent(config, 2);
                ImpressionLimiter.recordEvent(config, 3);
            }

            @Override
            public void onReceiveError(AdSourceConfig config, int errno, String error) {
                // Posted as code 3, which the handler treats exactly like code 2. Unlike
                // onBidFailure, this path always reports the failure and keeps the original errno.
                loading = false;
                ZjAdError error2 = new ZjAdError(errno, ErrorMessages.format(error));
                reportFailure(config, errno, error);
                postMessageWithPayload(handler, 3, error2);
            }

            @Override
            public void onOverrideUrl(AdSourceConfig config, Map<String, Object> extras) {
                postMessage(handler, 7);
            }
        };
    }

    /**
     * 加载一条广告
     */
    public void loadAd(boolean onlyRemote) {
        // A call made while a request is in flight is ignored. loading is cleared by onBidFailure,
        // onBidResult, onReceiveError and onLoadError.
        if (loading) {
            return;
        }
        resetState();
        loading = true;
        // loadConfig is shared with the adapters that take it in create, so the flag must be set
        // before load2 starts the request.
        loadConfig.flag = onlyRemote;
        //开始加载广告
        load2();
    }

    /**
     * 设置激励回调，适用激励视频
     *
     * @param listener 奖励监听器
     */
    public void setRewardListener(ZjAdRewardListener listener) {
        this.rewardListener = listener;
    }

    /**
     * 展示一条广告
     */
    @Override
    public void showAd() {
        // Each show method does nothing until a load has succeeded. show(false) is the normal
        // display and show(true) the popup display.
        if (currentAd != null) {
            currentAd.show(false);
        }
    }

    /**
     * 展示一条广告
     *
     * @param activity 页面环境
     */
    @Override
    public void showAd(Activity activity) {
        if (currentAd != null) {
            // The activity passed here is used instead of the one held weakly since construction.
            currentAd.show(activity);
        }
    }

    /**
     * 以弹窗形式展示一条广告
     */
    @Override
    public void showAsPopup() {
        if (currentAd != null) {
            currentAd.show(true);
        }
    }

    @Override
    public BidAdapter create(AdSourceConfig config, final AdRequester requester) {
        //初始化广告平台
        initAdapter(config);
        // The expose report is sent as soon as an adapter is about to be created, before it has
        // loaded anything.
        loadCallback.onBidSuccess(config);
        // interstitial_type from the source parameters selects the adapter within each platform
        // type, falling back to 0 or 1 according to the constructor mode. For example, type 4 with
        // interstitial_type 3 yields ExpressInterstitialAd, while type 14 with 0 matches no branch
        // and returns null.
        int chargingMode = config.params.getInt("interstitial_type", !preferredMode ? 1 : 0);
        switch (config.type) {
            case 1:
                if (chargingMode == 2) {
                    // activityRef.get() returns null once the activity has been collected, and
                    // that null is what the adapter receives.
                    return new InterstitialAdModeTwo(activityRef.get(), requester, eventCallback, posId, config, loadConfig);
                } else if (chargingMode == 1) {
                    return new InterstitialAdModeOne(activityRef.get(), requester, eventCallback, posId, config, loadConfig);
                } else if (chargingMode == 0) {
                    return new InterstitialAdModeZero(activityRef.get(), requester, eventCallback, posId, config, loadConfig);
                }
                break;
            case 3:
                if (chargingMode == 2) {
                    return new TtRewardVideoAdapter(activityRef.get(), requester, eventCallback, posId, config);
                } else if (chargingMode == 1 || chargingMode == 0) {
                    return new InterstitialAdTypeThreeSub(activityRef.get(), requester, eventCallback, posId, config, chargingMode);
                }
                break;
            case 2:
                if (chargingMode == 3) {
                    return new RewardVideoAdapter(activityRef.get(), requester, eventCallback, posId, config, loadConfig);
                } else if (chargingMode == 2 || chargingMode == 1 || chargingMode == 0) {
                    return new GdtInterstitialAdapter(activityRef.get(), requester, eventCallback, posId, config, loadConfig, chargingMode);
                }
                break;
            case 4:
                if (chargingMode == 2) {
                    return new SplashInterstitialAd(activityRef.get(), requester, eventCallback, posId, config);
                } else if (chargingMode == 1) {
                    return new VideoInterstitialAd(activityRef.get(), requester, eventCallback, posId, config);
                } else if (chargingMode == 3) {
                    return new ExpressInterstitialAd(activityRef.get(), requester, eventCallback, posId, config);
                } else if (chargingMode == 0) {
                    return new PictureInterstitialAd(activityRef.get(), requester, eventCallback, posId, config);
                }
                break;
            case 5:
                if (chargingMode == 2) {
                    return new FullScreenAdModeTwo(activityRef.get(), requester, eventCallback, posId, config, loadConfig);
                } else if (chargingMode == 1 || chargingMode == 0) {
                    return new FullScreenAdModeZero(activityRef.get(), requester, eventCallback, posId, config, loadConfig);
                }
                break;
            case 6:
                // Type 6 also depends on getSigmobType: only values 4 and 3 produce an adapter,
                // and only for charging modes 2 and 1. Any other combination falls through to
                // null.
                int mobAdType = SdkVersions.getInstance().getSigmobType();
                if (chargingMode == 2) {
                    if (mobAdType == 4) {
                        return new SigmobRewardVideoAdapter2(activityRef.get(), requester, eventCallback, posId, config);
                    } else if (mobAdType == 3) {
                        return new SigmobRewardVideoAdapter(activityRef.get(), requester, eventCallback, posId, config);
                    }
                } else if (chargingMode == 1) {
                    if (mobAdType == 4) {
                        return new SigmobInterstitialAdapter2(activityRef.get(), requester, eventCallback, posId, config);
                    } else if (mobAdType == 3) {
                        return new SigmobInterstitialAdapter(activityRef.get(), requester, eventCallback, posId, config);
                    }
                }
                break;
            case 14:
                if (chargingMode == 3) {
                    return new ModeThreeInterstitialAdapter(activityRef.get(), requester, eventCallback, posId, config);
                } else if (chargingMode == 2) {
                    return new InterstitialAdapter(activityRef.get(), requester, eventCallback, posId, config);
                } else if (chargingMode == 1) {
                    return new InterstitialAdTypeSix(activityRef.get(), requester, eventCallback, posId, config);
                }
                break;
            case 8:
                if (chargingMode == 0) {
                    // Type 8 is built only in mode 0 and only when Class.forName finds the named
                    // class. A missing class throws, is swallowed, and the method returns null.
                    try {
                        Class.forName("com.fenneLin.YmInterstitialAd");
                        return new InterstitialAdFallback(activityRef.get(), requester, eventCallback, posId, config);
                    } catch (Throwable th) {
                    }
                }
                break;
            case 10:
                if (chargingMode == 2) {
                    return new ZjDspRewardVideoAdapter(activityRef.get(), requester, eventCallback, posId, config, loadConfig);
                } else if (chargingMode == 1) {
                    return new DspFullVideoAdapter(activityRef.get(), requester, eventCallback, posId, config, loadConfig);
                } else if (chargingMode == 0) {
                    return new DspInterstitialAdapter(activityRef.get(), requester, eventCallback, posId, config);
                }
                break;
        }
        // Null is returned for an unknown platform type or an unsupported mode combination.
        return null;
    }

    @Override
    public void onLoadError(int errno, String error) {
        // Load errors from the base class clear loading and reach the listener with their original
        // code and text.
        loading = false;
        postMessageWithPayload(handler, 2, new ZjAdError(errno, error));
    }

    @Override
    public void onAdResponse(AdSlotConfig config) {
        // The controller gets this object as the adapter factory and loadCallback for the final
        // bid outcome.
        AdRequestController controller = new AdRequestController(posId, this, loadCallback);
        controller.setCallback(new AdRequester.ProgressListener() {
            @Override
            public void onLoaded(AdSourceConfig config) {
                ImpressionLimiter.recordEvent(config, 1);
            }

            @Override
            public void onProgress(AdSourceConfig config, int progress) {
                //上报回执数据
                reportReceived(config, progress);
                // Both onLoaded and onProgress record event 1; only onProgress also sends a
                // received report with the progress value.
                ImpressionLimiter.recordEvent(config, 1);
            }

            @Override
            public void onFailed(AdSourceConfig config, int errCode, String errMsg) {
                // Per-source failures are only reported here; nothing is posted to the listener
                // from this path.
                reportFailure(config, errCode, errMsg);
            }
        });
        controller.loadAll(config.sources, config.groups);
    }
}
