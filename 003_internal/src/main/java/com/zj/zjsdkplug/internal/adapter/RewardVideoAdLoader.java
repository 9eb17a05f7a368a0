/*
 * Loads a rewarded video ad for one placement and relays its lifecycle to the app's
 * ZjRewardVideoAdListener. When onAdLoaded receives the slot configuration, it runs a
 * WaterfallLoader over the configured items, and the loader asks createAd for a platform wrapper
 * per item. Load outcomes arrive at adCallback, which stores the winning wrapper in currentAd;
 * playback events arrive at playListener, which reports them. Both post numbered messages to a
 * main-looper handler that turns them into listener calls. loadRequested blocks overlapping loads
 * and is cleared on success or failure, and showAd only works once currentAd is set.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjRewardVideoAdListener;
import com.zj.zjsdk.api.i.IRewardVideo;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adconfig.AdConfig3;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.api.BidReportRequest;
import com.zj.zjsdkplug.internal.api.EcpmRequest;
import com.zj.zjsdkplug.internal.config.AdConfigManager;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.loader.WaterfallLoader;
import com.zj.zjsdkplug.internal.ecpm.AdEcpmProvider;
import com.zj.zjsdkplug.internal.request.AdRequester;
import com.zj.zjsdkplug.internal.request.RequestCallback;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.reward.AdWrapperBase;
import com.zj.zjsdkplug.internal.reward.CsjRewardVideoAd;
import com.zj.zjsdkplug.internal.reward.FullScreenVideoAdAdapter;
import com.zj.zjsdkplug.internal.reward.FullVideoAdController;
import com.zj.zjsdkplug.internal.reward.InterstitialAdWrapper;
import com.zj.zjsdkplug.internal.reward.InterstitialAdapter;
import com.zj.zjsdkplug.internal.reward.PangleRewardAd;
import com.zj.zjsdkplug.internal.reward.RewardAdCase10Type1;
import com.zj.zjsdkplug.internal.reward.RewardAdCase18;
import com.zj.zjsdkplug.internal.reward.RewardAdCase19;
import com.zj.zjsdkplug.internal.reward.RewardAdCase21;
import com.zj.zjsdkplug.internal.reward.RewardAdCase3Type1;
import com.zj.zjsdkplug.internal.reward.RewardAdCase4Type0;
import com.zj.zjsdkplug.internal.reward.RewardAdCase4Type1;
import com.zj.zjsdkplug.internal.reward.RewardAdCase4Type2;
import com.zj.zjsdkplug.internal.reward.RewardAdCase5Type0;
import com.zj.zjsdkplug.internal.reward.RewardAdCase5Type1;
import com.zj.zjsdkplug.internal.reward.RewardAdCase6Platform3Type0;
import com.zj.zjsdkplug.internal.reward.RewardAdCase6Platform3Type1;
import com.zj.zjsdkplug.internal.reward.RewardAdCase6Platform4Type0;
import com.zj.zjsdkplug.internal.reward.RewardAdCase6Platform4Type1;
import com.zj.zjsdkplug.internal.reward.RewardAdCase8Disabled;
import com.zj.zjsdkplug.internal.reward.RewardAdCase8Enabled;
import com.zj.zjsdkplug.internal.reward.RewardVideoAd;
import com.zj.zjsdkplug.internal.reward.RewardVideoAdAdapter;
import com.zj.zjsdkplug.internal.reward.RewardVideoAdWrapper;
import com.zj.zjsdkplug.internal.reward.RewardedAdapter;
import com.zj.zjsdkplug.internal.reward.RewardedInterstitialAdapter;
import com.zj.zjsdkplug.internal.reward.VoiceAdController;
import com.zj.zjsdkplug.internal.reward.WindMillRewardAdapter;
import com.zj.zjsdkplug.internal.reward.ZjDspRewardAdapter;
import com.zj.zjsdkplug.internal.reward2.CacheDirHelper;
import com.zj.zjsdkplug.internal.reward2.RewardVideoAdTimed;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.util.ErrorUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Acts both as the slot loader and as the factory the waterfall uses to build one wrapper per
 * config item.
 */
