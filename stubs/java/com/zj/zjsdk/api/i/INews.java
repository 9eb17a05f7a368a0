// Stand-in for the ZJ ad SDK host's news handle (com.zj.zjsdk.api.i.INews), implemented by the plug-in.
package com.zj.zjsdk.api.i;

import android.view.ViewGroup;

public interface INews {
    void setUserId(String userId);

    void loadAd();

    void loadAd(int count);

    void loadAd(int requestCount, Object args);

    void loadAd(ViewGroup container);

    void onResume();

    void onPause();

    boolean onBackPressed();

    void onDestroy();

    void hideAd();
}
