/*
 * Each constructor builds a NativeNotificationAdManager and loads immediately with a null
 * ViewGroup, so constructing the object issues the request; destroy is the only later call.
 */
package com.alratec.group;

import android.Manifest;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.RequiresPermission;

import com.alratec.group.manager.NativeNotificationAdManager;

public class NativeNotificationAd {

    private NativeNotificationAdManager adManager;

    @RequiresPermission(Manifest.permission.INTERNET)
    public NativeNotificationAd(Context context, String placementId, NativeNotificationAdListener adListener) {
        // The three-argument constructor fixes the timeout at 10000; the four-argument one takes
        // the caller's value.
        adManager = new NativeNotificationAdManager(context, placementId, adListener, 10000);
        // Passing null means no container is supplied at load time.
        adManager.loadAd((ViewGroup)null);
    }

    @RequiresPermission(Manifest.permission.INTERNET)
    public NativeNotificationAd(Context context, String placementId, NativeNotificationAdListener adListener, long timeout) {
        adManager = new NativeNotificationAdManager(context, placementId, adListener, timeout);
        adManager.loadAd((ViewGroup)null);
    }

    /**
     * 销毁通知广告，释放资源
     */
    public void destroy() {
        if (adManager != null) adManager.destroy();
    }

}
