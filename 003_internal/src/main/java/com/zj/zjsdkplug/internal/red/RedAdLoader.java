package com.zj.zjsdkplug.internal.red;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xlx.speech.voicereadsdk.bean.AdReward;
import com.xlx.speech.voicereadsdk.bean.AdSlot;
import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdListener;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdLoadListener;
import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjRedAdListener;
import com.zj.zjsdk.api.i.IRed;
import com.zj.zjsdkplug.internal.adcore.AdLoadListener2;
import com.zj.zjsdkplug.internal.base.AdLoader;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

/**
 * Red packet slot (adType 9): an XLX voice ad whose reward is shown as a red packet. The item
 * name is the XLX resource id; "sharing" (default 0.8) is the app's share of the reward and
 * "reward_name" its name. A load with no reads left today fails with 992008.
 */
public class RedAdLoader implements AdLoader<IRed>, VoiceAdLoadListener {
    /**
     * Also prefixes error messages sent to the app, such as "-901_" plus the exception class name.
     */
    public static final String TAG = "-901";

    public final Activity activity;
    public final AdLoadListener2 loadListener;
    public final String posId;
    public final ItemConfig itemConfig;
    public final ZjRedAdListener listener;
    /**
     * Read once at construction. It scales both the fallback reward and the count passed to
     * onZjAdSuccess.
     */
    public final float sharingRatio;
    public String userId;
    public String nickName;
    public RedPacket redPacket;
    public boolean answered;

    public RedAdLoader(Activity activity, AdLoadListener2 loadListener, String posId, ItemConfig itemConfig, ZjRedAdListener listener) {
        this.activity = activity;
        this.loadListener = loadListener;
        this.posId = posId;
        this.itemConfig = itemConfig;
        this.listener = listener;
        this.sharingRatio = itemConfig.config.optFloat("sharing", 0.8f);
    }

    public void setUserInfo(String userId, String nickName) {
        this.userId = userId;
        // userId is always replaced, even by null. nickName is only replaced by a non-blank value.
        if (StringUtils.isNotBlank(nickName)) this.nickName = nickName;
    }

    public void load() {
        loadAd();
    }

    @Override
    public void loadAd() {
        // loadListener is used without a null check, so it must not be null.
        if (activity == null || activity.isFinishing()) {
            loadListener.onFailed(itemConfig, 992012, "Activity为空或Finished", true);
            return;
        }
        try {
            // userId fills both user id fields. The resource id is the item name.
            AdSlot.Builder builder = new AdSlot.Builder().setUserId(userId).mediaUserId(userId).resourceId(itemConfig.name);
            if (StringUtils.isNotBlank(nickName)) builder.nickname(nickName);
            SpeechVoiceSdk.getAdManger().loadVoiceAd(activity, builder.build(), this);
        } catch (Throwable t) {
            ZjLogger.logErrorWithStack(TAG, "loadVoiceAd error", t);
            // Any throw while starting the load fails it with 992002 and the exception's class
            // name.
            loadListener.onFailed(itemConfig, 992002, TAG + "_" + t.getClass().getSimpleName(), true);
        }
    }

    @Override
    public IRed getAd() {
        return redPacket;
    }

    @Override
    public void onAdLoadError(int code, String msg) {
        // Only the first load answer counts. Later errors or successes are ignored.
        if (answered) return;
        answered = true;
        loadListener.onFailed(itemConfig, code, msg, true);
        AdReporter.report(itemConfig, 4, code, msg);
    }

    /** The count form of the answer decides: no reads left today fails the load. */
    @Override
    public void onAdLoadSuccess(float coin, int type, int surplusReadNum) {
        if (answered) return;
        answered = true;
        // surplusReadNum is the reads left today; 0 or less fails the load. coin and type are not
        // used.
        if (surplusReadNum > 0) {
            // redPacket is set before onLoaded, so getAd() inside that callback returns it.
            redPacket = new RedPacket();
            loadListener.onLoaded(itemConfig, this);
        } else {
            loadListener.onFailed(itemConfig, 992008, "今日红包已抢完", true);
            AdReporter.report(itemConfig, 4, 992008, "今日红包已抢完");
        }
    }

