// TODO
package com.zj.zjsdkplug.internal.adloader;

public interface AdLoader {

    void loadAd();
}
