// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.ZjYwTaskListener).
package com.zj.zjsdk.ad;

import com.zj.zjsdk.ad.yw.ZjYwTaskBean;

import java.util.ArrayList;

public interface ZjYwTaskListener {
    void onZjAdLoad(ArrayList<ZjYwTaskBean> list);

    void onZjAdError(ZjAdError error);
}
