// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.natives.ZjNativeAdMediaListener).
package com.zj.zjsdk.ad.natives;

import com.zj.zjsdk.ad.ZjAdError;

public interface ZjNativeAdMediaListener {
    void onZjVideoInit();

    void onZjVideoLoading();

    void onZjVideoReady();

    void onZjVideoLoaded(int duration);

    void onZjVideoStart();

    void onZjVideoPause();

    void onZjVideoResume();

    void onZjVideoCompleted();

    void onZjVideoStop();

    void onZjVideoClicked();

    void onZjVideoError(ZjAdError error);
}