public class RewardVideoAdLoader extends AdLoader implements com.zj.zjsdkplug.internal.loader.AdLoader.AdFactory, IRewardVideo {
    public final ZjRewardVideoAdListener listener;
    /**
     * Set only by a successful load and cleared at the start of each onAdLoaded; while null,
     * showAd does nothing and getAdStatus returns -1.
     */
    public AdWrapperBase currentAd;
    /**
     * One params object is shared by every wrapper built here: setParams fills the user and reward
     * fields, and onAdLoaded fills flag and level for each slot.
     */
    public final AdConfig3 params;
    public final AdCallback playListener;
    /**
     * All listener calls go through this main-looper handler, so the app is called back on the
     * main thread whatever thread the wrappers report from.
     */
    public final Handler handler;
    /**
     * Besides being given to the WaterfallLoader, it is called directly from createAdForType
     * (onStart) and from the local fallback in onAdError (onLoaded).
     */
    public final AdLoadListener adCallback;
    /**
     * Bit 2 turns on the local fallback in onAdError; bit 4 is passed as the last constructor
     * argument of that fallback ad.
     */
    public int flags;
    /**
     * Set by playListener.onComplete and reset by loadAd, so hasShown reflects only the current
     * load.
     */
    public boolean shown;

    // true while a load is in progress
    public boolean loadRequested;

    /**
     * Uses 1 as the AdConfig3 type.
     */
    public RewardVideoAdLoader(Activity activity, String posId, boolean mute, ZjRewardVideoAdListener listener) {
        this(activity, posId, mute, listener, 1);
    }

