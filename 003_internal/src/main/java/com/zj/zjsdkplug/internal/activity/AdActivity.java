package com.zj.zjsdkplug.internal.activity;

import com.zj.zjsdkplug.internal.activity2.GameWebActivity;

/**
 * The H5 ad page (GameWebActivity) under the host's ZjExtActivity.
 */
public class AdActivity extends PlugPageHost {

    public AdActivity() {
        // Each page host gets its own new GameWebActivity page.
        super(new GameWebActivity());
    }
}
