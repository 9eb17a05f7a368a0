// Stand-in for the ZJ ad SDK host's interstitial ad (com.zj.zjsdk.ad.ZjInterstitialAd): a handle from the
// loaded plug-in does the work.
package com.zj.zjsdk.ad;

import android.app.Activity;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.i.IInterstitial;

public class ZjInterstitialAd {
    private final IInterstitial handle;
    private final ZjInterstitialAdListener listener;
    private boolean volumeOn = true;

    public ZjInterstitialAd(Activity activity, String posId, ZjInterstitialAdListener listener) {
        AdApi api = ZjSdk.getAdApi();
        this.listener = listener;
        this.handle = api != null ? api.interstitial(activity, posId, listener) : null;
    }

    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    public void loadAd() {
        if (handle != null) {
            handle.loadAd(!volumeOn);
        } else if (listener != null) {
            listener.onZjAdError(new ZjAdError(990004, "SDK not initialised"));
        }
    }

    public void showAd() {
        if (handle != null) {
            handle.showAd();
        }
    }
}