    /**
     * adType and the report type stay 1 whatever type is passed; type only reaches AdConfig3. The
     * activity is held weakly, so activityRef.get() handed to wrappers later can be null once the
     * activity is gone.
     */
    public RewardVideoAdLoader(Activity activity, String posId, boolean mute, ZjRewardVideoAdListener listener, int type) {
        super(posId);
        adType = 1;
        adSession = new AdReport(this.posId, 1, SdkConfig.getInstance().getUserId());
        activityRef = new WeakReference<>(activity);
        params = new AdConfig3(type);
        params.mute = mute;
        this.listener = listener;
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Codes: 1 loaded, 2 and 3 error, 5 show, 6 click, 7 reward, 9 video complete, 10
                // close; any other code is ignored.
                switch (msg.what) {
                    case 1:
                        if (listener != null) {
                            listener.onZjAdLoaded(RewardVideoAdLoader.this.posId);
                            listener.onZjAdVideoCached();
                        }
                        break;
                    case 2:
                    case 3:
                        if (listener != null) {
                            // Fallback used when msg.obj is neither a String nor a ZjAdError, e.g.
                            // null, giving error 990001 with an empty message.
                            int errorCode = 990001;
                            String message = "";
                            if (msg.obj instanceof String) {
                                message = (String) msg.obj;
                            } else if (msg.obj instanceof ZjAdError) {
                                // If a getter throws, the values read so far are kept and the
                                // defaults fill the rest, so the app still gets an error callback.
                                try {
                                    errorCode = ((ZjAdError) msg.obj).getErrorCode();
                                    message = ((ZjAdError) msg.obj).getErrorMsg();
                                } catch (Throwable ignore) {
                                }
                            }
                            listener.onZjAdError(new ZjAdError(errorCode, message));
                        }
                        break;
                    case 5:
                        if (listener != null) {
                            listener.onZjAdShow();
                        }
                        break;
                    case 6:
                        if (listener != null) {
                            listener.onZjAdClick();
                        }
                        break;
                    case 7:
                        if (listener != null) {
                            // obj is the adSession.ecpm string sent by onInfo, so the same value
                            // goes to both onZjAdTradeId and onZjAdReward, and it can be null if
                            // nothing set it yet.
                            String tradeId = (String) msg.obj;
                            listener.onZjAdTradeId(tradeId, "", true);
                            listener.onZjAdReward(tradeId);
                        }
                        break;
                    case 9:
                        if (listener != null) {
                            listener.onZjAdVideoComplete();
                        }
                        break;
                    case 10:
                        if (listener != null) {
                            listener.onZjAdClose();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        adCallback = new AdLoadListener() {
            @Override
            public void onStart(ItemConfig itemConfig) {
                reportDismiss(itemConfig);
                AdReporter.report(itemConfig, 0);
            }

            @Override
            public void onLoaded(ItemConfig itemConfig, AdContext context) {
                // Cleared first so the app may call loadAd again from its callback.
                loadRequested = false;
                // Only an AdWrapperBase can become currentAd; any other context is turned into
                // error 992010 and currentAd is left as it was.
                if (context instanceof AdWrapperBase) {
                    adSession.itemType = itemConfig.type;
                    adSession.itemName = itemConfig.name;
                    currentAd = (AdWrapperBase) context;
                    sendMessage(handler, 1);
                } else {
                    sendMessage(handler, 2, new ZjAdError(992010, "回调类型异常"));
                }
            }

            @Override
            public void onFailed(ItemConfig itemConfig, int errorCode, String errorMsg, boolean isSdkError) {
                loadRequested = false;
                if (isSdkError) {
                    reportFailure(itemConfig, errorCode, errorMsg);
                }
                // E.g. errorCode 40001 and errorMsg "no fill" give "40001:no fill", which passes
                // through ErrorUtils.getErrorMessage; the app always sees code 992003, not the
                // network's own code.
                String message = errorCode + ":" + errorMsg;
                sendMessage(handler, 2, new ZjAdError(992003, ErrorUtils.getErrorMessage(message)));
            }
        };
        // Receives playback events from whichever wrapper is shown; itemConfig may be null, in
        // which case reporting is skipped but the app is still told.
        playListener = new AdCallback() {
            @Override
            public void onClick(ItemConfig itemConfig) {
                if (itemConfig != null) {
                    reportSuccess(itemConfig);
                }
                sendMessage(handler, 6);
            }

            @Override
            public void onPlayEnd(ItemConfig itemConfig) {
                sendMessage(handler, 9);
            }

            // Fetches the session ecpm through reportStatus so onInfo can pass it on later; shown
            // becomes true even when itemConfig is null.
            @Override
            public void onComplete(ItemConfig itemConfig) {
                if (itemConfig != null) {
                    reportComplete(itemConfig);
                    reportStatus();
                }
                shown = true;
            }

            @Override
            public void onResult(ItemConfig itemConfig, String networkPlacementId, int networkId, String networkName) {
                if (itemConfig != null) {
                    reportLoadFailure(networkPlacementId, networkId, networkName);
                }
                sendMessage(handler, 5);
                if (itemConfig != null) {
                    AdReporter.report(itemConfig, 2);
                }
            }

            @Override
            public void onClose(ItemConfig itemConfig) {
                sendMessage(handler, 10);
            }

            @Override
            public void onInfo(ItemConfig itemConfig, Map<String, Object> extra) {
                // With flag set, a bid report is sent before the display report; the reward
                // message carries whatever adSession.ecpm holds when this runs, and stage 3 is
                // reported after it.
                if (itemConfig != null) {
                    if (params.flag) {
                        AdRequester.getInstance().execute(new BidReportRequest(adSession, params.getAdCode(), params.level));
                    }
                    reportDisplay(itemConfig);
                }
                sendMessage(handler, 7, adSession.ecpm);
                if (itemConfig != null) {
                    AdReporter.report(itemConfig, 3);
                }
            }

            @Override
            public void onShow(ItemConfig itemConfig) {
                if (itemConfig != null) {
                    // Only list items whose wrapper is a BiddingAd report with that wrapper's
                    // ecpm; every other shown item goes through reportClose.
                    if (itemConfig.fromList) {
                        if (currentAd instanceof BiddingAd) {
                            reportRequestError(itemConfig, ((BiddingAd) currentAd).getEcpm());
                        } else {
                            reportClose(itemConfig);
                        }
                    } else {
                        reportClose(itemConfig);
                    }
                }
                sendMessage(handler, 5);
                if (itemConfig != null) {
                    AdReporter.report(itemConfig, 2);
                }
            }

            @Override
            public void onError(ItemConfig itemConfig, int errorCode, String errorMsg) {
                if (itemConfig != null) {
                    reportFailure(itemConfig, errorCode, errorMsg);
                }
                sendMessage(handler, 2, new ZjAdError(errorCode, ErrorUtils.getErrorMessage(errorMsg)));
            }
        };
    }

    @Override
    public void onAdLoaded(SlotConfig conf) {
        // Cleared before loading so an ad from an earlier load cannot be shown while this one
        // runs.
        currentAd = null;
        params.flag = conf.flag;
        params.level = conf.level;
        // The session is bound only for flag with level above 1; e.g. flag true and level 1 clears
        // extra to an empty string.
        if (params.flag && params.level > 1) {
            params.bindSession(adSession);
        } else {
            params.extra = "";
        }

        // This object is the factory, so each item the waterfall tries goes through createAd and
        // createAdForType.
        WaterfallLoader loader = new WaterfallLoader(posId, this, adCallback);
        // Stage 1 is reported for every loaded item; onAdLoadedAt also reports the item's index
        // through reportAction, and a failed item is reported without telling the app.
        loader.callback = new com.zj.zjsdkplug.internal.loader.AdLoader.AdStateListener() {
            @Override
            public void onAdLoaded(ItemConfig config) {
                AdReporter.report(config, 1);
            }

            @Override
            public void onAdLoadedAt(ItemConfig config, int index) {
                reportAction(config, index);
                AdReporter.report(config, 1);
            }

            @Override
            public void onAdFailed(ItemConfig config, int errorCode, String errorMsg) {
                reportFailure(config, errorCode, errorMsg);
            }
        };
        loader.load(conf.items, conf.levels);
    }

    /**
     * Sets adSession.ecpm: from the EcpmRequest reply when flag is set, or from defaultEcpm as a
     * string when flag is off or the request fails. An empty reply is only logged and leaves the
     * previous value.
     */
    public final void reportStatus() {
        if (params.flag) {
            AdRequester.getInstance().execute(new EcpmRequest(adSession, params.getAdCode(), new RequestCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    if (TextUtils.isEmpty(data)) {
                        ZjLogger.logError("gti", "return empty!");
                    } else {
                        adSession.ecpm = data;
                    }
                }

                @Override
                public void onError(int i, String s, @Nullable Throwable throwable) {
                    adSession.ecpm = String.valueOf(adSession.defaultEcpm);
                }
            }));
        } else {
            adSession.ecpm = String.valueOf(adSession.defaultEcpm);
        }
    }

