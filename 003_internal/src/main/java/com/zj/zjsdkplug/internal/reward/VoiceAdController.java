/*
 * Wraps a SpeechVoiceSdk voice ad behind AdWrapperBase. loadAd requests an ad for the item's
 * resource id and the configured user id, and the load listener methods report to the AdLoader.
 * showAd passes a VoiceAdCallback to the SDK, which forwards show events to the AdCallback. The
 * ready flag links the steps: it is set on load success and checked and cleared by showAd, while
 * rewarded limits onInfo to one call per load.
 */
package com.zj.zjsdkplug.internal.reward;

import android.app.Activity;

import com.xlx.speech.voicereadsdk.bean.AdSlot;
import com.xlx.speech.voicereadsdk.entrance.SpeechVoiceSdk;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdListener;
import com.xlx.speech.voicereadsdk.entrance.VoiceAdLoadListener;
import com.zj.zjsdkplug.internal.adcallback.AdCallback;
import com.zj.zjsdkplug.internal.banner.ErrorCallbackReporter;
import com.zj.zjsdkplug.internal.banner.ErrorReporter;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.loader.AdLoader;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;

public class VoiceAdController extends AdWrapperBase implements VoiceAdLoadListener {
    public static final String TAG = "";
    public final WeakReference<Activity> activityRef;

    /**
     * Reset by loadAd and set by the first reward verification.
     */
    public boolean rewarded;

    @Override
    public int getAdStatus() {
        // There is no validity check; the ad counts as showable whenever ready is set.
        return ready ? 1 : -1;
    }

    public VoiceAdController(Activity activity, AdLoader adLoader, AdCallback loadResultCallback, String posId, ItemConfig itemConfig, com.zj.zjsdkplug.internal.adconfig.AdConfig3 adConfig) {
        super(adLoader, loadResultCallback, posId, itemConfig, adConfig);
        this.activityRef = new WeakReference<>(activity);

        extras.put("", 3);
    }

    @Override
    public void showAdInActivity() {
        showAd(activityRef.get());
    }

    @Override
    public void loadAd() {
        // Reset so that each fresh load can deliver its reward again.
        rewarded = false;

        try {
            AdSlot xlxSlot =  new AdSlot.Builder()
                    .setUserId(adConfig.userId)
                    .setResourceId(itemConfig.name).build();

            // The Activity may be null because the reference is weak. The outcome arrives in
            // onAdLoadError or onAdLoadSuccess.
            SpeechVoiceSdk.getAdManger().loadVoiceAd(activityRef.get(), xlxSlot, this);
        } catch (Throwable e) {
            ZjLogger.logErrorWithStack(TAG, "", e);

            if (adLoader != null) {
                ErrorCallbackReporter.report(e, "", adLoader, itemConfig, 992002);
            }
        }
    }

    /**
     * The failure is forwarded and reported only when a loader exists.
     */
    public void onAdLoadError(int errorCode, String msg) {
        if (adLoader != null) {
            adLoader.onFailure(itemConfig, errorCode, msg);

            AdReporter.report(itemConfig, 4, errorCode, msg);
        }
    }

    public void onAdLoadSuccess(String resourceId) {
        if (adLoader !=  null) {
            ready = true;

            adLoader.onLoaded(itemConfig, this);
        }
    }

    @Override
    public void showAd(Activity activity) {
        // onComplete is sent before the SDK show call, even if that call then throws and reports
        // 993002.
        if (ready) {
            if (callback != null) {
                callback.onComplete(itemConfig);
            }

            try {
                SpeechVoiceSdk.getAdManger().showVoiceAd(activity, new VoiceAdCallback());

                // Cleared only after showVoiceAd returns, so a show that throws leaves ready set.
                ready = false;
            } catch (Throwable e) {
                ZjLogger.logErrorWithStack(TAG, "", e);

                if (callback != null) {
                    ErrorReporter.report(e, "", callback, itemConfig, 993002);
                }
            }
        } else {
            if (callback != null) {
                callback.onError(itemConfig, 993003, "");
            }
        }
    }

    /**
     * An inner class, so its events reach the outer callback, itemConfig, extras and rewarded.
     */
    public class VoiceAdCallback implements VoiceAdListener {
        public void onAdShow() {
            if (callback != null) {
                callback.onShow(itemConfig);
            }
        }

        /**
         * The SDK code becomes the message under the fixed code 993006, and is reported only when
         * a callback exists.
         */
        public void onAdError(int code) {
            if (callback != null) {
                callback.onError(itemConfig, 993006, String.valueOf(code));

                AdReporter.report(itemConfig, 4, code, "");
            }
        }

        public void onAdClose() {
            if (callback != null) {
                callback.onClose(itemConfig);
            }
        }

        // the reward is reported only once per load
        public void onRewardVerify(String rewardType, String rewardAmount, String errorMsg) {
            if (!rewarded) {
                rewarded = true;

                if (callback != null) {
                    callback.onInfo(itemConfig, extras);
                }
            }
        }
    }
}
