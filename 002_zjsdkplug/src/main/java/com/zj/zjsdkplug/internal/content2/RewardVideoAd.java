/*
 * Loads one rewarded video ad for a position and passes its lifecycle events to a
 * ZjRewardVideoAdListener on the main thread. loadAd starts a load. onAdResponse then copies the
 * slot's confirm and version settings into the shared params and runs a BiddingEngine, which gets
 * one adapter per source from createAdByType and reports the outcome through loadCallback. The
 * winning adapter is kept in rewardAd for showAd. Its events come back through adCallback, which
 * sends reports and posts numbered messages to handler. fillTradeId stores the trade id in
 * request.url, and that value is later handed to the listener together with the reward.
 */
package com.zj.zjsdkplug.internal.content2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjRewardVideoAdListener;
import com.zj.zjsdk.api.i.IRewardVideo;
import com.zj.zjsdkplug.internal.adapter2.DrawAdapter;
import com.zj.zjsdkplug.internal.adapter2.DrawVideoAdapter;
import com.zj.zjsdkplug.internal.adapter2.ExpressAdapter;
import com.zj.zjsdkplug.internal.adapter2.ExpressInteractionAdapter;
import com.zj.zjsdkplug.internal.adapter2.ExpressVideoAdapter;
import com.zj.zjsdkplug.internal.adapter2.FeedAdapter;
import com.zj.zjsdkplug.internal.adapter2.FeedVideoAdapter;
import com.zj.zjsdkplug.internal.adapter2.FullScreenAdapter;
import com.zj.zjsdkplug.internal.adapter2.FullScreenVideoAdapter;
import com.zj.zjsdkplug.internal.adapter2.GdtInterstitialAd;
import com.zj.zjsdkplug.internal.adapter2.GdtRewardVideoAdapter;
import com.zj.zjsdkplug.internal.adapter2.GoogleBannerAdapter;
import com.zj.zjsdkplug.internal.adapter2.GoogleInterstitialAd;
import com.zj.zjsdkplug.internal.adapter2.GoogleRewardedAd;
import com.zj.zjsdkplug.internal.adapter2.InterstitialAdapter;
import com.zj.zjsdkplug.internal.adapter2.RewardVideoAdapter;
import com.zj.zjsdkplug.internal.adapter2.SigmobInterstitialAdapter;
import com.zj.zjsdkplug.internal.adapter2.SigmobRewardVideoAdapter;
import com.zj.zjsdkplug.internal.adapter2.SplashAdapter;
import com.zj.zjsdkplug.internal.adapter2.VoiceAdAdapter;
import com.zj.zjsdkplug.internal.adapter2.ZjInterstitialAdapter;
import com.zj.zjsdkplug.internal.adapter2.ZjRewardVideoAdapter;
import com.zj.zjsdkplug.internal.bid.AdAdapter;
import com.zj.zjsdkplug.internal.base.BidDetail;
import com.zj.zjsdkplug.internal.base.BiddingCallback;
import com.zj.zjsdkplug.internal.bidding.BiddingEngine;
import com.zj.zjsdkplug.internal.config.AdConfigManager;
import com.zj.zjsdkplug.internal.http.HttpClient;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.params.RewardVideoParams;
import com.zj.zjsdkplug.internal.record.AdRecord;
import com.zj.zjsdkplug.internal.request.RewardConfirmRequest;
import com.zj.zjsdkplug.internal.request.TradeIdRequest;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.ErrorMessages;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.version.SdkVersions;

import java.lang.ref.WeakReference;
import java.util.Map;

public class RewardVideoAd extends AdLoader implements AdRequester.AdCreator, IRewardVideo {