    public int getECPM() {
        // Negative values are clamped, e.g. -5 gives 0, so callers never see a negative ecpm.
        int value = AdEcpmProvider.getEcpm(currentAd, null).get();
        if (value < 0) {
            value = 0;
        }
        return value;
    }

    /**
     * Picks the wrapper from the item's platform type and its reward_type, defaulting reward_type
     * to 0. Any combination not matched below, such as type 16 with reward_type 1 or a type like
     * 9, returns null. Example: type 2 with reward_type 2 builds an InterstitialAdWrapper and
     * passes 2 on to it.
     */
    public AdWrapperBase createAdForType(ItemConfig itemConfig, com.zj.zjsdkplug.internal.loader.AdLoader loader) {
        AdWrapperBase fallback = null;
        // Platform init and the onStart report happen before the switch, so they run even when no
        // wrapper is built.
        initPlatform(itemConfig);
        adCallback.onStart(itemConfig);
        // reward_type picks the ad variant of each platform
        int reward = itemConfig.config.getInt("reward_type", 0);
        switch (itemConfig.type) {
            case 1:
                if (reward == 1) {
                    fallback = new RewardVideoAdAdapter(activityRef.get(), loader, playListener, posId, itemConfig, params);
                } else if (reward == 0) {
                    fallback = new FullScreenVideoAdAdapter(activityRef.get(), loader, playListener, posId, itemConfig, params);
                }
                break;
            case 2:
                if (reward == 2 || reward == 1) {
                    fallback = new InterstitialAdWrapper(activityRef.get(), loader, playListener, posId, itemConfig, params, reward);
                } else if (reward == 0) {
                    fallback = new RewardVideoAdWrapper(activityRef.get(), loader, playListener, posId, itemConfig, params);
                }
                break;
            case 3:
                if (reward == 1) {
                    fallback = new RewardAdCase3Type1(activityRef.get(), loader, playListener, posId, itemConfig, params);
                } else if (reward == 0) {
                    fallback = new CsjRewardVideoAd(activityRef.get(), loader, playListener, posId, itemConfig, params);
                }
                break;
            case 4:
                if (reward == 2) {
                    fallback = new RewardAdCase4Type2(activityRef.get(), loader, playListener, posId, itemConfig, params);
                } else if (reward == 1) {
                    fallback = new RewardAdCase4Type1(activityRef.get(), loader, playListener, posId, itemConfig, params);
                } else if (reward == 0) {
                    fallback = new RewardAdCase4Type0(activityRef.get(), loader, playListener, posId, itemConfig, params);
                }
                break;
            case 5:
                if (reward == 1) {
                    fallback = new RewardAdCase5Type1(activityRef.get(), loader, playListener, posId, itemConfig, params);
                } else if (reward == 0) {
                    fallback = new RewardAdCase5Type0(activityRef.get(), loader, playListener, posId, itemConfig, params);
                }
                break;
            case 6: {
                // Type 6 also depends on the voice type from AdConfigManager; only 3 or 4 yield an
                // ad, any other value returns null.
                int type = AdConfigManager.getInstance().getVoiceType();
                if (reward == 1) {
                    if (type == 4) {
                        fallback = new RewardAdCase6Platform4Type1(activityRef.get(), loader, playListener, posId, itemConfig, params);
                    } else if (type == 3) {
                        fallback = new RewardAdCase6Platform3Type1(activityRef.get(), loader, playListener, posId, itemConfig, params);
                    }
                } else if (reward == 0) {
                    if (type == 4) {
                        fallback = new RewardAdCase6Platform4Type0(activityRef.get(), loader, playListener, posId, itemConfig, params);
                    } else if (type == 3) {
                        fallback = new RewardAdCase6Platform3Type0(activityRef.get(), loader, playListener, posId, itemConfig, params);
                    }
                }
                break;
            }
            // Type 7 ignores reward_type.
            case 7:
                fallback = new VoiceAdController(activityRef.get(), loader, playListener, posId, itemConfig, params);
                break;
            case 8:
                // Type 8 ignores reward_type and picks its wrapper from isVoiceEnabled.
                if (AdConfigManager.getInstance().isVoiceEnabled()) {
                    fallback = new RewardAdCase8Enabled(activityRef.get(), loader, playListener, posId, itemConfig, params);
                } else {
                    fallback = new RewardAdCase8Disabled(activityRef.get(), loader, playListener, posId, itemConfig, params);
                }
                break;
            case 10:
                // With the new reward path on, the wrappers get no activity; with it off, the
                // activity-based wrappers are used.
                if (AdConfigManager.getInstance().isNewRewardEnabled()) {
                    if (reward == 1) {
                        fallback = new RewardAdCase10Type1(loader, playListener, posId, itemConfig, params);
                    } else if (reward == 0) {
                        fallback = new RewardVideoAd(loader, playListener, posId, itemConfig, params);
                    }
                } else {
                    if (reward == 1) {
                        fallback = new FullVideoAdController(activityRef.get(), loader, playListener, posId, itemConfig, params);
                    } else if (reward == 0) {
                        fallback = new ZjDspRewardAdapter(activityRef.get(), loader, playListener, posId, itemConfig, params);
                    }
                }
                break;
            case 14:
                if (reward == 2) {
                    fallback = new RewardedInterstitialAdapter(activityRef.get(), loader, playListener, posId, itemConfig, params);
                } else if (reward == 1) {
                    fallback = new InterstitialAdapter(activityRef.get(), loader, playListener, posId, itemConfig, params);
                } else if (reward == 0) {
                    fallback = new RewardedAdapter(activityRef.get(), loader, playListener, posId, itemConfig, params);
                }
                break;
            case 16:
                if (reward == 0) {
                    fallback = new WindMillRewardAdapter(activityRef.get(), loader, playListener, posId, itemConfig, params);
                }
                break;
            case 18:
                if (reward == 0) {
                    fallback = new RewardAdCase18(activityRef.get(), loader, playListener, posId, itemConfig, params);
                }
                break;
            case 19:
                if (reward == 0) {
                    fallback = new RewardAdCase19(activityRef.get(), loader, playListener, posId, itemConfig, params);
                }
                break;
            case 20:
                if (reward == 0) {
                    fallback = new PangleRewardAd(activityRef.get(), loader, playListener, posId, itemConfig, params);
                }
                break;
            case 21:
                if (reward == 0) {
                    fallback = new RewardAdCase21(activityRef.get(), loader, playListener, posId, itemConfig, params);
                }
                break;
            default:
                break;
        }
        return fallback;
    }

