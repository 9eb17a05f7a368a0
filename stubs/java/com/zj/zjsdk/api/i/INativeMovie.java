// Stand-in for the ZJ ad SDK host's native movie handle (com.zj.zjsdk.api.i.INativeMovie), implemented by the plug-in.
package com.zj.zjsdk.api.i;

public interface INativeMovie {
    void loadAd(int style, boolean fullScreen);

    void onResume();

    void onDestroy();
}
