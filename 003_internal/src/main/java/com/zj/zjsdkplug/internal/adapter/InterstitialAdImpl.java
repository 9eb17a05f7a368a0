/*
 * Loads and shows one interstitial or full-screen ad for a placement, with the kind fixed at
 * construction by the fullScreen flag. loadAd starts a request through the base class, and
 * onAdLoaded then runs a WaterfallLoader that calls back into createAd, where the platform type
 * and the "interstitial_type" setting pick an adapter. Load results reach loadListener and display
 * events reach adCallback; both report and then post numbered messages to a main-looper Handler.
 * The Handler delivers those messages to whichever of the two listener interfaces the caller
 * passed. currentAd holds the ad that loaded for showAd and getECPM, and loaded blocks overlapping
 * load requests.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjAdRewardListener;
import com.zj.zjsdk.ad.ZjFullScreenVideoAdListener;
import com.zj.zjsdk.ad.ZjInterstitialAdListener;
import com.zj.zjsdk.api.i.IFullScreenVideo;
import com.zj.zjsdk.api.i.IInterstitial;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.adcore.AdContext;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener;
import com.zj.zjsdkplug.internal.adcore.BiddingAd;
import com.zj.zjsdkplug.internal.ads.AdmobInterstitialAdapter;
import com.zj.zjsdkplug.internal.ads.DesktopFullScreenAdapter;
import com.zj.zjsdkplug.internal.ads.DspRewardVideoAdapter;
import com.zj.zjsdkplug.internal.ads.FullScreenAdapter;
import com.zj.zjsdkplug.internal.ads.FullScreenAdapterV3;
import com.zj.zjsdkplug.internal.ads.FullScreenAdapterV4;
import com.zj.zjsdkplug.internal.ads.FullScreenVideoAdapter;
import com.zj.zjsdkplug.internal.ads.GdtFullScreenAdapter;
import com.zj.zjsdkplug.internal.ads.GdtRewardVideoAdapter;
import com.zj.zjsdkplug.internal.ads.InterstitialAdAdapter;
import com.zj.zjsdkplug.internal.ads.InterstitialAdAdapter2;
import com.zj.zjsdkplug.internal.ads.InterstitialAdAdapter3;
import com.zj.zjsdkplug.internal.ads.InterstitialAdapter;
import com.zj.zjsdkplug.internal.ads.InterstitialAdapter2;
import com.zj.zjsdkplug.internal.ads.InterstitialVideoAdapter;
import com.zj.zjsdkplug.internal.ads.InterstitialVideoAdapter2;
import com.zj.zjsdkplug.internal.ads.InterstitialVideoAdapter3;
import com.zj.zjsdkplug.internal.ads.KsFullScreenVideoAdapter;
import com.zj.zjsdkplug.internal.ads.KsInterstitialAdapter;
import com.zj.zjsdkplug.internal.ads.KsRewardVideoAdapter;
import com.zj.zjsdkplug.internal.ads.PagInterstitialAdapter;
import com.zj.zjsdkplug.internal.ads.RewardVideoAdAdapter;
import com.zj.zjsdkplug.internal.ads.RewardVideoAdAdapter2;
import com.zj.zjsdkplug.internal.ads.RewardVideoAdAdapter3;
import com.zj.zjsdkplug.internal.ads.RewardedAdAdapter;
import com.zj.zjsdkplug.internal.ads.RewardedInterstitialAdAdapter;
import com.zj.zjsdkplug.internal.ads.RewardVideoAdapter;
import com.zj.zjsdkplug.internal.ads.RewardVideoAdapter2;
import com.zj.zjsdkplug.internal.ads.RewardVideoAdapterV3;
import com.zj.zjsdkplug.internal.ads.ShowableAd;
import com.zj.zjsdkplug.internal.ads.TtFullScreenVideoAdapter;
import com.zj.zjsdkplug.internal.ads.YmInterstitialAdapter;
import com.zj.zjsdkplug.internal.ads.YmInterstitialAdapter2;
import com.zj.zjsdkplug.internal.config.AdConfigManager;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.loader.WaterfallLoader;
import com.zj.zjsdkplug.internal.ecpm.AdEcpmProvider;
import com.zj.zjsdkplug.internal.adconfig.AdConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.reward2.CacheDirHelper;
import com.zj.zjsdkplug.internal.reward2.RewardVideoAdImpl;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.util.ErrorUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Serves as the ad factory for WaterfallLoader and as both the interstitial and full-screen video
 * API. Which callbacks fire depends on the runtime type of listener, not on fullScreen.
 */
