/*
 * Helpers that check whether a loaded interstitial or rewarded-video ad can still be shown, and
 * that turn an AdError into one text line. When an SDK call throws, the ad is judged valid or
 * invalid by a fallback rule.
 */
package com.zj.zjsdkplug.internal.adutil;

import android.os.SystemClock;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Method;

public class AdUtils {
    public static boolean isInterstitialValid(UnifiedInterstitialAD interstitialAD) {
        // If isValid() throws, z keeps this initial true, so the interstitial counts as valid. A
        // null ad returns false.
        boolean z = true;
        try {
            z = interstitialAD != null && interstitialAD.isValid();
        } catch (Throwable ignored) {
        }
        return z;
    }

    public static boolean isRewardVideoValid(RewardVideoAD videoAD) {
        if (videoAD == null) {
            return false;
        }
        // This is the result kept when isValid() and the reflective fallback both fail. hasShown()
        // is outside the try, so its exceptions reach the caller.
        boolean b1 = !videoAD.hasShown();
        try {
            b1 = videoAD.isValid();
        } catch (Throwable ignored) {
            // Older SDKs lack isValid(); fall back to the expire timestamp when available.
            try {
                Method m = Class.forName("com.qq.e.ads.rewardvideo.RewardVideoAD").getMethod("getExpireTimestamp");

                Long expireAt = (Long) m.invoke(videoAD);
                // The ad is marked expired one second early. For example, with expireAt 50000 and
                // elapsedRealtime 49000, 49000 >= 49000 makes it invalid. Otherwise the
                // !hasShown() value stands.
                if (expireAt == null || SystemClock.elapsedRealtime() >= expireAt - 1000L) {
                    b1 = false;
                }
            } catch (Throwable ignored2) {

            }

        }
        return b1;
    }

    public static String describeError(AdError err) {
        if (err == null) {
            return "";
        }
        // Produces "code|message", for example 5004 and "no fill" become "5004|no fill".
        return err.getErrorCode() + "|" + err.getErrorMsg();
    }
}
