package com.zj.zjsdkplug.internal.adconfig;

import com.zj.zjsdk.ad.ZjSize;

/**
 * What an express feed full-screen video load asks of its platform ads: the expected size and how
 * many ads (at least 1).
 */
public class AdLoadParams {
    public ZjSize size;
    /**
     * Nothing here enforces the minimum of 1; whoever fills this must keep it there.
     */
    public int count;
}