    /**
     * The same params instance is passed to every adapter and to the trade-id and reward-confirm
     * requests, so changes from setParams and onAdResponse are seen by all of them.
     */
    private final RewardVideoParams params;
    private final ZjRewardVideoAdListener listener;
    /**
     * Runs on the main looper. Message codes: 1 loaded, 2 and 3 error, 5 show, 6 click, 7 reward,
     * 9 video complete, 10 close.
     */
    private final Handler handler;
    /**
     * Set only by onBidResult and cleared at the start of onAdResponse. While it is null, both
     * showAd overloads do nothing.
     */
    private com.zj.zjsdkplug.internal.adapter2.BaseAdAdapter rewardAd;
    private final BiddingCallback loadCallback;
    private final WebHookAdapter adCallback;
    /**
     * True from loadAd until a bid result or a failure arrives. While it is true, further loadAd
     * calls are dropped.
     */
    private boolean loading;
    /**
     * Set in onHide after the impression report and cleared again by loadAd.
     */
    private boolean shown;

    public RewardVideoAd(Activity activity, String posId, boolean cacheable, ZjRewardVideoAdListener zjRewardVideoAdListener) {
        // Delegates with 1 as the value handed to RewardVideoParams.
        this(activity, posId, cacheable, zjRewardVideoAdListener, 1);
    }

