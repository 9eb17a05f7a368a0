package com.fenretix.sdk.wepay.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows its picture clipped to the largest circle that fits.
 */
public class WbxCircleImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();

    public WbxCircleImageView(Context context) {
        super(context);
    }

    public WbxCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WbxCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw so that a change of size is picked up.
        mClipPath.reset();
        // Centred, with a radius of half the shorter side. Example: a 200x120 view gets a circle
        // of radius 60 at (100, 60).
        mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip to this draw, so drawing after it on the canvas is not
        // clipped.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
