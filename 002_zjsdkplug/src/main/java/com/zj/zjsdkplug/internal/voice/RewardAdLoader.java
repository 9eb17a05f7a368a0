/*
 * Loads and shows a voice-read reward ad through SpeechVoiceSdk and relays its events to a
 * ZjRedAdListener. RewardAdLoader takes user details via setUserInfo, requests an ad in loadAd2
 * and, when the load succeeds with a positive limit, creates a RewardAd and hands itself to the
 * bidding callback, whose get then yields that ad. RewardAd.showAd gives the SDK a
 * VoiceAdCallback, which feeds each SDK event into the WebHookAdapter built in the RewardAd
 * constructor; the adapter reports the event and posts a message to a main-looper Handler, which
 * finally calls the matching listener method.
 */
package com.zj.zjsdkplug.internal.voice;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.xlx.speech.voicereadsdk.bean.AdReward;
import com.xlx.speech.voicereadsdk.bean.AdSlot;
import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdListener;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdLoadListener;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjRedAdListener;
import com.zj.zjsdk.api.i.IRed;
import com.zj.zjsdkplug.internal.base.BaseBiddingCallback;
import com.zj.zjsdkplug.internal.base.ValueSupplier;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.content2.SimpleRewardVideoAd;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;

import java.util.HashMap;
import java.util.Map;

public class RewardAdLoader implements VoiceAdLoadListener, ValueSupplier<IRed> {

	private static final String TAG = "-901";
    private final Activity activity;
    private final BaseBiddingCallback loadCallback;
    private final AdSourceConfig slotInfo;
    private final ZjRedAdListener listener;
    /**
     * Share of the SDK's reward count passed on; it scales both the fallback reward in
     * computeReward and the count the handler reports to onZjAdSuccess.
     */
    private final float sharingRatio;
    private final String posId;
    private RewardAd rewardAd;
    /**
     * Default reward name, kept unless setUserInfo supplies a non-blank one.
     */
    private String rewardName = "金币";
    private String userId;
    private String nickName = null;

    public RewardAdLoader(Activity activity, BaseBiddingCallback callback, String posId, AdSourceConfig slotInfo, ZjRedAdListener listener) {
        this.activity = activity;
        this.loadCallback = callback;
        this.posId = posId;
        this.slotInfo = slotInfo;
        this.listener = listener;
        // Read as a string with 0.8 as default; a non-numeric value makes parseFloat throw out of
        // this constructor.
        this.sharingRatio = Float.parseFloat(slotInfo.params.getString("sharing", "0.8"));
    }

    /**
     * Returns null until onAdLoadSuccess creates the ad with a positive limit.
     */
    @Override
    public IRed get() {
        return this.rewardAd;
    }

    

    /**
     * Must run before loadAd2, since userId goes into the ad slot and RewardAd copies userId and
     * rewardName at load success. userId is always overwritten, even with null, while a blank
     * rewardName or nickName keeps the earlier value.
     */
    public void setUserInfo(String userId, String rewardName, String nickName) {
        this.userId = userId;
        if(StringUtils.isNotBlank(rewardName)) {
            this.rewardName = rewardName;
        }

        if(StringUtils.isNotBlank(nickName)) {
            this.nickName = nickName;
        }

    }

    /**
     * Results arrive later through onAdLoadSuccess or onAdLoadError; failures to even start the
     * request are reported here with 992002 or 992012.
     */
    public void loadAd2() {
        if(this.activity != null && !this.activity.isFinishing()) {
            AdSlot.Builder builder = (new AdSlot.Builder()).setUserId(this.userId).mediaUserId(this.userId).resourceId(this.slotInfo.platform);
            if(StringUtils.isNotBlank(this.nickName)) {
                try {
                    // getMethod throws NoSuchMethodException when the builder lacks nickname, so
                    // the direct call below is skipped instead of failing at run time.
                    builder.getClass().getMethod("nickname", String.class);
                    builder.nickname(this.nickName);
                } catch(Throwable t) {
                	//部分SDK版本没有提供该方法
                }
            }

            try {
                SpeechVoiceSdk.getAdManger().loadVoiceAd(this.activity, builder.build(), this);
            } catch(Throwable t) {
                Logger.exception(TAG, "loadVoiceAd error", t);
                this.loadCallback.onBidFailure(this.slotInfo, 992002, "-901_" + t.getClass().getSimpleName(), true);
            }
        } else {
            this.loadCallback.onBidFailure(this.slotInfo, 992012, "Activity为空或Finished", true);
        }
    }