    /**
     * Factory hook called by the loader; it only forwards to createAdForType.
     */
    @Override
    public AdContext createAd(ItemConfig itemConfig, com.zj.zjsdkplug.internal.loader.AdLoader loader) {
        return createAdForType(itemConfig, loader);
    }

    @Override
    public void onAdError(int errorCode, String errorMsg) {
        // with flag 2 set, a failed load falls back to a locally prepared ad
        if ((flags & 2) != 0) {
            // pair.first tells whether the cache directory is usable and pair.second is handed to
            // the fallback ad as its location.
            Pair<Boolean, String> pair = CacheDirHelper.ensureCacheDir(0);
            if (pair.first) {
                // A synthetic type 10 item named after posId is passed to adCallback.onLoaded,
                // which clears loadRequested and posts message 1, so the app sees an ordinary
                // load. E.g. flags 6 uses the fallback with true as its last argument; flags 4
                // alone skips it and reports the error.
                ItemConfig itemConfig = new ItemConfig();
                itemConfig.type = 10;
                itemConfig.name = posId;
                adCallback.onLoaded(itemConfig, new RewardVideoAdTimed(activityRef.get(), playListener, pair.second, params.mute, (flags & 4) != 0));
                return;
            }
        }
        // Reached when the fallback is off or the cache directory is not usable; the error is
        // passed on with its original code.
        loadRequested = false;
        sendMessage(handler, 2, new ZjAdError(errorCode, errorMsg));
    }

