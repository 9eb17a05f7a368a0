// Stand-in for the ZJ ad SDK host's full-screen video handle (com.zj.zjsdk.api.i.IFullScreenVideo), implemented by the plug-in.
package com.zj.zjsdk.api.i;

import android.app.Activity;

public interface IFullScreenVideo {
    void loadAd(boolean muted);

    void showAd();

    void showAd(Activity activity);

    int getECPM();
}
