// Stand-in for the ZJ ad SDK host's view pager (com.zj.zjsdk.widget.ZjViewPager).
package com.zj.zjsdk.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class ZjViewPager extends ViewPager {
    public ZjViewPager(Context context) {
        super(context);
    }

    public ZjViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
