// Stand-in for the ZJ ad SDK host's list divider (com.zj.zjsdk.widget.ZjDividerItemDecoration).
package com.zj.zjsdk.widget;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

public class ZjDividerItemDecoration extends DividerItemDecoration {
    public ZjDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
