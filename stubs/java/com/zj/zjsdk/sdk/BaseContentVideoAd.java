// Stand-in for the ZJ ad SDK host's base of plug-in content video ads (com.zj.zjsdk.sdk.BaseContentVideoAd):
// showAd goes to the plug-in's onShowAd.
package com.zj.zjsdk.sdk;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjContentVideo;

public abstract class BaseContentVideoAd implements ZjContentVideo.ContentVideoAd {

    @Override
    public void showAd(Activity activity, int containerId) {
        onShowAd(activity, containerId, null);
    }

    /** Places the ad into the container with the given id (or into the given container object). */
    public abstract void onShowAd(Activity activity, int containerId, Object container);

    public abstract Object getFragmentObj();

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
