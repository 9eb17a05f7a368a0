// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.ZjNewsTitleListener).
package com.zj.zjsdk.ad;

public interface ZjNewsTitleListener {
    void onTitleChanged(String title);
}
