/*
 * Connects the speech voice-reading SDK to the plug-in's ad adapter flow: loadAd requests a voice
 * ad for the configured user and placement, and onAdLoadSuccess marks the adapter loaded only if
 * reads remain. show opens the ad with a fresh VoiceAdCallback, whose events go to the
 * WebHookAdapter listener. The rewarded flag, reset by each loadAd, limits reward delivery through
 * onOverrideUrl to once per load even if the SDK verifies the reward through both overloads or
 * repeatedly.
 */
package com.zj.zjsdkplug.internal.adapter2;

import android.app.Activity;

import com.xlx.speech.voicereadsdk.bean.AdReward;
import com.xlx.speech.voicereadsdk.bean.AdSlot;
import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdListener;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdLoadListener;

import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.event.WebHookAdapter;
import com.zj.zjsdkplug.internal.listener.AdRequester;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.report.ImpressionLimiter;
import com.zj.zjsdkplug.internal.setting.AdConfig3;

import java.lang.ref.WeakReference;

public class VoiceAdAdapter extends BaseAdAdapter implements VoiceAdLoadListener {
    private static final String TAG = "-218";
    private final WeakReference<Activity> activityRef;
    /**
     * Guards against passing the reward on more than once per load; cleared in loadAd.
     */
    private boolean rewarded;

    public VoiceAdAdapter(Activity activity, AdRequester adConfig, WebHookAdapter listener, String slotId, AdSourceConfig adSource, AdConfig3 config) {
        super(adConfig, listener, slotId, adSource, config);
        this.activityRef = new WeakReference<Activity>(activity);
        // extras carries "type" 3 and is passed to onOverrideUrl on the first reward verification.
        extras.put("type", 3);
    }

    @Override
    public void show(Activity activity) {
        // Unlike the Sigmob adapters there is no SDK readiness check; loaded alone decides, and a
        // missing load reports 993003.
        if(loaded){
            // onHide is sent before showVoiceAd, so it reaches the listener even if showing then
            // throws.
            if (null != listener) listener.onHide(adSource);
            try {
                SpeechVoiceSdk.getAdManger().showVoiceAd(activity, new VoiceAdCallback());
            } catch (Throwable e) {
                Logger.error(TAG, "showVoiceAd error", e);
                if (null != listener) listener.onReceiveError(adSource, 993002, TAG+"_"+e.getClass().getSimpleName());
            }
        }
        else{
            if (null != listener) listener.onReceiveError(adSource, 993003, "广告过期，请重新请求");
        }
    }

    @Override
    public void showOnCurrentActivity() {
        show(activityRef.get());
    }

    @Override
    public void loadAd() {
        rewarded = false;
        try{
            // The same userId fills both the media user id and the user id; adSource.platform is
            // the resource id.
            AdSlot adSlot = new AdSlot.Builder().mediaUserId(config.userId).setUserId(config.userId).resourceId(adSource.platform).build();
            SpeechVoiceSdk.getAdManger().loadVoiceAd(activityRef.get(), adSlot, this);
        }catch (Throwable e) {
            Logger.error(TAG, "loadVoiceAd error", e);
            // The failure message is the TAG plus the exception's simple class name, e.g.
            // "-218_NullPointerException".
            if (null != adConfig) adConfig.onFailure(adSource, 992002, TAG+"_"+e.getClass().getSimpleName());
        }
    }

    @Override
    public void onAdLoadError(int i, String s) {
        if (null != adConfig) {
            adConfig.onFailure(adSource, i, s);
            // SDK code and message go to the requester and to ImpressionLimiter as event type 4.
            ImpressionLimiter.recordEvent(adSource, 4, i, s);
        }
    }

    @Override
    public void onAdLoadSuccess(float coin, int type, int surplusReadNum) {
        if (null != adConfig){
            // A load only counts if reads remain: surplusReadNum 0 or below is turned into failure
            // 992008, and coin and type are not used.
            if(surplusReadNum > 0){
                loaded = true;
                adConfig.onSuccess(adSource, this);
            }else{
                adConfig.onFailure(adSource, 992008, "surplusReadNum <= 0");
                ImpressionLimiter.recordEvent(adSource, 4, 992008, "渠道返回为空");
            }
        }
    }

    /**
     * Inner class, so each instance reads the enclosing adapter's listener, adSource, extras and
     * rewarded flag.
     */
    public class VoiceAdCallback implements VoiceAdListener {
        @Override
        public AdReward getRewardInfo(float coinAmount, AdReward reward, int id) {
            // The shorter overload delegates with isSmall false, so both give the same reward.
            return getRewardInfo(coinAmount, reward, id, false);
        }

        @Override
        public AdReward getRewardInfo(float coinAmount, AdReward reward, int id, boolean isSmall) {
            try{
                reward.setRewardName("金币");
                // The expression reduces to coinAmount times 8: 1.5 coins gives 1.5 / 1000 * 10000
                // * 0.8 = 12.0; on error the reward is returned unchanged.
                reward.setRewardCount(coinAmount / 1000f * 10000f * 0.8f);
            }catch (Throwable e){
                Logger.error(TAG, "getRewardInfo error", e);
            }
            return reward;
        }

        @Override
        public void onAdClose() {
            if (null != listener) listener.onPageFinish(adSource);
        }

        @Override
        public void onAdError(int i) {
            if (null != listener){
                // The SDK error number becomes the message text with code 993006, recorded with
                // ImpressionLimiter only when a listener exists.
                listener.onReceiveError(adSource, 993006, String.valueOf(i));
                ImpressionLimiter.recordEvent(adSource, 4, i, "加载错误");
            }
        }

        @Override
        public void onAdShow() {
            // Showing is reported as onProgressChanged and closing as onPageFinish.
            if (null != listener) listener.onProgressChanged(adSource);
        }

        @Override
        public void onRewardVerify(String s, float coinAmount, int id) {
            // Delegates with isSmall false, so both overloads share the once-only check.
            onRewardVerify(s, coinAmount, id, false);
        }

        @Override
        public void onRewardVerify(String s, float coinAmount, int id, boolean isSmall) {
            // The flag is set before notifying, so a second verification for the same load is
            // ignored.
            if(!rewarded){
                rewarded = true;
                if (null != listener) listener.onOverrideUrl(adSource, extras);
            }
        }
    }
}
