// TODO
package com.zj.zjsdkplug.internal.ad;
import com.mbridge.msdk.out.MBridgeIds;

import android.view.ViewGroup;

public class AdAdapter {

    public void loadAd() {
    }

    public void showAd(ViewGroup viewGroup) {
    }

    public void isSupportZoomOut(MBridgeIds mBridgeIds, boolean b) {
    }

    public void showInContainer(ViewGroup container) {
    }

    public void show(ViewGroup container) {
    }
}
