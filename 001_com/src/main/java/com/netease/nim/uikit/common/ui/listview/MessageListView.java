package com.netease.nim.uikit.common.ui.listview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of a notice screen.
 */
public class MessageListView extends AutoRefreshListView {

    /**
     * Adds nothing to AutoRefreshListView and starts in START mode.
     */
    public MessageListView(Context context) {
        super(context);
    }

    public MessageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
