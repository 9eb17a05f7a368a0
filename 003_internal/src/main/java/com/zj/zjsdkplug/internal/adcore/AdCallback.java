// TODO
package com.zj.zjsdkplug.internal.adcore;

import com.zj.zjsdk.ad.ZjContentVideo;

public interface AdCallback {

    ZjContentVideo.ContentVideoAd getAd();
}
