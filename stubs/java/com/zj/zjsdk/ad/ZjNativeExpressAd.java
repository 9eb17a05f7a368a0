// Stand-in for the ZJ ad SDK host's native express ad (com.zj.zjsdk.ad.ZjNativeExpressAd): a handle from
// the loaded plug-in loads one ad into a container, or a list of ads for the caller to place.
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.i.INativeExpress;

public class ZjNativeExpressAd {
    private final INativeExpress handle;
    private final ZjNativeExpressAdListener listener;
    private final ZjNativeExpressAdListListener listListener;
    private ZjSize size;
    private boolean volumeOn = true;

    public ZjNativeExpressAd(Activity activity, String posId, ZjNativeExpressAdListener listener, ViewGroup container) {
        AdApi api = ZjSdk.getAdApi();
        this.listener = listener;
        this.listListener = null;
        this.handle = api != null ? api.nativeExpress(activity, posId, container, listener) : null;
    }

    public ZjNativeExpressAd(Activity activity, String posId, ZjNativeExpressAdListListener listener) {
        AdApi api = ZjSdk.getAdApi();
        this.listener = null;
        this.listListener = listener;
        this.handle = api != null ? api.nativeExpressList(activity, posId, listener) : null;
    }

    public void setSize(ZjSize size) {
        this.size = size;
    }

    public void setVolumeOn(boolean volumeOn) {
        this.volumeOn = volumeOn;
    }

    public void loadAd() {
        loadListAd(1);
    }

    public void loadListAd(int count) {
        if (handle != null) {
            handle.loadAd(size, false, count);
            return;
        }
        ZjAdError error = new ZjAdError(990004, "SDK not initialised");
        if (listener != null) {
            listener.onZjAdError(error);
        } else if (listListener != null) {
            listListener.onZjAdError(error);
        }
    }
}
