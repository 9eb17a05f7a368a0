package com.zj.zjsdkplug.internal.adconfig;

import android.view.ViewGroup;

import com.zj.zjsdk.ad.ZjSize;

/**
 * What a banner load asks of its platform ad: the refresh time in seconds (0 = none), the
 * expected size, and the layout params of the banner view in the app's container.
 */
public class AdParams {
    /**
     * In seconds, not milliseconds; nothing here rejects a negative value.
     */
    public int refreshTime;
    public ZjSize size;
    public ViewGroup.LayoutParams layoutParams;
}
