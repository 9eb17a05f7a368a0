// Stand-in for the AMPS ad mediation SDK native express listener (xyz.calretra.amps.ad.nativead.adapter.AMPSNativeAdExpressListener).
package xyz.calretra.amps.ad.nativead.adapter;

import android.view.View;

public abstract class AMPSNativeAdExpressListener {
    public void onAdShow() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed(View view) {
    }

    public void onRenderSuccess(View view, float width, float height) {
    }

    public void onRenderFail(View view, String msg, int code) {
    }
}