    /**
     * The reward shown to the user: what the app answers in onGetRewardInfo, else the share of
     * the XLX amount times 6 (sharing x count / 1000 x 10000 x 0.6).
     */
    public float computeReward(float rewardCount, int rewardAmount, boolean rewardVerify) {
        float reward = 0f;
        try {
            // A negative answer becomes 0. An exception from the listener is logged and treated as
            // no answer.
            if (listener != null) reward = Math.max(0f, listener.onGetRewardInfo((int) rewardCount, rewardAmount, rewardVerify));
        } catch (Throwable t) {
            ZjLogger.logErrorWithStack(TAG, "onGetRewardInfo error", t);
        }
        // !(reward > 0) also catches NaN. For example, sharing 0.8 and count 500 give 0.8 × 500 /
        // 1000 × 10000 × 0.6 = 2400.
        if (!(reward > 0f)) reward = sharingRatio * rewardCount / 1000f * 10000f * 0.6f;
        return reward;
    }

    /**
     * The loaded red packet: showing plays the voice ad; its events reach the app's listener on
     * the main thread, and errors only before the ad has shown.
     */
    public class RedPacket implements IRed, VoiceAdListener {
        /**
         * Every listener call is posted here, so the app gets its events on the main thread
         * whatever thread the SDK uses.
         */
        public final Handler main = new Handler(Looper.getMainLooper());
        public boolean shown;

        /**
         * Loading and the nickname go through RedAdLoader, so these two do nothing.
         */
        @Override
        public void loadAd(String userId) {
        }

        @Override
        public void setNickName(String nickName) {
        }

        @Override
        public void showAd() {
            try {
                SpeechVoiceSdk.getAdManger().showVoiceAd(activity, this);
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(TAG, "showVoiceAd error", e);
                // A show that throws is reported as 993002 with the exception's class name.
                post(new ZjAdError(993002, TAG + "_" + e.getClass().getSimpleName()));
            }
        }

        private void post(final ZjAdError error) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onZjAdError(error);
                }
            });
        }

        @Override
        public void onAdShow() {
            // Set before posting, so any onAdError after the show is dropped.
            shown = true;
            AdReporter.report(itemConfig, 2);
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onZjAdShow();
                }
            });
        }

        @Override
        public AdReward getRewardInfo(float rewardCount, AdReward adReward, int rewardAmount, boolean rewardVerify) {
            try {
                adReward.setRewardName(itemConfig.config.optString("reward_name", "金币"));
                // If this throws, adReward is returned as far as it was filled.
                adReward.setRewardCount(computeReward(rewardCount, rewardAmount, rewardVerify));
            } catch (Throwable t) {
                ZjLogger.logErrorWithStack(TAG, "getRewardInfo error", t);
            }
            return adReward;
        }

        @Override
        public void onRewardVerify(String taskId, final float rewardCount, final int rewardAmount, final boolean rewardVerify) {
            AdReporter.report(itemConfig, 3);
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // Passes the XLX count times sharing, truncated; for example 500 × 0.8 =
                        // 400. This is not the computeReward figure.
                        listener.onZjAdSuccess((int) (rewardCount * sharingRatio), rewardAmount, rewardVerify);
                        listener.onZjVoiceComplete();
                    }
                }
            });
        }

        @Override
        public void onAdClose() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onZjAdClose();
                }
            });
        }

        @Override
        public void onAdError(int code) {
            // Errors after the ad has shown are neither reported nor passed on.
            if (shown) return;
            AdReporter.report(itemConfig, 4, code, "广告加载失败");
            post(new ZjAdError(code, "广告加载失败"));
        }
    }
}
