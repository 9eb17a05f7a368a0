/*
 * Starts a mini-program ad through MiniAd for a placement id and a code id. Only errors are
 * forwarded to the AdEventCallback, as "onZjAdError" with the message text. The MiniAd is held in
 * a local, so the handler keeps no reference to it once load returns.
 */
package com.zj.zjsdkplug.internal.adlaunch;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjMiniListener;
import com.zj.zjsdkplug.internal.content2.MiniAd;
import com.zj.zjsdkplug.internal.webview.AdEventCallback;

import java.lang.ref.WeakReference;

public class MiniAppAdHandler {
    private final WeakReference<Activity> activityRef;
    private final String adId;
    private final String codeId;
    private final AdEventCallback callback;

    public MiniAppAdHandler(WeakReference<Activity> activityRef, String adId, String codeId, AdEventCallback callback) {
        this.activityRef = activityRef;
        this.adId = adId;
        this.codeId = codeId;
        this.callback = callback;
    }

    public void load() {
        // Only onZjAdError is overridden here, so this handler emits no other events.
        MiniAd miniApp = new MiniAd(this.activityRef.get(), this.adId, this.codeId,
                new ZjMiniListener() {
                    public void onZjAdError(ZjAdError error) {
                        MiniAppAdHandler.this.callback.onEvent("onZjAdError", error.getErrorMsg());
                    }
                });
        miniApp.loadAd();
    }
}
