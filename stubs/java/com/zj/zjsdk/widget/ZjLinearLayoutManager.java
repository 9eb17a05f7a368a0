// Stand-in for the ZJ ad SDK host's list layout manager (com.zj.zjsdk.widget.ZjLinearLayoutManager).
package com.zj.zjsdk.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class ZjLinearLayoutManager extends LinearLayoutManager {
    public ZjLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
