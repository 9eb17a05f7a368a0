package com.zj.zjsdkplug.internal.adconfig;

import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjSize;

/**
 * What a native express (feed) load asks of its platform ads: how many (0 means one ad rendered
 * into the app's container, more means a list returned to the app), the expected size, whether
 * the size is a ratio, whether videos play with sound, and the app's container when it gave one.
 */
public class AdConfig2 {
    /**
     * A plain field with no range check; any count, including a negative one, is stored as given.
     */
    public int count;
    public ZjSize size;
    public boolean rateType;
    public boolean videoSoundEnable;
    /**
     * Held as a plain reference, so the app's container and its activity stay reachable for as
     * long as this config lives.
     */
    public ViewGroup container;
}
