package com.velsanor.talk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The picture of an image message: drawn with rounded corners, dimmed while it is being sent
 * (showShadow) and with a turning arc over it while the upload runs (setProgressVisible).
 */
public class BubbleImageView extends AppCompatImageView {
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arc = new RectF();
    private boolean progressVisible;
    private boolean shadow;
    private int angle;

    public BubbleImageView(Context context) {
        this(context, null);
    }

    public BubbleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Black at alpha 0x66 (about 40%) over the picture.
        shadowPaint.setColor(Color.argb(0x66, 0, 0, 0));
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.STROKE);
        // 4dp stroke at any screen density.
        progressPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        // Clipping follows the view's outline, so the corners come from the background's shape.
        setClipToOutline(true);
    }

    public void setProgressVisible(boolean visible) {
        // Redraws only on a change.
        if (progressVisible != visible) {
            progressVisible = visible;
            invalidate();
        }
    }

    public boolean isProgressVisible() {
        return progressVisible;
    }

    public void showShadow(boolean show) {
        if (shadow != show) {
            shadow = show;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shadow) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), shadowPaint);
        }
        if (progressVisible) {
            // Radius is an eighth of the shorter side: a 200×160 view gives 20.
            float radius = Math.min(getWidth(), getHeight()) / 8f;
            arc.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
            canvas.drawArc(arc, angle, 270, false, progressPaint);
            // 12° every 40 ms is a full turn every 1.2 s.
            angle = (angle + 12) % 360;
            // The next frame is scheduled only while the arc shows, so hiding it stops the loop.
            postInvalidateDelayed(40);
        }
    }
}
