/*
 * Creates a floating native ad and starts loading it straight away: each constructor builds a
 * NativeFloatAdManager and calls loadAd with no container, so there is no separate load step, and
 * destroy is the only later call.
 */
package com.alratec.group;

import android.Manifest;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.RequiresPermission;

import com.alratec.group.manager.NativeFloatAdManager;

public class NativeFloatAd {

    private NativeFloatAdManager adManager;
    @RequiresPermission(Manifest.permission.INTERNET)
    public NativeFloatAd(Context context, String placementId, NativeFloatAdListener adListener) {
        // Without a timeout argument, 10000 is passed as the timeout.
        adManager = new NativeFloatAdManager(context, placementId, adListener, 10000);
        adManager.loadAd((ViewGroup)null);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public NativeFloatAd(Context context, String placementId, NativeFloatAdListener adListener, long timeout) {
        adManager = new NativeFloatAdManager(context, placementId, adListener, timeout);
        adManager.loadAd((ViewGroup)null);
    }

    /**
     * 销毁悬浮广告，释放资源
     */
    public void destroy() {
        if (adManager != null) adManager.destroy();
    }

}
