// Stand-in for the ZJ ad SDK host's search ad (com.zj.zjsdk.ad.ZjSearchAd): the type the plug-in hands
// back through the load listener.
package com.zj.zjsdk.ad;

public interface ZjSearchAd {
    interface LoadListener {
        void onLoad(ZjSearchAd ad);

        void onError(ZjAdError error);
    }
}
