/*
 * Loads one splash ad for a placement and passes its lifecycle on to the app's ZjSplashAdListener.
 * load marks a request in flight and starts loading through the superclass. Once a slot config
 * arrives, onAdLoaded runs a WaterfallLoader, which calls back into createAd for each configured
 * channel item; createAd picks a network adapter by channel type and splash style. Adapters report
 * through splashListener and the loader reports through loadListener; both record reporting and
 * turn events into message codes for a main-looper handler, which calls the app listeners. The
 * chosen adapter is kept in ad, so showAd and getECPM depend on a load having succeeded.
 */
package com.zj.zjsdkplug.internal.adapter;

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
import com.zj.zjsdkplug.internal.ad.AdAdapter;
import com.zj.zjsdkplug.internal.ad.BaiduFullScreenAd;
import com.zj.zjsdkplug.internal.ad.BaiduSplashAd;
import com.zj.zjsdkplug.internal.ad.BiduDspSplashAd;
import com.zj.zjsdkplug.internal.ad.CsjSplashAd;
import com.zj.zjsdkplug.internal.ad.DspFullScreenAdCompat;
import com.zj.zjsdkplug.internal.ad.DspFullScreenAdapter;
import com.zj.zjsdkplug.internal.ad.DspSplashAdCompat;
import com.zj.zjsdkplug.internal.ad.DspSplashAdapter;
import com.zj.zjsdkplug.internal.ad.FullScreenVideoAdapter;
import com.zj.zjsdkplug.internal.ad.GdtInterstitialAd;
import com.zj.zjsdkplug.internal.ad.GdtSplashAd;
import com.zj.zjsdkplug.internal.ad.GoogleAppOpenAd;
import com.zj.zjsdkplug.internal.ad.InterstitialAdReflect;
import com.zj.zjsdkplug.internal.ad.KsDspSplashAd;
import com.zj.zjsdkplug.internal.ad.KsSplashAd;
import com.zj.zjsdkplug.internal.ad.KsSplashAdapter;
import com.zj.zjsdkplug.internal.ad.KsTemplateSplashAd;
import com.zj.zjsdkplug.internal.ad.MbFullScreenAd;
import com.zj.zjsdkplug.internal.ad.MbSplashAd;
import com.zj.zjsdkplug.internal.ad.PangleFullScreenVideoAd;
import com.zj.zjsdkplug.internal.ad.PangleSplashAd;
import com.zj.zjsdkplug.internal.ad.SplashAdReflect;
import com.zj.zjsdkplug.internal.ad.SplashAdSigmob;
import com.zj.zjsdkplug.internal.ad.TtTemplateSplashAd;
import com.zj.zjsdkplug.internal.ad.WindInterstitialAdapter;
import com.zj.zjsdkplug.internal.ad.YmSplashAdapter;
import com.zj.zjsdkplug.internal.ad.YmSplashAdapter2;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.ecpm.AdEcpmProvider;
import com.zj.zjsdkplug.internal.loader.WaterfallLoader;
import com.zj.zjsdkplug.internal.config.AdConfigManager;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.util.ErrorUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 开屏广告统一请求
 */
public class SplashAd extends AdLoader implements com.zj.zjsdkplug.internal.loader.AdLoader.AdFactory, ISplash {
    /**
     * Receives the loaded, error, show, click, tick-over and dismissed callbacks; every call on it
     * is guarded for null, so a null listener silences them.
     */
    public final ZjSplashAdListener listener;
    /**
     * Bound to the main looper, so listener calls run on the UI thread whichever thread reports.
     * Message codes: 1 loaded, 2 and 3 error, 5 show, 6 click, 7 reward, 8 dismissed, 10
     * tick-over.
     */
    public final Handler handler;
    /**
     * Given to the WaterfallLoader; it hears each item's start and the final load success or
     * failure.
     */
    public final AdLoadListener loadListener;
    /**
     * Passed to every adapter built in createAd, so all networks report show, click, close and
     * errors through one path.
     */
    public final AdCallback splashListener;


