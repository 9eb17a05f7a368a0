package com.netease.nim.uikit.session.helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The chat background: the picture fills the view, cropped.
 */
public class MsgBkImageView extends AppCompatImageView {

    public MsgBkImageView(Context context) {
        this(context, null);
    }

    public MsgBkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super has applied the XML attributes, so CENTER_CROP overrides any scaleType
        // given in layout.
        setScaleType(ScaleType.CENTER_CROP);
    }
}