public class InterstitialAdImpl extends AdLoader implements com.zj.zjsdkplug.internal.loader.AdLoader.AdFactory, IInterstitial, IFullScreenVideo {
    /**
     * Expected to be a ZjInterstitialAdListener or a ZjFullScreenVideoAdListener. Any other object
     * gets no callbacks at all; rewards go to rewardListener regardless.
     */
    public final Object listener;
    /**
     * One instance is shared with every adapter that takes it and with the cached fallback, so its
     * mute field, set in loadAd, is what they all see.
     */
    public final AdConfig requestInfo;
    /**
     * Chooses adType 2 instead of 3 and a default "interstitial_type" of 1 instead of 0.
     */
    public final boolean fullScreen;
    /**
     * Assigned only in loadListener.onLoaded when the result is a ShowableAd. It is null before
     * that, which is why the show methods and message 1 check it.
     */
    public ShowableAd currentAd;
    /**
     * True only while a load is pending. loadAd raises it and the load outcomes clear it, so a
     * second loadAd during a request is ignored.
     */
    public boolean loaded;
    /**
     * Moves every listener callback onto the main thread, whatever thread the loader and adapters
     * report from.
     */
    public final Handler uiHandler;
    /**
     * Bit 2 enables the cached fallback in onAdError, and bit 4 becomes the last constructor
     * argument of RewardVideoAdImpl. For example, flags 6 sets both.
     */
    public int flags;
    /**
     * Receives message 7, which adCallback.onInfo posts.
     */
    public ZjAdRewardListener rewardListener;
    /**
     * Receives the waterfall outcome for the whole request, and also the synthetic result of the
     * cached fallback.
     */
    public final AdLoadListener loadListener;
    /**
     * Passed to every adapter that createAd builds, so display events from any platform take this
     * one path to the listener.
     */
    public final AdCallback adCallback;

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public InterstitialAdImpl(Activity activity, String posId, Object listener, boolean fullScreen) {
        super(posId);
        this.fullScreen = fullScreen;
        // The same value is stored in adType and in the session report built next.
        int adType = fullScreen ? 2 : 3;
        this.adType = adType;
        this.adSession = new AdReport(this.posId, adType, SdkConfig.getInstance().getSessionId());
        this.listener = listener;
        // Kept weakly so a pending ad does not keep the activity alive. Adapters receive
        // activityRef.get(), which is null once the activity has been collected.
        this.activityRef = new WeakReference<>(activity);
        this.requestInfo = new AdConfig();
        this.uiHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message codes are 1 for a finished load, 2 and 3 for errors, 5 for show, 6 for
                // click, 7 for reward, 9 for video complete and 10 for close.
                switch (msg.what) {
                    case 1:
                        // Message 1 is checked again here. If currentAd is null when the message
                        // runs, the caller gets error 992003 instead of a load callback.
                        if (currentAd != null) {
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
                        // These defaults stay when obj is neither type. A String obj replaces only
                        // the text: obj "timeout" yields code 990001 with the text "timeout".
                        int errorCode = 990001;
                        String errorMessage = "未知错误";
                        if (msg.obj instanceof String) {
                            errorMessage = (String) msg.obj;
                        } else if (msg.obj instanceof ZjAdError) {
                            // Accessor failures are swallowed and whatever was read before the
                            // throw is kept. If getErrorMsg throws, the code read first survives
                            // with the default text.
                            try {
                                errorCode = ((ZjAdError) msg.obj).getErrorCode();
                                errorMessage = ((ZjAdError) msg.obj).getErrorMsg();
                            } catch (Throwable e) {
                            }
                        }
                        if (listener instanceof ZjInterstitialAdListener) {
                            ((ZjInterstitialAdListener) listener).onZjAdError(new ZjAdError(errorCode, errorMessage));
                        } else if (listener instanceof ZjFullScreenVideoAdListener) {
                            ((ZjFullScreenVideoAdListener) listener).onZjAdError(new ZjAdError(errorCode, errorMessage));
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
                    // Only full-screen listeners have a completion callback, so interstitial
                    // listeners drop message 9.
                    case 9:
                        if (listener instanceof ZjFullScreenVideoAdListener) {
                            ((ZjFullScreenVideoAdListener) listener).onZjAdVideoComplete();
                        }
                        break;
                    case 7:
                        // The reward goes to the separate listener from setRewardListener, not to
                        // listener. Nothing happens if none was set.
                        if (rewardListener != null) {
                            rewardListener.onZjAdReward();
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
                // Returning false lets the Handler go on to its own handleMessage, which a plain
                // Handler leaves empty.
                return false;
            }
        });
        this.loadListener = new AdLoadListener() {
            @Override
            public void onLoaded(ItemConfig config, AdContext adContext) {
                // Clearing the pending flag here lets loadAd run again after this result.
                loaded = false;
                // A result that cannot be shown is turned into error 992010 instead of a load.
                if (adContext instanceof ShowableAd) {
                    // Records which config produced the ad, so later session reports carry its
                    // type and name.
                    adSession.type = config.type;
                    adSession.name = config.name;
                    currentAd = (ShowableAd) adContext;
                    sendMessage(uiHandler, 1);
                } else {
                    sendMessage(uiHandler, 2, new ZjAdError(992010, "回调类型异常"));
                }
            }

            @Override
            public void onFailed(ItemConfig config, int errorCode, String errorMsg, boolean reportError) {
                // Clearing the pending flag here lets the caller retry.
                loaded = false;
                // reportFailure runs only when the loader asks for it; the error message is posted
                // either way.
                if (reportError)
                    reportFailure(config, errorCode, errorMsg);
                // The listener always sees code 992003, and the original code survives only in the
                // text. Code 40020 with "no fill" becomes "40020:no fill" before
                // ErrorUtils.getErrorMessage is applied.
                final String error = errorCode + ":" + errorMsg;
                sendMessage(uiHandler, 2, new ZjAdError(992003, ErrorUtils.getErrorMessage(error)));
            }

            @Override
            public void onStart(ItemConfig config) {
                // Runs from createAd before each adapter is constructed, so these reports come
                // before that adapter's own request.
                reportDismiss(config);
                AdReporter.report(config, 0);
            }
        };
        this.adCallback = new AdCallback() {
            @Override
            public void onClick(ItemConfig config) {
                // Click reporting needs a config, but the click message is posted even without
                // one.
                if (config != null)
                    reportSuccess(config);
                sendMessage(uiHandler, 6);
            }

            @Override
            public void onClose(ItemConfig config) {
                sendMessage(uiHandler, 10);
            }

            @Override
            public void onShow(ItemConfig config) {
                if (config != null) {
                    // A list config whose current ad is a BiddingAd is reported with that ad's
                    // ecpm. Every other config takes the reportClose path.
                    if (config.fromList && currentAd instanceof BiddingAd) {
                        reportRequestError(config, ((BiddingAd) currentAd).getEcpm());
                    } else {
                        reportClose(config);
                    }
                }
                // Posted whether or not config is null. The two AdReporter calls then run only
                // with a config.
                sendMessage(uiHandler, 5);
                if (config != null) {
                    AdReporter.report(config, 2);
                    AdReporter.report(config, 3);
                }
            }

            @Override
            public void onPlayEnd(ItemConfig config) {
                sendMessage(uiHandler, 9);
            }

            @Override
            public void onInfo(ItemConfig config, Map<String, Object> info) {
                // Every info event counts as a reward and becomes message 7, whatever the map
                // holds.
                sendMessage(uiHandler, 7);
            }

            @Override
            public void onResult(ItemConfig config, String networkPlacementId, int networkId, String networkName) {
                // Reports the placement id, network id and name passed in, then follows the same
                // show message and reports as onShow.
                reportLoadFailure(networkPlacementId, networkId, networkName);
                sendMessage(uiHandler, 5);
                if (config != null) {
                    AdReporter.report(config, 2);
                    AdReporter.report(config, 3);
                }
            }

            @Override
            public void onError(ItemConfig config, int errorCode, String errorMsg) {
                // Display errors use message 3 and keep the adapter's own code, unlike onFailed,
                // which maps everything to 992003.
                loaded = false;
                ZjAdError error = new ZjAdError(errorCode, ErrorUtils.getErrorMessage(errorMsg));
                if (config != null)
                    reportFailure(config, errorCode, errorMsg);
                // Reporting happens before the message is posted, and only when config is present.
                sendMessage(uiHandler, 3, error);
            }
        };
    }

    @Override
    public AdContext createAd(ItemConfig config, com.zj.zjsdkplug.internal.loader.AdLoader loader) {
        // Platform setup and the start report both run before any adapter is constructed for this
        // config.
        initPlatform(config);
        loadListener.onStart(config);
        // A config without "interstitial_type" defaults to 1 for full-screen instances and 0 for
        // interstitial ones. The switch then picks an adapter from both the platform type and this
        // value. Any combination not matched, for example type 14 with 0, or type 6 with type 0
        // when the ADN version is not 4, returns null.
        int type = config.config.getInt("interstitial_type", fullScreen ? 1 : 0);
        // Each match builds a fresh adapter from activityRef.get(), the loader, adCallback, posId
        // and the config. Some adapters also get requestInfo.
        switch (config.type) {
            case 3:
                if (type == 2) {
                    return new RewardVideoAdapter(activityRef.get(), loader, adCallback, posId, config, requestInfo);
                } else if (type == 1 || type == 0) {
                    return new TtFullScreenVideoAdapter(activityRef.get(), loader, adCallback, posId, config, requestInfo);
                }
                break;
            case 8:
                if (type == 0) {
                    // If constructing either adapter throws, the exception is dropped and the
                    // method falls through to return null.
                    try {
                        // A global switch chooses between the two adapter classes for this
                        // platform; only type 0 is served.
                        if (AdConfigManager.getInstance().isNewSdkEnabled())
                            return new YmInterstitialAdapter(activityRef.get(), loader, adCallback, posId, config);
                        else
                            return new YmInterstitialAdapter2(activityRef.get(), loader, adCallback, posId, config);
                    } catch (Throwable e) {

                    }
                }
                break;
            case 10:
                // Another global switch chooses between two adapter families. Both map types 2, 1
                // and 0, so only type 3 is unmatched here.
                if (AdConfigManager.getInstance().isNewApiEnabled()) {
                    if (type == 2) {
                        return new DspRewardVideoAdapter(activityRef.get(), loader, adCallback, posId, config, requestInfo);
                    } else if (type == 1) {
                        return new FullScreenAdapter(activityRef.get(), loader, adCallback, posId, config, requestInfo);
                    } else if (type == 0) {
                        return new InterstitialAdapter2(activityRef.get(), loader, adCallback, posId, config);
                    }
                } else {
                    if (type == 2) {
                        return new RewardVideoAdapter2(activityRef.get(), loader, adCallback, posId, config, requestInfo);
                    } else if (type == 1) {
                        return new RewardVideoAdAdapter2(activityRef.get(), loader, adCallback, posId, config, requestInfo);
                    } else if (type == 0) {
                        return new InterstitialAdAdapter(activityRef.get(), loader, adCallback, posId, config);
                    }
                }
                break;
            case 2:
                if (type == 3) {
                    return new RewardVideoAdAdapter3(activityRef.get(), loader, adCallback, posId, config, requestInfo);
                } else if (type == 2 || type == 1 || type == 0) {
                    // Types 0 to 2 share one adapter, which also receives type as a constructor
                    // argument.
                    return new InterstitialAdAdapter3(activityRef.get(), loader, adCallback, posId, config, requestInfo, type);
                }
                break;
            case 1:
                if (type == 2) {
                    return new KsRewardVideoAdapter(activityRef.get(), loader, adCallback, posId, config, requestInfo);
                } else if (type == 1) {
                    return new KsFullScreenVideoAdapter(activityRef.get(), loader, adCallback, posId, config, requestInfo);
                } else if (type == 0) {
                    return new KsInterstitialAdapter(activityRef.get(), loader, adCallback, posId, config, requestInfo);
                }
                break;
            case 14:
                if (type == 3)
                    return new RewardedInterstitialAdAdapter(activityRef.get(), loader, adCallback, posId, config);
                else if (type == 2)
                    return new RewardedAdAdapter(activityRef.get(), loader, adCallback, posId, config);
                else if (type == 1)
                    return new AdmobInterstitialAdapter(activityRef.get(), loader, adCallback, posId, config);
                break;
            case 20:
                if (type == 0 || type == 1) {
                    return new PagInterstitialAdapter(activityRef.get(), loader, adCallback, posId, config);
                }
                break;
            case 21:
                if (type == 0) {
                    return new DesktopFullScreenAdapter(activityRef.get(), loader, adCallback, posId, config);
                }
                break;
            case 6:
                // Only ADN versions 3 and 4 have adapters. Any other version returns null for
                // every type.
                int ad_pid = AdConfigManager.getInstance().getAdnVersion();
                if (type == 2) {
                    if (ad_pid == 4) {
                        return new RewardVideoAdAdapter(activityRef.get(), loader, adCallback, posId, config);
                    } else if (ad_pid == 3) {
                        return new RewardVideoAdapterV3(activityRef.get(), loader, adCallback, posId, config);
                    }
                } else if (type == 1) {
                    if (ad_pid == 4) {
                        return new FullScreenAdapterV4(activityRef.get(), loader, adCallback, posId, config);
                    } else if (ad_pid == 3) {
                        return new FullScreenAdapterV3(activityRef.get(), loader, adCallback, posId, config);
                    }
                } else if (type == 0) {
                    if (ad_pid == 4) {
                        return new InterstitialAdAdapter2(activityRef.get(), loader, adCallback, posId, config);
                    }
                }
                break;
            case 16:
                if (type == 0 || type == 1) {
                    return new InterstitialAdapter(activityRef.get(), loader, adCallback, posId, config);
                }
                break;
            case 5:
                if (type == 2) {
                    return new GdtRewardVideoAdapter(activityRef.get(), loader, adCallback, posId, config, requestInfo);
                } else if (type == 1 || type == 0) {
                    return new GdtFullScreenAdapter(activityRef.get(), loader, adCallback, posId, config, requestInfo);
                }
                break;
            case 4:
                if (type == 3)
                    return new InterstitialVideoAdapter3(activityRef.get(), loader, adCallback, posId, config);
                else if (type == 2)
                    return new InterstitialVideoAdapter2(activityRef.get(), loader, adCallback, posId, config);
                else if (type == 1)
                    return new FullScreenVideoAdapter(activityRef.get(), loader, adCallback, posId, config);
                else if (type == 0)
                    return new InterstitialVideoAdapter(activityRef.get(), loader, adCallback, posId, config);
                break;
        }
        // Reached for any unmatched combination and when construction in case 8 throws.
        return null;
    }

    @Override
    public void onAdError(int errorCode, String errorMsg) {
        // Fall back to a cached reward video when the flag allows it
        if ((this.flags & 2) != 0) {
            // The first element tells whether the cache is usable. The second, a String, is handed
            // to RewardVideoAdImpl.
            Pair cf = CacheDirHelper.ensureCacheDir(0);
            if ((Boolean) cf.first) {
                // A config of type 10 named after posId stands in for a waterfall item, so the
                // session records the fallback like a normal load.
                ItemConfig config = new ItemConfig();
                config.type = 10;
                config.name = posId;
                // Routed through loadListener.onLoaded so the usual success path runs: loaded is
                // cleared, session fields are set, currentAd is assigned and message 1 is posted.
                this.loadListener.onLoaded(config, new RewardVideoAdImpl(this.activityRef.get(), this.adCallback, (String) cf.second, this.requestInfo.mute, (this.flags & 4) != 0));
                return;
            }
        }
        // Without the fallback, the caller gets the given code and message unchanged, unlike
        // onFailed, which maps them to 992003.
        this.loaded = false;
        sendMessage(this.uiHandler, 2, new ZjAdError(errorCode, errorMsg));
    }

    public void loadAd(boolean muted) {
        // Ignored while a request is pending, so overlapping calls cannot start a second
        // waterfall.
        if (!loaded) {
            // State is reset before the pending flag is raised.
            this.resetAdState();
            this.loaded = true;
            // Mute must be stored before loadAd2 so that adapters built later from requestInfo
            // read the new value.
            this.requestInfo.mute = muted;
            this.loadAd2();
        }
    }

    @Override
    public void onAdLoaded(SlotConfig config) {
        // Because this instance is the factory, every ad the loader tries comes from createAd, and
        // loadListener receives the result.
        WaterfallLoader al = new WaterfallLoader(posId, this, loadListener);
        al.callback = new com.zj.zjsdkplug.internal.loader.AdLoader.AdStateListener() {
            @Override
            public void onAdLoaded(ItemConfig config) {
                // Each successful load is reported with code 1; onAdLoadedAt also passes its error
                // code to reportAction first.
                AdReporter.report(config, 1);
            }

            @Override
            public void onAdLoadedAt(ItemConfig config, int errorCode) {
                InterstitialAdImpl.super.reportAction(config, errorCode);
                AdReporter.report(config, 1);
            }

            @Override
            public void onAdFailed(ItemConfig config, int errorCode, String errorMsg) {
                // Per-item failures are reported here, apart from the final outcome that
                // loadListener receives.
                InterstitialAdImpl.super.reportFailure(config, errorCode, errorMsg);
            }
        };
        // The items and levels come straight from the slot config.
        al.load(config.items, config.levels);
    }

    public void showAd() {
        // Does nothing if no ad has loaded, and otherwise shows with a null activity.
        if (this.currentAd != null)
            this.currentAd.show(null);
    }

    public void showAd(Activity context) {
        // Same as showAd(), but the given activity is passed to the ad.
        if (this.currentAd != null)
            this.currentAd.show(context);
    }

    @Deprecated
    public void showAsPopup() {
        // Behaves exactly like showAd() with no argument.
        if (this.currentAd != null)
            this.currentAd.show(null);
    }

    public int getECPM() {
        // currentAd may still be null here and is passed as is. Negative values are clamped, so -1
        // gives 0.
        return Math.max(0, (Integer) AdEcpmProvider.getEcpm(this.currentAd, null).get());
    }

    /**
     * Can be set before or after loading, because message 7 reads the field only when it is
     * handled.
     */
    public void setRewardListener(ZjAdRewardListener listener) {
        this.rewardListener = listener;
    }
}
