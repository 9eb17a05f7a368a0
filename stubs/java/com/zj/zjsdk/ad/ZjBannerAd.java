// Stand-in for the ZJ ad SDK host's banner ad (com.zj.zjsdk.ad.ZjBannerAd): a handle from the loaded
// plug-in fills the container.
package com.zj.zjsdk.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdk.api.AdApi;
import com.zj.zjsdk.api.i.IBanner;

public class ZjBannerAd {
    private final IBanner handle;
    private final ZjBannerAdListener listener;
    private final ViewGroup container;
    private int refresh;
    private ZjSize size;

    public ZjBannerAd(Activity activity, String posId, ZjBannerAdListener listener, ViewGroup container) {
        AdApi api = ZjSdk.getAdApi();
        this.listener = listener;
        this.container = container;
        this.handle = api != null ? api.banner(activity, posId, listener) : null;
    }

    /** Seconds between refreshes; 0 turns refreshing off. */
    public void setRefresh(int refresh) {
        this.refresh = refresh;
    }

    public void setSize(ZjSize size) {
        this.size = size;
    }

    public void loadAD() {
        if (handle != null) {
            handle.loadAd(refresh, container, size);
        } else if (listener != null) {
            listener.onZjAdError(new ZjAdError(990004, "SDK not initialised"));
        }
    }
}
