package com.jalsaren.customize.siv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalsaren.customize.siv.range.WeChatLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The shape image view of the app's image library: draws one picture, or several pictures laid out
 * in cells by a layout manager (the members' avatars of a group drawn as one group avatar), each
 * cell clipped to the display type (circle or rect). The callers use the library's short setter
 * names: {@link #a(boolean)} border on/off, {@link #a(float)} the gap between cells, {@link #b(int)}
 * the display type, {@link #a(WeChatLayoutManager)} the cell layout, {@link #a(List)} the pictures.
 */
public class SImageView extends View {

    /** Display types of the cells (attribute displayType). */
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_RECT = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private WeChatLayoutManager layoutManager;
    private boolean showBorder;
    private float spacing;
    private int displayType = TYPE_CIRCLE;

    public SImageView(Context context) {
        this(context, null);
    }

    public SImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
    }

    /** Whether each cell gets a border. */
    public void a(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    /** The gap between cells, in pixels. */
    public void a(float spacing) {
        this.spacing = spacing;
        requestLayout();
        invalidate();
    }

    /** The shape of each cell: {@link #TYPE_CIRCLE} or {@link #TYPE_RECT}. */
    public void b(int displayType) {
        this.displayType = displayType;
        invalidate();
    }

    /** Where the cells go. */
    public void a(WeChatLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        invalidate();
    }

    /** The pictures, one a cell. */
    public void a(List<Bitmap> pictures) {
        bitmaps.clear();
        if (pictures != null) {
            bitmaps.addAll(pictures);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth(), getHeight());
        if (size <= 0 || bitmaps.isEmpty()) {
            return;
        }
        List<RectF> cells = layoutManager != null ? layoutManager.cells(bitmaps.size(), size, spacing)
                : WeChatLayoutManager.single(size);
        for (int i = 0; i < bitmaps.size() && i < cells.size(); i++) {
            Bitmap bitmap = bitmaps.get(i);
            if (bitmap == null || bitmap.isRecycled()) {
                continue;
            }
            RectF cell = cells.get(i);
            canvas.save();
            Path clip = new Path();
            if (displayType == TYPE_CIRCLE) {
                clip.addOval(cell, Path.Direction.CW);
            } else {
                clip.addRect(cell, Path.Direction.CW);
            }
            canvas.clipPath(clip);
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), cell, paint);
            canvas.restore();
            if (showBorder && borderPaint.getStrokeWidth() > 0) {
                if (displayType == TYPE_CIRCLE) {
                    canvas.drawOval(cell, borderPaint);
                } else {
                    canvas.drawRect(cell, borderPaint);
                }
            }
        }
    }
}
