// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.ZjNewsListener).
package com.zj.zjsdk.ad;

public interface ZjNewsListener {
    void onSuccess();

    void onZjAdClicked(String clickId);

    void onZjAdError(ZjAdError error);
}
