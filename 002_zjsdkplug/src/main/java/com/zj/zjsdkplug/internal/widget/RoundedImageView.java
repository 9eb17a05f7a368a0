/*
 * Draws the image clipped to a rounded rectangle the size of the view, with a 10-pixel corner
 * radius; the clip is set on the canvas before ImageView.onDraw paints, so the drawn image content
 * takes the rounded shape.
 */
package com.zj.zjsdkplug.internal.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RoundedImageView extends ImageView {

    private final RectF rect = new RectF();
    private final Path clipPath = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        rect.right = getWidth();
        rect.bottom = getHeight();
        clipPath.addRoundRect(rect, 10F, 10F, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
