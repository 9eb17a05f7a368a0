// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.natives.ZjNativeMovieAdListener).
package com.zj.zjsdk.ad.natives;

import com.zj.zjsdk.ad.ZjAdError;

public interface ZjNativeMovieAdListener {
    void onZjAdLoad();

    void onZjAdShown();

    void onZjAdClicked();

    void onZjVideoSkip();

    void onZjVideoCompleted();

    void onZjAdError(ZjAdError error);
}