    public int getAdStatus() {
        // -1 means no ad has been loaded for the current attempt.
        return currentAd != null ? currentAd.getAdStatus() : -1;
    }

    public boolean hasShown() {
        return shown;
    }

    /**
     * Calls made while a load is running are ignored without a callback; otherwise state is reset
     * and shown is cleared before loading starts.
     */
    public void loadAd() {
        if (loadRequested) {
            return;
        }
        resetAdState();
        loadRequested = true;
        shown = false;
        loadAd2();
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * adCode is stored as the user id in both params and the session; the reward fields go to
     * params only, so they reach wrappers built after this call.
     */
    public void setParams(String adCode, String extraMsg, int rewardCount, String rewardName) {
        params.userId = adCode;
        params.extraInfo = extraMsg;
        params.rewardCount = rewardCount;
        params.rewardName = rewardName;
        adSession.userId = adCode;
    }

    /**
     * Does nothing and reports nothing when no ad is loaded, so the app gets no callback in that
     * case.
     */
    public void showAd() {
        if (currentAd != null) {
            currentAd.showAd();
        }
    }

    /**
     * Same as showAd, but passes the given activity to the wrapper instead of the one held at
     * construction.
     */
    public void showAd(Activity activity) {
        if (currentAd != null) {
            currentAd.showAd(activity);
        }
    }
}