    /**
     * Forwards the SDK's code and message unchanged and records event 4 with them, the event code
     * every failure path in this file uses.
     */
    public void onAdLoadError(int code, String msg) {
        if(this.loadCallback != null) {
            this.loadCallback.onBidFailure(this.slotInfo, code, msg, true);
            ImpressionLimiter.recordEvent(this.slotInfo, 4, code, msg);
        }

    }

    /**
     * price and adnCode are not used; only limit decides the outcome. With limit 0 or less no ad
     * object is created, so get keeps returning null, and the fixed code 992008 is reported.
     */
    public void onAdLoadSuccess(float price, int adnCode, int limit) {
        if(this.loadCallback != null) {
            if(limit > 0) {
                this.rewardAd = new RewardAd(this.activity, this.slotInfo, this.posId, this.userId, this.rewardName, this.sharingRatio, this.listener);
                this.loadCallback.onBidComplete(this.slotInfo, this);
            } else {
                this.loadCallback.onBidFailure(this.slotInfo, 992008, "今日红包已抢完", true);
                ImpressionLimiter.recordEvent(this.slotInfo, 4, 992008, null);
            }
        }

    }

    

    /**
     * Bridges SDK callbacks to the ZjRedAdListener in two stages: VoiceAdCallback feeds events
     * into the WebHookAdapter, which reports them and posts a message, and the main-looper handler
     * then calls the listener, so show, reward, close and error callbacks run on the main thread.
     */
    public static class RewardAd extends SimpleRewardVideoAd implements IRed {
        private final Activity activity;
        private final ZjRedAdListener redAdListener;
        private final String rewardName;
        private final AdSourceConfig slotInfo;
        /**
         * Set true by onAdShow; once true, onAdError stops forwarding errors.
         */
        private boolean rewarded = false;
        private final float sharingRatio;

