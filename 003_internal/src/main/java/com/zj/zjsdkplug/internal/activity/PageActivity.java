package com.zj.zjsdkplug.internal.activity;

import com.zj.zjsdkplug.internal.activity2.RewardVideoActivity;

/**
 * The plug-in's own reward page (RewardVideoActivity) under the host's ZjExtActivity.
 */
public class PageActivity extends PlugPageHost {

    public PageActivity() {
        // Each PageActivity gets its own RewardVideoActivity to forward to.
        super(new RewardVideoActivity());
    }
}
