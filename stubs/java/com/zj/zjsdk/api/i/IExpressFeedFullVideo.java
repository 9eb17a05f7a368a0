// Stand-in for the ZJ ad SDK host's feed full-screen video handle (com.zj.zjsdk.api.i.IExpressFeedFullVideo), implemented by the plug-in.
package com.zj.zjsdk.api.i;

import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdk.ad.express.ZjExpressFeedFullVideoAd;

import java.util.List;

public interface IExpressFeedFullVideo {
    void loadAd(ZjSize adSize, int adNum);

    void onResume(List<ZjExpressFeedFullVideoAd> ads);
}