    public RewardVideoAd(Activity activity, String posId, boolean cacheable, ZjRewardVideoAdListener zjRewardVideoAdListener, final int i) {
        super(posId);
        this.adType = 1;
        // Other record fields are filled in later: state and title by onBidResult, label by
        // setParams, url by fillTradeId.
        this.request = new AdRecord(posId, 1, AdConfigManager.getInstance().getAppId());
        // A weak reference, so this object does not keep the activity alive. Once the activity is
        // collected, activityRef.get() returns null and adapters receive null.
        this.activityRef = new WeakReference<>(activity);
        RewardVideoParams rewardParams = new RewardVideoParams(i);
        this.params = rewardParams;
        rewardParams.cacheable = cacheable;
        this.listener = zjRewardVideoAdListener;
        // Delivers ad events to the listener on the main thread
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Only the listed codes reach the listener. Any other code, and any message while
                // listener is null, has no effect.
                switch (message.what) {
                    case 1:
                        if (RewardVideoAd.this.listener != null) {
                            RewardVideoAd.this.listener.onZjAdLoaded(RewardVideoAd.this.posId);
                            RewardVideoAd.this.listener.onZjAdVideoCached();
                            break;
                        }
                        break;
                    case 2:
                    case 3:
                        if (RewardVideoAd.this.listener != null) {
                            Object obj = message.obj;
                            // Defaults used when the payload is neither a String nor a ZjAdError:
                            // code 990001 with empty text. A String payload keeps code 990001 and
                            // uses the string as the text.
                            String str = "";
                            int errorCode = 990001;
                            if (obj instanceof String) {
                                str = (String) obj;
                            } else if (obj instanceof ZjAdError) {
                                // If a getter throws, the values read so far are kept. For
                                // example, a failing getErrorMsg leaves the new code with empty
                                // text.
                                try {
                                    errorCode = ((ZjAdError) message.obj).getErrorCode();
                                    str = ((ZjAdError) message.obj).getErrorMsg();
                                } catch (Throwable ignored) {
                                }
                            }
                            RewardVideoAd.this.listener.onZjAdError(new ZjAdError(errorCode, str));
                            break;
                        }
                        break;
                    case 5:
                        if (RewardVideoAd.this.listener != null) {
                            RewardVideoAd.this.listener.onZjAdShow();
                            break;
                        }
                        break;
                    case 6:
                        if (RewardVideoAd.this.listener != null) {
                            RewardVideoAd.this.listener.onZjAdClick();
                            break;
                        }
                        break;
                    case 7:
                        if (RewardVideoAd.this.listener != null) {
                            String tradeId = (String) message.obj;
                            // The trade id is reported with an empty second argument and true, and
                            // it always arrives before onZjAdReward.
                            RewardVideoAd.this.listener.onZjAdTradeId(tradeId, "", true);
                            RewardVideoAd.this.listener.onZjAdReward(tradeId);
                            break;
                        }
                        break;
                    case 9:
                        if (RewardVideoAd.this.listener != null) {
                            RewardVideoAd.this.listener.onZjAdVideoComplete();
                            break;
                        }
                        break;
                    case 10:
                        if (RewardVideoAd.this.listener != null) {
                            RewardVideoAd.this.listener.onZjAdClose();
                            break;
                        }
                        break;
                }
                // Returning false lets the Handler's own handleMessage run next. That method does
                // nothing here, because the Handler is not subclassed.
                return false;
            }
        });
        // Receives the bidding outcome. createAdByType itself calls onBidSuccess for each source
        // it builds, while onBidFailure and onBidResult end the load.
        this.loadCallback = new BiddingCallback() {

            @Override
            public void onBidSuccess(AdSourceConfig source) {
                RewardVideoAd.this.reportExpose(source);
                ImpressionLimiter.recordEvent(source, 0);
            }

            @Override
            public void onBidFailure(AdSourceConfig source, int i, String str, boolean report) {
                // Clears loading so loadAd can retry. Code and text are joined as code:text before
                // localizing; for example, 5 and "timeout" become "5:timeout", delivered under
                // code 992003.
                RewardVideoAd.this.loading = false;
                // The failure is reported upstream only when the caller asks for it; the listener
                // is notified either way.
                if (report) {
                    RewardVideoAd.this.reportFailure(source, i, str);
                }
                RewardVideoAd rewardVideoAd = RewardVideoAd.this;
                StringBuilder sb = new StringBuilder();
                sb.append(i);
                sb.append(":");
                sb.append(str);
                rewardVideoAd.postMessageWithPayload(rewardVideoAd.handler, 2, new ZjAdError(992003, ErrorMessages.localize(sb.toString())));
            }

            @Override
            public void onBidResult(AdSourceConfig source, AdAdapter adAdapter) {
                RewardVideoAd.this.loading = false;
                // Only a BaseAdAdapter can be stored in rewardAd. Any other AdAdapter produces
                // error 992010 and leaves rewardAd unchanged.
                if (adAdapter instanceof com.zj.zjsdkplug.internal.adapter2.BaseAdAdapter) {
                    AdRecord record = RewardVideoAd.this.request;
                    // Records the winning source's type and platform on the shared record.
                    record.state = source.type;
                    record.title = source.platform;
                    RewardVideoAd.this.rewardAd = (com.zj.zjsdkplug.internal.adapter2.BaseAdAdapter) adAdapter;
                    RewardVideoAd rewardVideoAd = RewardVideoAd.this;
                    rewardVideoAd.postMessage(rewardVideoAd.handler, 1);
                    return;
                }
                RewardVideoAd rewardVideoAd2 = RewardVideoAd.this;
                rewardVideoAd2.postMessageWithPayload(rewardVideoAd2.handler, 2, new ZjAdError(992010, "回调类型异常"));
            }
        };
        // Turns adapter events into reports and listener messages. What the listener sees depends
        // on the code each method posts; for example, onPageStart posts 6, which is delivered as
        // onZjAdClick.
        this.adCallback = new WebHookAdapter() {

            @Override
            public void onPageStart(AdSourceConfig source) {
                // Reports success, then posts 6, which the handler turns into onZjAdClick.
                RewardVideoAd.this.reportSuccess(source);
                RewardVideoAd rewardVideoAd = RewardVideoAd.this;
                rewardVideoAd.postMessage(rewardVideoAd.handler, 6);
            }

            @Override
            public void onPageFinish(AdSourceConfig source) {
                RewardVideoAd rewardVideoAd = RewardVideoAd.this;
                // Code 10 becomes onZjAdClose.
                rewardVideoAd.postMessage(rewardVideoAd.handler, 10);
            }

            @Override
            public void onHide(AdSourceConfig source) {
                // fillTradeId fills request.url, and onOverrideUrl later sends that value as the
                // trade id. With confirm set the fill is asynchronous, so a reward that arrives
                // early may carry an older value.
                RewardVideoAd.this.reportImpression(source);
                RewardVideoAd.this.fillTradeId();
                RewardVideoAd.this.shown = true;
            }

            @Override
            public void onReceiveError(AdSourceConfig source, int i, String str) {
                RewardVideoAd.this.reportFailure(source, i, str);
                RewardVideoAd rewardVideoAd = RewardVideoAd.this;
                // The adapter's error code is passed through unchanged; only the text is
                // localized.
                rewardVideoAd.postMessageWithPayload(rewardVideoAd.handler, 2, new ZjAdError(i, ErrorMessages.localize(str)));
            }

            @Override
            public void onOverrideUrl(AdSourceConfig source, Map<String, Object> map) {
                // Reward confirmation is sent unless the channel is the excluded one
                if (RewardVideoAd.this.params.confirm && !AdConfigManager.getInstance().getChannelId().equals("YOUR_APP_ID")) {
                    // The confirm request is fired with no callback, so its outcome does not
                    // affect the reward message.
                    HttpClient.getInstance().execute(new RewardConfirmRequest(RewardVideoAd.this.request, RewardVideoAd.this.params));
                }
                RewardVideoAd.this.reportReward(source);
                // Message 7 carries request.url as the trade id for both onZjAdTradeId and
                // onZjAdReward.
                RewardVideoAd.this.postMessageWithPayload(RewardVideoAd.this.handler, 7, RewardVideoAd.this.request.url);
                // ImpressionLimiter events are recorded with 0 on bid success, 1 on progress or
                // load, 2 together with the show message, and 3 here with the reward.
                ImpressionLimiter.recordEvent(source, 3);
            }

            @Override
            public void onProgressChanged(AdSourceConfig source) {
                // The click report with the bid status is sent only when the source is initialized
                // and rewardAd implements BidDetail; otherwise reportClose is sent. In both cases
                // the listener gets onZjAdShow through code 5.
                if (source.initialized && (RewardVideoAd.this.rewardAd instanceof BidDetail)) {
                    RewardVideoAd.this.reportClick(source, ((BidDetail) RewardVideoAd.this.rewardAd).getBidStatus());
                } else {
                    RewardVideoAd.this.reportClose(source);
                }
                RewardVideoAd rewardVideoAd = RewardVideoAd.this;
                rewardVideoAd.postMessage(rewardVideoAd.handler, 5);
                ImpressionLimiter.recordEvent(source, 2);
            }

            @Override
            public void onClose(AdSourceConfig source) {
                RewardVideoAd rewardVideoAd = RewardVideoAd.this;
                // Code 9 becomes onZjAdVideoComplete.
                rewardVideoAd.postMessage(rewardVideoAd.handler, 9);
            }
        };
    }

    // Fetches the trade id from the server; falls back to the record's creation time
    private void fillTradeId() {
        // The server is queried only when the slot asked for confirmation, and the reply lands in
        // request.url asynchronously.
        if (this.params.confirm) {
            HttpClient.getInstance().execute(new TradeIdRequest(this.request, this.params, new HttpClient.HttpCallback<String>() {
                @Override
                public void onFailure(int i, String str, @Nullable Throwable th) {
                    AdRecord record = RewardVideoAd.this.request;
                    // On failure, falls back to the creation time, the same as the path without
                    // confirmation.
                    record.url = String.valueOf(record.createdTime);
                }

                @Override
                public void onSuccess(String str) {
                    // An empty reply leaves request.url unchanged and only logs a warning.
                    if (TextUtils.isEmpty(str)) {
                        Logger.warn("gti", "return empty!");
                    } else {
                        RewardVideoAd.this.request.url = str;
                    }
                }

            }));
            return;
        }
        AdRecord record = this.request;
        // Without confirmation, the trade id is just the record's creation time as a decimal
        // string, set at once.
        record.url = String.valueOf(record.createdTime);
    }

    public void setParams(String label, String userId, int rewardCount, String extra) {
        // Writes straight into the shared params, so the values reach adapters and requests built
        // after this call.
        RewardVideoParams rewardParams = this.params;
        rewardParams.label = label;
        rewardParams.userId = userId;
        rewardParams.rewardCount = rewardCount;
        rewardParams.extra = extra;
        // Only the label is also copied into the record.
        this.request.label = label;
    }

    /**
     * Ignored while a load is in progress; only onBidFailure, onBidResult or onLoadError clear the flag.
     */
    public void loadAd() {
        // Each accepted load first resets state and the shown flag, then load2 starts the request.
        if (!this.loading) {
            resetState();
            this.loading = true;
            this.shown = false;
            super.load2();
        }
    }

    public void showAd(Activity activity) {
        // Does nothing until a load has produced rewardAd. After a new loadAd, the previous
        // adapter stays usable until onAdResponse clears it.
        if (this.rewardAd != null) {
            this.rewardAd.show(activity);
        }
    }

    public void showAd() {
        // Same as above, except the adapter chooses the activity itself.
        if (this.rewardAd != null) {
            this.rewardAd.showOnCurrentActivity();
        }
    }

    public int getECPM() {
        return 0;
    }

    public boolean hasShown() {
        // True once onHide has run for the current load.
        return this.shown;
    }

    @Override
    public AdAdapter create(AdSourceConfig source, AdRequester requester) {
        // Entry point for the BiddingEngine, which is given this object as its AdCreator.
        return createAdByType(source, requester);
    }

    @Override
    public void onLoadError(int errorCode, String msg) {
        // Clears loading so a new loadAd is accepted, and forwards the code and message unchanged
        // as message 2.
        this.loading = false;
        postMessageWithPayload(this.handler, 2, new ZjAdError(errorCode, msg));
    }

    @Override
    public void onAdResponse(AdSlotConfig slotConfig) {
        // Drops the previous winner so showAd cannot show an old ad while the new auction runs.
        this.rewardAd = null;
        boolean confirm = slotConfig.confirm;
        this.params.confirm = confirm;
        RewardVideoParams rewardParams = this.params;
        int i = slotConfig.version;
        rewardParams.version = i;
        // A trade id is prepared from the record only when confirmation is on and the slot version
        // is above 1. For example, confirm true with version 2 calls applyRecord, while version 1
        // or confirm false sets tradeId to "".
        if (!confirm || i <= 1) {
            this.params.tradeId = "";
        } else {
            this.params.applyRecord(this.request);
        }
        // The engine gets this object as its AdCreator and loadCallback for the final outcome. The
        // listener below only reports progress and failure for each source; it does not end the
        // load.
        BiddingEngine engine = new BiddingEngine(this.posId, this, this.loadCallback);
        engine.setCallback(new AdRequester.ProgressListener() {

            @Override
            public void onProgress(AdSourceConfig source, int i) {
                RewardVideoAd.this.reportReceived(source, i);
                ImpressionLimiter.recordEvent(source, 1);
            }

            @Override
            public void onLoaded(AdSourceConfig source) {
                ImpressionLimiter.recordEvent(source, 1);
            }

            @Override
            public void onFailed(AdSourceConfig source, int i, String str) {
                RewardVideoAd.this.reportFailure(source, i, str);
            }
        });
        // Starts bidding over all of the slot's sources and groups.
        engine.loadAll(slotConfig.sources, slotConfig.groups);
    }

    /**
     * Picks an adapter from source.type and the source's reward_type param, which is 0 when
     * absent. Every adapter gets the activity, the requester, adCallback, posId, the source and
     * the shared params.
     */
    public com.zj.zjsdkplug.internal.adapter2.BaseAdAdapter createAdByType(AdSourceConfig source, AdRequester requester) {
        boolean known = true;
        // Setup and the exposure report through onBidSuccess run before the type is checked, so
        // they happen even when null is returned.
        initAdapter(source);
        this.loadCallback.onBidSuccess(source);
        // Type 10 gives the Zj adapters, 14 the Google ones, and 1 to 8 the rest. For example,
        // type 4 with reward_type 2 yields ExpressInteractionAdapter, 1 ExpressVideoAdapter, 0
        // ExpressAdapter, and anything else null.
        int optInt = source.params.optInt("reward_type", 0);
        int i = source.type;
        if (i != 10) {
            if (i != 14) {
                switch (i) {
                    case 1:
                        if (optInt == 1) {
                            return new FeedVideoAdapter(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
                        }
                        if (optInt != 0) {
                            known = false;
                        }
                        if (!known) {
                            return null;
                        }
                        return new FeedAdapter(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
                    case 2:
                        // Type 2 with reward_type 1 or 2 builds GdtInterstitialAd and passes the
                        // reward_type on; reward_type 0 gives GdtRewardVideoAdapter.
                        if (optInt != 2 && optInt != 1) {
                            if (optInt != 0) {
                                known = false;
                            }
                            if (!known) {
                                return null;
                            }
                            return new GdtRewardVideoAdapter(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
                        }
                        return new GdtInterstitialAd(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params, optInt);
                    case 3:
                        if (optInt == 1) {
                            return new FullScreenVideoAdapter(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
                        }
                        if (optInt != 0) {
                            known = false;
                        }
                        if (!known) {
                            return null;
                        }
                        return new FullScreenAdapter(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
                    case 4:
                        if (optInt == 2) {
                            return new ExpressInteractionAdapter(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
                        }
                        if (optInt == 1) {
                            return new ExpressVideoAdapter(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
                        }
                        if (optInt != 0) {
                            known = false;
                        }
                        if (!known) {
                            return null;
                        }
                        return new ExpressAdapter(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
                    case 5:
                        if (optInt == 1) {
                            return new DrawVideoAdapter(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
                        }
                        if (optInt != 0) {
                            known = false;
                        }
                        if (!known) {
                            return null;
                        }
                        return new DrawAdapter(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
                    case 6:
                        // For type 6 the choice also depends on SdkVersions' sigmob type: 4
                        // selects InterstitialAdapter or RewardVideoAdapter, 3 selects the Sigmob
                        // adapters, and any other value gives null.
                        int sigmobType = SdkVersions.getInstance().getSigmobType();
                        if (optInt == 1) {
                            if (sigmobType == 4) {
                                return new InterstitialAdapter(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
                            }
                            if (sigmobType != 3) {
                                return null;
                            }
                            return new SigmobInterstitialAdapter(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
                        } else if (optInt != 0) {
                            return null;
                        } else {
                            if (sigmobType == 4) {
                                return new RewardVideoAdapter(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
                            }
                            if (sigmobType != 3) {
                                return null;
                            }
                            return new SigmobRewardVideoAdapter(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
                        }
                    case 7:
                        // Types 7 and 8 ignore reward_type.
                        return new VoiceAdAdapter(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
                    case 8:
                        return new SplashAdapter(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
                    default:
                        // Unknown source types give null.
                        return null;
                }
            } else if (optInt == 2) {
                return new GoogleBannerAdapter(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
            } else {
                if (optInt == 1) {
                    return new GoogleInterstitialAd(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
                }
                if (optInt != 0) {
                    known = false;
                }
                if (!known) {
                    return null;
                }
                return new GoogleRewardedAd(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
            }
        } else if (optInt == 1) {
            return new ZjInterstitialAdapter(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
        } else {
            if (optInt != 0) {
                known = false;
            }
            if (!known) {
                return null;
            }
            return new ZjRewardVideoAdapter(this.activityRef.get(), requester, this.adCallback, this.posId, source, this.params);
        }
    }
}