        private RewardAd(Activity activity, AdSourceConfig slotInfo, String posId, String userId, String rewardName, float sharingRatio, ZjRedAdListener listener) {
            super(posId, 9, userId);
            this.activity = activity;
            this.slotInfo = slotInfo;
            this.rewardName = rewardName;
            this.sharingRatio = sharingRatio;
            this.redAdListener = listener;
            // Message codes used here are 3 for error, 5 for show, 7 for reward and 10 for close,
            // each ignored when no listener was given. Returning false lets the Handler's own
            // handleMessage run afterwards as well.
            super.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    float rewardCount;
                    switch(msg.what) {
                        // msg.obj may be a plain message string or a ZjAdError; anything else
                        // keeps code 990001 with the default message.
                        case 3:
                            if(RewardAd.extractAppIds(RewardAd.this) != null) {
                                String message = "未知错误";
                                int code = 990001;
                                if(msg.obj instanceof String) {
                                    message = (String)msg.obj;
                                } else if(msg.obj instanceof ZjAdError) {
                                    try {
                                        code = ((ZjAdError)msg.obj).getErrorCode();
                                        message = ((ZjAdError)msg.obj).getErrorMsg();
                                    } catch(Throwable t) {
                                    }
                                }

                                RewardAd.extractAppIds(RewardAd.this).onZjAdError(new ZjAdError(code, message));
                            }
                            break;
                        case 5:
                            if(RewardAd.extractAppIds(RewardAd.this) != null) {
                            	RewardAd.extractAppIds(RewardAd.this).onZjAdShow();
                            }
                            break; 
                        case 7:
                            if(RewardAd.extractAppIds(RewardAd.this) != null) {
                            	int amount = 1;
                                rewardCount = 0.0F;
                                boolean rewardVerify = false;
                                // A value of an unexpected type makes its cast throw, which is
                                // swallowed, so that key and the keys after it keep their
                                // defaults. Example: a = 5.0 with ratio 0.8 gives rewardCount 4.0,
                                // passed on as 4 after truncation.
                                if(msg.obj != null) {
                                    try {
                                        Map<String, Object> m = (Map<String, Object>)msg.obj;
                                        Object keyA = m.get("a");
                                        Object keyB = m.get("b");
                                        Object keyC = m.get("c");
                                        if(keyA != null) {
                                            rewardCount = (float)keyA * RewardAd.getSharingRatio(RewardAd.this);
                                        }

                                        if(keyB != null) {
                                            amount = (int)keyB;
                                        }

                                        if(keyC != null) {
                                        	rewardVerify = (boolean)keyC;
                                        }
                                    } catch(Throwable t) {
                                    }
                                }

                                // getMethod probes whether the listener's class has the
                                // three-argument onZjAdSuccess; if not, the two-argument form is
                                // invoked by reflection, and if that fails too the reward goes
                                // unreported.
                                Class<?> clazz = RewardAd.extractAppIds(RewardAd.this).getClass();
                                try {
                                    clazz.getMethod("onZjAdSuccess", int.class, int.class, boolean.class);
                                    RewardAd.extractAppIds(RewardAd.this).onZjAdSuccess((int)rewardCount, amount, rewardVerify);
                                } catch(Throwable t_r) {
                                    try {
                                    	clazz.getMethod("onZjAdSuccess", int.class, int.class).invoke(RewardAd.extractAppIds(RewardAd.this), (int)rewardCount, amount);
                                    } catch(Throwable tx) {
                                    }
                                }
                            	
                            }
                            break;
                        case 10:
                            if(RewardAd.extractAppIds(RewardAd.this) != null) {
                            	RewardAd.extractAppIds(RewardAd.this).onZjAdClose();
                            }
                    }

                    return false;
                }
            });
            // Each override reports the event on the thread that delivered it, then posts to the
            // handler, so the listener call is deferred to the main thread.
            super.listener = new WebHookAdapter() {
                @Override
                public void onOverrideUrl(AdSourceConfig slot, Map<String, Object> map) {
                    // Unlike the handler's case 7, the count reported here is not scaled by the
                    // sharing ratio; the raw map is posted and the handler applies the ratio
                    // itself.
                    float count = 0.0F;
                    int rewardAmount = 1;
                    boolean rewardVerify = false;
                    if(map != null) {
                        try {
                            Object keyA = map.get("a");
                            Object keyB = map.get("b");
                            Object keyC = map.get("c");
                            if(keyA != null) {
                                count = (float)keyA;
                            }

                            if(keyB != null) {
                            	rewardAmount = (int)keyB;
                            }

                            if(keyC != null) {
                            	rewardVerify = (boolean)keyC;
                            }
                        } catch(Throwable t) {
                            ;
                        }
                    }

                    RewardAd.dispatchReward(RewardAd.this, slot, count, rewardAmount, rewardVerify);
                    RewardAd.this.postMessageWithPayload(RewardAd.getVerifyHandler(RewardAd.this), 7, map);
                    ImpressionLimiter.recordEvent(slot, 3);
                }

                @Override
                public void onProgressChanged(AdSourceConfig slot) {
                	RewardAd.dispatchShow(RewardAd.this, slot);
                    RewardAd.this.postMessage(RewardAd.getShowHandler(RewardAd.this), 5);
                    ImpressionLimiter.recordEvent(slot, 2);
                }


                @Override
                public void onPageFinish(AdSourceConfig slot) {
                    // Close only notifies the listener; nothing is reported or recorded for it.
                    RewardAd.this.postMessage(RewardAd.getCloseHandler(RewardAd.this), 10);
                }

                @Override
                public void onReceiveError(AdSourceConfig slot, int code, String msg) {
                	RewardAd.dispatchError(RewardAd.this, slot, code, msg);
                    RewardAd.this.postMessageWithPayload(RewardAd.getRewardHandler(RewardAd.this), 3, new ZjAdError(code, msg));
                }
                
            };
        }

        /**
         * Asks the listener first: the three-argument onGetRewardInfo if its class has one, else
         * the two-argument form by reflection, whose result counts only if it is a Float. Negative
         * answers clamp to 0, and an answer of 0 falls back to the formula below.
         */
        private float computeReward(float rewardCount, int rewardAmount, boolean rewardVerify) {
        	float reward = 0.0F;

            try {
                if(this.redAdListener != null) {
                    Class<?> clazz = this.redAdListener.getClass();
                    float maybe = 0.0F;

                    try {
                        clazz.getMethod("onGetRewardInfo", int.class, int.class, boolean.class);
                        maybe = this.redAdListener.onGetRewardInfo((int)rewardCount, rewardAmount, rewardVerify);
                    } catch(Throwable t) {
                        try {
                            Object invoked = clazz.getMethod("onGetRewardInfo", int.class, int.class).invoke(this.redAdListener, (int)rewardCount, rewardAmount);
                            if(invoked instanceof Float) {
                                maybe = (Float)invoked;
                            }
                        } catch(Throwable t2) {
                        }
                    }

                    reward = Math.max(0.0F, maybe);
                }
            } catch(Throwable t) {
                Logger.exception(TAG, "onGetRewardInfo error", t);
            }

            if(!(reward > 0.0F)) {
            	// Fallback example with ratio 0.8 and rewardCount 5: 0.8 * 5 / 1000 * 10000 * 0.6
            	// = 24.
            	reward = this.sharingRatio * rewardCount / 1000.0F * 10000.0F * 0.6F;
            }

            return reward;
        }

        public static float computeRewardOf(RewardAd redAd, float count, int amount, boolean rewardVerify) {
            return redAd.computeReward(count, amount, rewardVerify);
        }

        /**
         * Returns the listener supplied at construction, which may be null; every handler case
         * checks it first.
         */
        public static ZjRedAdListener extractAppIds(RewardAd rewardVideoAd) {
            return rewardVideoAd.redAdListener;
        }

        /**
         * Forwards to the inherited reportClose with the given slot config; onProgressChanged
         * calls it for the show event.
         */
        public static void dispatchShow(RewardAd rewardVideoAd, AdSourceConfig config) {
            rewardVideoAd.reportClose(config);
        }

        public static void dispatchReward(RewardAd rewardVideoAd, AdSourceConfig config, float count, int amount, boolean rewardVerify) {
            rewardVideoAd.reportVoiceRedBag(config, count, amount, rewardVerify);
        }

        public static void dispatchError(RewardAd rewardVideoAd, AdSourceConfig config, int code, String msg) {
            rewardVideoAd.reportFailure(config, code, msg);
        }

        public static boolean setRewarded(RewardAd rewardVideoAd, boolean rewarded) {
            rewardVideoAd.rewarded = rewarded;
            return rewarded;
        }

        /**
         * Returns the rewarded flag set by onAdShow.
         */
        public static boolean reportSuccess(RewardAd rewardVideoAd) {
            return rewardVideoAd.rewarded;
        }

        /**
         * This and the other WebHookAdapter accessors below all return the same listener field,
         * and the four Handler accessors all return the one handler.
         */
        public static WebHookAdapter reportShow(RewardAd rewardVideoAd) {
            return rewardVideoAd.listener;
        }

        public static AdSourceConfig reportVideoFinish(RewardAd rewardVideoAd) {
            return rewardVideoAd.slotInfo;
        }

        public static WebHookAdapter getShowListener(RewardAd rewardVideoAd) {
            return rewardVideoAd.listener;
        }

        public static WebHookAdapter reportExpose(RewardAd rewardVideoAd) {
            return rewardVideoAd.listener;
        }

        public static WebHookAdapter reportReward(RewardAd rewardVideoAd) {
            return rewardVideoAd.listener;
        }

        public static WebHookAdapter initAdapter(RewardAd rewardVideoAd) {
            return rewardVideoAd.listener;
        }

        public static WebHookAdapter getClickCallback(RewardAd rewardVideoAd) {
            return rewardVideoAd.listener;
        }

        public static WebHookAdapter getSkipCallback(RewardAd rewardVideoAd) {
            return rewardVideoAd.listener;
        }

        public static float getSharingRatio(RewardAd rewardVideoAd) {
            return rewardVideoAd.sharingRatio;
        }

        public static WebHookAdapter getCallbackL(RewardAd rewardVideoAd) {
            return rewardVideoAd.listener;
        }

        public static String getRewardName(RewardAd rewardVideoAd) {
            return rewardVideoAd.rewardName;
        }

        public static Handler getRewardHandler(RewardAd rewardVideoAd) {
            return rewardVideoAd.handler;
        }

        public static Handler getShowHandler(RewardAd rewardVideoAd) {
            return rewardVideoAd.handler;
        }

        public static Handler getVerifyHandler(RewardAd rewardVideoAd) {
            return rewardVideoAd.handler;
        }

        public static Handler getCloseHandler(RewardAd rewardVideoAd) {
            return rewardVideoAd.handler;
        }

        /**
         * Loading and user details are handled by RewardAdLoader before this object is created.
         */
        public void loadAd(String userId, String scenarioId) {
        }

        public void setNickName(String nickName) {
        }

        public class VoiceAdCallback implements VoiceAdListener {
            private VoiceAdCallback() {
            }

            public void onAdShow() {
                RewardAd.setRewarded(RewardAd.this, true);
                if(RewardAd.reportShow(RewardAd.this) != null) {
                    RewardAd.getShowListener(RewardAd.this).onProgressChanged(RewardAd.reportVideoFinish(RewardAd.this));
                }

            }

            /**
             * Shorter overload; delegates with rewardVerify false, as the shorter onRewardVerify
             * does.
             */
            public AdReward getRewardInfo(float rewardCount, AdReward adReward, int rewardAmount) {
                return this.getRewardInfo(rewardCount, adReward, rewardAmount, false);
            }

            /**
             * Called by the SDK for what it displays: the name from setUserInfo and the count from
             * computeReward. On an exception the AdReward is returned as far as it was filled.
             */
            public AdReward getRewardInfo(float rewardCount, AdReward adReward, int rewardAmount, boolean rewardVerify) {
            	try {
                    adReward.setRewardName(RewardAd.getRewardName(RewardAd.this));
                    adReward.setRewardCount(RewardAd.computeRewardOf(RewardAd.this, rewardCount, rewardAmount, rewardVerify));
                } catch(Throwable t) {
                	Logger.exception(TAG, "getRewardInfo error", t);
                }

                return adReward;
            }

            public void onAdClose() {
            	if(RewardAd.initAdapter(RewardAd.this) != null) {
                    RewardAd.getClickCallback(RewardAd.this).onPageFinish(RewardAd.reportVideoFinish(RewardAd.this));
                }
            }

            /**
             * Ignored once onAdShow has run; before that, the error goes to the adapter with a
             * fixed message and is recorded as event 4.
             */
            public void onAdError(int code) {
                if(!RewardAd.reportSuccess(RewardAd.this) && RewardAd.reportExpose(RewardAd.this) != null) {
                	RewardAd.reportReward(RewardAd.this).onReceiveError(RewardAd.reportVideoFinish(RewardAd.this), code, "广告加载失败");
                    ImpressionLimiter.recordEvent(RewardAd.reportVideoFinish(RewardAd.this), 4, code, "广告加载失败");
                }
            }

            public void onRewardVerify(String taskId, float rewardCount, int rewardAmount) {
                this.onRewardVerify(taskId, rewardCount, rewardAmount, false);
            }

            /**
             * Packs the values under keys a, b and c, the same keys onOverrideUrl and the
             * handler's case 7 unpack.
             */
            public void onRewardVerify(String taskId, float rewardCount, int rewardAmount, boolean rewardVerify) {
                if(RewardAd.getSkipCallback(RewardAd.this) != null) {
                    HashMap<String, Object> m = new HashMap();
                    m.put("a", rewardCount);
                    m.put("b", rewardAmount);
                    m.put("c", rewardVerify);
                    RewardAd.getCallbackL(RewardAd.this).onOverrideUrl(RewardAd.reportVideoFinish(RewardAd.this), m);
                }

            }
            
        }

        /**
         * A fresh VoiceAdCallback is created per call. If the SDK call throws, the error goes
         * through the adapter like an SDK error, ending in onZjAdError on the main thread with
         * code 993002.
         */
        @Override
        public void showAd() {
            try {
                SpeechVoiceSdk.getAdManger().showVoiceAd(this.activity, new VoiceAdCallback());
            } catch (Throwable e) {
            	Logger.exception(TAG, "showVoiceAd error", e);
            	if(super.listener != null) {
            		super.listener.onReceiveError(this.slotInfo, 993002, "-901_" + e.getClass().getSimpleName());
            	}
            }
        }
    }
}
