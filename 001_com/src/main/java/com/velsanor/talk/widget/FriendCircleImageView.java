package com.velsanor.talk.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture of a moment in its grid cell: as wide as the cell, and square, or, for a picture shown
 * alone (bAutoHeight), as high as its own width and height give (at most 1.5 times the width).
 */
public class FriendCircleImageView extends AppCompatImageView {

    /**
     * Both start at 1 and the setters clamp to at least 1, so the ratio in onMeasure never divides
     * by zero.
     */
    private int mWidth = 1;
    private int mHeight = 1;
    private boolean bAutoHeight;

    public FriendCircleImageView(Context context) {
        super(context);
    }

    public FriendCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The size setters do not request a layout; only setbAutoHeight does, so set the size first.
     */
    public FriendCircleImageView setmWidth(int width) {
        mWidth = Math.max(1, width);
        return this;
    }

    public FriendCircleImageView setmHeight(int height) {
        mHeight = Math.max(1, height);
        return this;
    }

    public FriendCircleImageView setbAutoHeight(boolean autoHeight) {
        bAutoHeight = autoHeight;
        requestLayout();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = width;
        if (bAutoHeight) {
            // Width times the picture's height/width, capped at 1.5 times the width. A 300 px cell
            // for a 400×800 picture gives min(450, 600) = 450.
            height = (int) Math.min(width * 1.5f, width * (float) mHeight / mWidth);
        }
        setMeasuredDimension(width, height);
    }
}
