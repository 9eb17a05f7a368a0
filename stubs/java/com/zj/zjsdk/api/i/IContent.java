// Stand-in for the ZJ ad SDK host's content handle (com.zj.zjsdk.api.i.IContent), implemented by the plug-in.
package com.zj.zjsdk.api.i;

public interface IContent {
    void loadAd(int mode, int count);

    void loadAd(int mode, Object extra, int count);

    void hideAd();

    boolean onBackPressed();
}
