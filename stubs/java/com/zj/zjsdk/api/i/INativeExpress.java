// Stand-in for the ZJ ad SDK host's native express handle (com.zj.zjsdk.api.i.INativeExpress), implemented by the plug-in.
package com.zj.zjsdk.api.i;

import com.zj.zjsdk.ad.ZjSize;

public interface INativeExpress {
    void loadAd(ZjSize size, boolean rateType, int count);
}
