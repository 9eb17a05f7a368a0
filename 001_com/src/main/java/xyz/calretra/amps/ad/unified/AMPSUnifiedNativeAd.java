/*
 * Wraps one of two unified native ad implementations and forwards every public call to it. The
 * constructor asks BetaPlanMediation once whether the refactoring beta plan runs. If it does, it
 * builds a CalreTraMediationUnifiedNativeAd; otherwise it builds a CalreTraUnifiedNativeAd,
 * passing each the same context, request parameters and listener. Every later method tests the
 * stored flag and calls the same-named method on the object that was built, so load, lifecycle,
 * price and extra-info calls all reach that one implementation.
 */
package xyz.calretra.amps.ad.unified;

import android.content.Context;

import java.util.Map;

import xyz.calretra.amps.config.AMPSRequestParameters;
import xyz.calretra.amps.mediation.ad.unified.CalreTraMediationUnifiedNativeAd;
import xyz.calretra.amps.mediation.ad.unified.CalreTraUnifiedNativeAd;
import xyz.calretra.amps.plan.BetaPlanMediation;

public class AMPSUnifiedNativeAd {
    private CalreTraUnifiedNativeAd mCalreTraUnifiedNativeAd;
    private CalreTraMediationUnifiedNativeAd mCalreTraMediationUnifiedNativeAd;
    /**
     * Fixed in the constructor, it decides which of the two fields above is set; the other stays
     * null for the life of this object.
     */
    private boolean isExecuteBetaPlan;
    public AMPSUnifiedNativeAd(Context context, AMPSRequestParameters requestParameters, AMPSUnifiedNativeLoadEventListener adEventListener) {
        // Read only here, so a later change in the beta plan does not move an existing ad to the
        // other implementation.
        isExecuteBetaPlan = BetaPlanMediation.getInstance().isExecuteRefactoringBetaPlan();
        if (isExecuteBetaPlan) {
            mCalreTraMediationUnifiedNativeAd = new CalreTraMediationUnifiedNativeAd(context, requestParameters, adEventListener);
        } else {
            mCalreTraUnifiedNativeAd = new CalreTraUnifiedNativeAd(context, requestParameters, adEventListener);
        }
    }

    public void destroy() {
        if (isExecuteBetaPlan) {
            mCalreTraMediationUnifiedNativeAd.destroy();
        } else {
            mCalreTraUnifiedNativeAd.destroy();
        }
    }

    public int getEcpm() {
        if (isExecuteBetaPlan) {
            return mCalreTraMediationUnifiedNativeAd.getEcpm();
        } else {
            return mCalreTraUnifiedNativeAd.getEcpm();
        }
    }

    public Map<String, Object> getMediaExtraInfo() {
        if (isExecuteBetaPlan) {
            return mCalreTraMediationUnifiedNativeAd.getMediaExtraInfo();
        } else {
            return mCalreTraUnifiedNativeAd.getMediaExtraInfo();
        }
    }

    public boolean isReady() {
        if (isExecuteBetaPlan) {
            return mCalreTraMediationUnifiedNativeAd.isReady();
        } else {
            return mCalreTraUnifiedNativeAd.isReady();
        }
    }

    public void loadAd() {
        if (isExecuteBetaPlan) {
            mCalreTraMediationUnifiedNativeAd.loadAd();
        } else {
            mCalreTraUnifiedNativeAd.loadAd();
        }
    }

    public void pause() {
        if (isExecuteBetaPlan) {
            mCalreTraMediationUnifiedNativeAd.pause();
        } else {
            mCalreTraUnifiedNativeAd.pause();
        }
    }

    public void resume() {
        if (isExecuteBetaPlan) {
            mCalreTraMediationUnifiedNativeAd.resume();
        } else {
            mCalreTraUnifiedNativeAd.resume();
        }
    }

}