    /**
     * Set only in loadListener.onLoaded; showAd and getECPM read it.
     */
    public AdAdapter ad;
    /**
     * True from load until onLoaded, onFailed, splashListener.onError or onAdError clears it;
     * while true, load ignores new calls.
     */
    public boolean loading = false;
    /**
     * When true, a successful load only notifies the listener and the app must call showAd itself.
     */
    public boolean fetchOnly;
    /**
     * Target of the automatic show on load; may be null when fetchOnly is true.
     */
    public ViewGroup container;
    public ZjAdRewardListener rewardListener;

    /**
     * Read by createAd for the type 3 splash adapters and the type 15 and 21 template adapters;
     * stays 0 unless setSize is called.
     */
    public int width;
    public int height;

    public SplashAd(Activity context, String posId, ZjSplashAdListener listener) {
        super(posId);
        adType = 0;
        // The session gets the same ad type 0 stored in adType and the SDK-wide user id.
        adSession = new AdReport(this.posId, 0, SdkConfig.getInstance().getUserId());
        this.listener = listener;
        // A weak reference does not keep the activity alive; activityRef.get() can return null
        // after collection, and that null is passed to adapters as is.
        activityRef = new WeakReference<>(context);
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    // The listener hears onZjAdLoaded only if an adapter was stored, otherwise
                    // 992010. Unless fetchOnly, showAd then runs; with ad null it adds a 993003
                    // error.
                    case 1:
                        if (null != listener) {
                            if (null != ad) {
                                listener.onZjAdLoaded();
                            } else {
                                listener.onZjAdError(new ZjAdError(992010, "回调类型异常"));
                            }
                        }
                        if (!fetchOnly) {
                            showAd(container);
                        }
                        break;
                    // Code 2 (loader and setup failures) and code 3 (adapter errors) end the same
                    // way. The code defaults to 990001 and stays so for a plain String, so only a
                    // ZjAdError carries its own code. Example: onFailed with 40020 and "no fill"
                    // gives "40020:no fill", wrapped as 992003.
                    case 2:
                    case 3:
                        if (null != listener) {
                            int code = 990001;
                            String msg = "未知错误";
                            if (message.obj instanceof String) {
                                msg = (String) message.obj;
                            } else if (message.obj instanceof ZjAdError) {
                                try {
                                    code = ((ZjAdError) message.obj).getErrorCode();
                                    msg = ((ZjAdError) message.obj).getErrorMsg();
                                } catch (Throwable e) {
                                    msg = "未知错误";
                                }

                            }
                            listener.onZjAdError(new ZjAdError(code, msg));
                        }
                        break;
                    case 5:
                        if (null != listener) {
                            listener.onZjAdShow();
                        }
                        break;
                    case 6:
                        if (null != listener) {
                            listener.onZjAdClicked();
                        }
                        break;
                    // Code 10 comes from splashListener.onClose and reaches the app as
                    // onZjAdTickOver.
                    case 10:
                        if (null != listener) {
                            listener.onZjAdTickOver();
                        }
                        break;
                    // Code 8 comes from splashListener.onDownload and reaches the app as
                    // onZjAdDismissed.
                    case 8:
                        if (null != listener) {
                            listener.onZjAdDismissed();
                        }
                        break;
                    // Code 7 comes from splashListener.onInfo and goes to the reward listener; it
                    // is dropped if setRewardListener was never called.
                    case 7:
                        if (null != rewardListener) {
                            rewardListener.onZjAdReward();
                        }
                        break;
                }
                // Returning false lets the Handler also run its own handleMessage, which a plain
                // Handler leaves empty.
                return false;
            }
        });

        loadListener = new AdLoadListener() {
            @Override
            public void onLoaded(ItemConfig item, AdContext adContext) {
                // Cleared first, so a new load can start even if the context has the wrong type.
                loading = false;
                if (adContext instanceof AdAdapter) {
                    // Channel type and name go into the session before the ad is stored and the
                    // handler is told.
                    adSession.channelType = item.type;
                    adSession.channelName = item.name;
                    ad = (AdAdapter) adContext;
                    sendMessage(handler, 1);
                    ZjLogger.logInfo(ZjSplashAd.class.getSimpleName(), "fetchOnly=" + fetchOnly);
                } else {
                    // A context that is not an AdAdapter is a 992010 failure and leaves ad
                    // unchanged.
                    sendMessage(handler, 2, new ZjAdError(992010, "回调类型异常"));
                }
            }

            @Override
            public void onStart(ItemConfig item) {
                // Called from createAd before any adapter is built, so every item tried is
                // reported, even one for which createAd returns null.
                reportDismiss(item);
                AdReporter.report(item, 0);
            }

            @Override
            public void onFailed(ItemConfig itemConfig, int code, String msg, boolean eventIng) {
                loading = false;
                // The failure is reported only when eventIng is set; the listener is notified
                // either way.
                if (eventIng) {
                    reportFailure(itemConfig, code, msg);
                }
                msg = code + ":" + msg;
                sendMessage(handler, 2, new ZjAdError(992003, ErrorUtils.getErrorMessage(msg)));
            }

        };

        splashListener = new AdCallback() {
            @Override
            public void onShow(ItemConfig itemConfig) {
                // Items from a list whose ad is a BiddingAd pass the bid's eCPM to
                // reportRequestError; every other item goes to reportClose.
                if (itemConfig.fromList) {
                    if (ad instanceof BiddingAd) {
                        reportRequestError(itemConfig, ((BiddingAd) ad).getEcpm());
                    } else {
                        reportClose(itemConfig);
                    }
                } else {
                    reportClose(itemConfig);
                }
                sendMessage(handler, 5);
                AdReporter.report(itemConfig, 2);
                AdReporter.report(itemConfig, 3);
            }

            @Override
            public void onError(ItemConfig itemConfig, int code, String msg) {
                // Also reached from load and showAd with a null item, so reportFailure may get
                // null here.
                loading = false;
                ZjAdError zjAdError = new ZjAdError(code, ErrorUtils.getErrorMessage(msg));
                reportFailure(itemConfig, code, msg);
                sendMessage(handler, 3, zjAdError);
            }

            @Override
            public void onResult(ItemConfig itemConfig, String networkPlacementId, int networkId, String networkName) {
                // Passes the network details to reportLoadFailure, then sends the same show
                // message and reports 2 and 3 as onShow does.
                reportLoadFailure(networkPlacementId, networkId, networkName);
                sendMessage(handler, 5);
                AdReporter.report(itemConfig, 2);
                AdReporter.report(itemConfig, 3);
            }

            @Override
            public void onInfo(ItemConfig itemConfig, Map<String, Object> extParams) {
                ZjLogger.logInfo(ZjSplashAd.class.getSimpleName(), "onSplashAdReward");
                sendMessage(handler, 7);
            }

            @Override
            public void onClick(ItemConfig itemConfig) {
                // reportSuccess runs before the click message is sent.
                reportSuccess(itemConfig);
                sendMessage(handler, 6);
            }

            @Override
            public void onClose(ItemConfig itemConfig) {
                sendMessage(handler, 10);
            }

            @Override
            public void onDownload(ItemConfig itemConfig) {
                sendMessage(handler, 8);
            }

        };
    }


    /**
     * Picks the adapter for the item's channel type and its configured splash style.
     */
    @Override
    public AdContext createAd(ItemConfig item, com.zj.zjsdkplug.internal.loader.AdLoader loader) {
        // Only read in case 6.
        int styles;
        // initPlatform and onStart run before the switch, so they happen even when no adapter
        // matches and null is returned.
        initPlatform(item);
        loadListener.onStart(item);
        // splash_type defaults to 0 when absent; any type and style pair not matched below falls
        // through to return null.
        int splashType = item.config.optInt("splash_type", 0);
        switch (item.type) {
            case 2:
                if (splashType == 2) {
                    return new GdtInterstitialAd(activityRef.get(), loader, splashListener, posId, item);
                } else if ((splashType == 1) || (splashType == 0)) {
                    return new GdtSplashAd(activityRef.get(), loader, splashListener, posId, item, splashType);
                }
                break;
            case 3:
                if (splashType == 1) {
                    return new PangleFullScreenVideoAd(activityRef.get(), loader, splashListener, posId, item);
                } else if (splashType == 0) {
                    // If the CsjSplashAd constructor throws anything, PangleSplashAd is built with
                    // the same arguments instead.
                    try {
                        return new CsjSplashAd(activityRef.get(), loader, splashListener, posId, item, width, height);
                    } catch (Throwable e) {
                        return new PangleSplashAd(activityRef.get(), loader, splashListener, posId, item, width, height);
                    }
                }
                break;
            case 1:
                // For type 1, style 0 is replaced by splash_native (default 0). Example:
                // splash_type 0 with splash_native 2 gives FullScreenVideoAdapter, both absent
                // gives KsSplashAdapter, and an explicit 1 gives KsSplashAd.
                if (splashType == 0) {
                    splashType = item.config.optInt("splash_native", 0);
                }
                if (splashType == 2) {
                    return new FullScreenVideoAdapter(activityRef.get(), loader, splashListener, posId, item);
                } else if (splashType == 1) {
                    return new KsSplashAd(activityRef.get(), loader, splashListener, posId, item);
                } else if (splashType == 0) {
                    return new KsSplashAdapter(activityRef.get(), loader, splashListener, posId, item);
                }
                break;
            case 10:
                // A global switch chooses between the adapter classes and the Compat classes;
                // other styles return null in both branches.
                if (AdConfigManager.getInstance().isDspAdapterEnabled()) {
                    if (splashType == 1) {
                        return new DspFullScreenAdapter(activityRef.get(), loader, splashListener, posId, item);
                    } else if (splashType == 0) {
                        return new DspSplashAdapter(activityRef.get(), loader, splashListener, posId, item);
                    }
                    break;
                } else {
                    if (splashType == 1) {
                        return new DspFullScreenAdCompat(activityRef.get(), loader, splashListener, posId, item);
                    } else if (splashType == 0) {
                        return new DspSplashAdCompat(activityRef.get(), loader, splashListener, posId, item);
                    }
                }
                break;
            case 5:
                if (splashType == 1) {
                    return new MbFullScreenAd(activityRef.get(), loader, splashListener, posId, item);
                } else if (splashType == 0) {
                    return new MbSplashAd(activityRef.get(), loader, splashListener, posId, item);
                }
                break;
            case 4:
                if (splashType == 0) {
                    return new BaiduSplashAd(activityRef.get(), loader, splashListener, posId, item);
                } else if (splashType == 1) {
                    return new BaiduFullScreenAd(activityRef.get(), loader, splashListener, posId, item);
                }
                break;
            case 6:

                // Only integration styles 4 and 3 are handled; any other style returns null for
                // both splash types.
                styles = AdConfigManager.getInstance().getIntegrationStyle();
                if (splashType == 1) {
                    if (styles == 4) {
                        return new WindInterstitialAdapter(activityRef.get(), loader, splashListener, posId, item);
                    } else if (styles == 3) {
                        return new InterstitialAdReflect(activityRef.get(), loader, splashListener, posId, item);
                    }
                } else if (splashType == 0) {
                    if (styles == 4) {
                        return new SplashAdSigmob(activityRef.get(), loader, splashListener, posId, item);
                    } else if (styles == 3) {
                        return new SplashAdReflect(activityRef.get(), loader, splashListener, posId, item);
                    }
                }
                break;
            case 16:
                if (splashType == 0) {
                    return new BiduDspSplashAd(activityRef.get(), loader, splashListener, posId, item);
                }
                break;
            case 15:
                if (splashType == 0) {
                    // The template adapters take the size through setSize, not the constructor; it
                    // is 0 by 0 if setSize was never called.
                    TtTemplateSplashAd adc = new TtTemplateSplashAd(activityRef.get(), loader, splashListener, posId, item);
                    adc.setSize(width, height);
                    return adc;
                }
                break;
            case 21:
                if (splashType == 0) {
                    KsTemplateSplashAd ksAd = new KsTemplateSplashAd(activityRef.get(), loader, splashListener, posId, item);
                    ksAd.setSize(width, height);
                    return ksAd;
                }
                break;
            case 8:
                if (splashType == 0) {
                    // Any throw while checking the flag or building either adapter is swallowed,
                    // so control falls through to return null.
                    try {
                        if (AdConfigManager.getInstance().isYmAdapterEnabled()) {
                            return new YmSplashAdapter(activityRef.get(), loader, splashListener, posId, item);
                        } else {
                            return new YmSplashAdapter2(activityRef.get(), loader, splashListener, posId, item);
                        }
                    } catch (Throwable e) {
                    }
                }
                break;
            case 14:
                if (splashType == 0) {
                    return new GoogleAppOpenAd(activityRef.get(), loader, splashListener, posId, item);
                }
                break;
            case 20:
                if (splashType == 0) {
                    return new KsDspSplashAd(activityRef.get(), loader, splashListener, posId, item);
                }
                break;
        }
        // Reached for unknown channel types, unmatched styles and the swallowed type 8 failure.
        return null;
    }

    @Override
    public void onAdLoaded(SlotConfig slot) {
        // This object is the factory, so the loader calls createAd per item and reports the
        // outcome to loadListener.
        WaterfallLoader loader = new WaterfallLoader(
                posId, this, loadListener);
        // These loader events only feed reporting; the app listener hears nothing from them.
        loader.callback = new com.zj.zjsdkplug.internal.loader.AdLoader.AdStateListener() {
            @Override
            public void onAdLoaded(ItemConfig item) {
                AdReporter.report(item, 1);
            }

            @Override
            public void onAdLoadedAt(ItemConfig item, int threaShold) {
                reportAction(item, threaShold);
                AdReporter.report(item, 1);
            }

            @Override
            public void onAdFailed(ItemConfig item, int code, String msg) {
                reportFailure(item, code, msg);
            }
        };
        loader.load(slot.items, slot.levels);
    }

    public final void load(boolean fetchOnly, ViewGroup container) {
        // A call while a request is in flight is dropped with no callback.
        if (!loading) {
            // A container is needed unless fetching only: fetchAndShowIn(null) gets 992011 through
            // splashListener.onError, which clears loading and reaches the app as an error.
            if (fetchOnly || null != container) {
                // fetchOnly and container are saved before loadAd2, so callbacks from this request
                // read the new values.
                resetAdState();
                loading = true;
                this.fetchOnly = fetchOnly;
                this.container = container;
                loadAd2();
            } else {
                splashListener.onError(null, 992011, "容器不能为空");
            }
        }
    }

    /**
     * Used both by the loaded handler and by the app after fetchAdOnly; shows the adapter last
     * stored in ad.
     */
    public void showAd(ViewGroup container) {
        if (null != ad) {
            ad.show(container);
        } else {
            if (null != splashListener) {
                // Goes through splashListener.onError, so the error is reported and delivered as
                // message 3.
                splashListener.onError(null, 993003, "广告过期，请重新请求");
            }
        }
    }


    /**
     * Must come before load to matter, since createAd reads the size when it builds the adapters.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean checkAndRequestPermission() {
        // Both permission hooks return true and request nothing.
        return true;
    }

    @Override
    public boolean hasAllPermissionsGranted(int requestCode, int[] grantResults) {
        return true;
    }

    @Override
    public void onAdError(int errorCode, String msg) {
        // Clears loading and sends code 2 with the given code and message.
        loading = false;
        sendMessage(handler, 2, new ZjAdError(errorCode, msg));
    }

    public void fetchAdOnly() {
        load(true, null);
    }

    public void fetchAndShowIn(ViewGroup container) {
        load(false, container);
    }

    public int getECPM() {
        // A negative value, such as -1, is clamped to 0; before any load succeeds, ad is null.
        int ecpm = AdEcpmProvider.getEcpm(ad, null).get();
        return Math.max(0, ecpm);
    }

    public void setRewardListener(ZjAdRewardListener rewardListener) {
        // Read only when message 7 arrives; a null listener drops the reward.
        this.rewardListener = rewardListener;
    }
}
