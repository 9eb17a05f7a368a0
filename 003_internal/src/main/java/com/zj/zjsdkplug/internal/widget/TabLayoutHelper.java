package com.zj.zjsdkplug.internal.widget;

import android.content.Context;

import com.google.android.material.tabs.TabLayout;

/**
 * The scrollable tab strip above the news pager (its tabs follow the pager's pages).
 */
public class TabLayoutHelper extends TabLayout {

    public TabLayoutHelper(Context context) {
        super(context);
        // Scrollable, so the tabs keep their width and the strip scrolls when they overflow.
        setTabMode(MODE_SCROLLABLE);
    }
}
