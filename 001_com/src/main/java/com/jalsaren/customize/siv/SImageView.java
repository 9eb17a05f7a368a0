/*
 * Draws one or more bitmaps into cells of the largest square in the view, each cell clipped to a
 * circle or rectangle, filled by the chosen scale type and optionally bordered. The bitmap list is
 * the shared state: setImages replaces it under its own lock, onDraw reads it under the same lock,
 * and url loads overwrite single entries. setImageUrls fills every cell with the loading picture
 * first and swaps in each picture as Glide delivers it, while loadRound makes answers from
 * superseded loads be dropped. Cell placement comes from the layout manager, or one cell covering
 * the square when none is set.
 */
package com.jalsaren.customize.siv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.jalsaren.customize.siv.range.WeChatLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The shape image view of the app's image library: draws one picture, or several pictures laid out
 * in cells by a layout manager (the members' avatars of a group drawn as one group avatar), each
 * cell clipped to the display type (circle or rect): {@link #setShowBorder(boolean)} border on/off,
 * {@link #setSpacing(float)} the gap between cells, {@link #setDisplayType(int)} the display type,
 * {@link #setLayoutManager(WeChatLayoutManager)} the cell layout, {@link #setImages(List)} the pictures.
 * These setters may be called from a worker thread (the group avatar is composed off the main thread).
 */
public class SImageView extends View {

    /** Display types of the cells (attribute displayType). */
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_RECT = 1;

    /** How a picture fills its cell (see {@link #setScaleType(int)}). */
    public static final int SCALE_TYPE_CENTER_INSIDE = 0;
    public static final int SCALE_TYPE_FIX_XY = 1;
    public static final int SCALE_TYPE_CENTER_CROP = 2;

    /**
     * Bitmap filtering smooths the pictures when drawBitmap scales them into cells.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Style and white color are set in the constructor; the border is drawn only while the stroke
     * width is above zero.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Guarded by its own monitor, since setImages may run on a worker thread while onDraw runs on
     * the main thread.
     */
    private final List<Bitmap> bitmaps = new ArrayList<>();
    private WeChatLayoutManager layoutManager;
    private boolean showBorder;
    private float spacing;
    private int displayType = TYPE_CIRCLE;
    private int scaleType = SCALE_TYPE_FIX_XY;
    private int loadingRes;
    private int errorRes;
    /** Counts the url loads, so a load for pictures that were replaced since is dropped. */
    private int loadRound;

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
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        // postInvalidate rather than invalidate, so these setters also work from a worker thread.
        postInvalidate();
    }

    /** The gap between cells, in pixels. */
    public void setSpacing(float spacing) {
        this.spacing = spacing;
        postInvalidate();
    }

    /** The shape of each cell: {@link #TYPE_CIRCLE} or {@link #TYPE_RECT}. */
    public void setDisplayType(int displayType) {
        this.displayType = displayType;
        postInvalidate();
    }

    /** Where the cells go. */
    public void setLayoutManager(WeChatLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        postInvalidate();
    }

    /** The pictures, one a cell. */
    public void setImages(List<Bitmap> pictures) {
        synchronized (bitmaps) {
            // Replaced in one step under the lock, so onDraw never sees a half-filled list; null
            // clears all pictures.
            bitmaps.clear();
            if (pictures != null) {
                bitmaps.addAll(pictures);
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A zero-sized view or an empty list draws nothing.
        int size = Math.min(getWidth(), getHeight());
        synchronized (bitmaps) {
            if (size <= 0 || bitmaps.isEmpty()) {
                return;
            }
            // Without a layout manager a single cell is used, so only the first picture appears.
            List<RectF> cells = layoutManager != null ? layoutManager.cells(bitmaps.size(), size, spacing)
                    : WeChatLayoutManager.single(size);
            // Bounded by both counts: with five pictures and four cells the fifth is not drawn.
            for (int i = 0; i < bitmaps.size() && i < cells.size(); i++) {
                Bitmap bitmap = bitmaps.get(i);
                // A missing picture, for example the loading picture when no loading resource is
                // set, leaves its cell empty.
                if (bitmap == null || bitmap.isRecycled()) {
                    continue;
                }
                RectF cell = cells.get(i);
                // save and restore limit the clip to this cell, so the next cell is not cut by the
                // previous shape.
                canvas.save();
                Path clip = new Path();
                if (displayType == TYPE_CIRCLE) {
                    clip.addOval(cell, Path.Direction.CW);
                } else {
                    clip.addRect(cell, Path.Direction.CW);
                }
                canvas.clipPath(clip);
                drawScaled(canvas, bitmap, cell);
                canvas.restore();
                // Drawn after restore, so the border is not cut by the clip.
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

    /** How each picture fills its cell: {@link #SCALE_TYPE_CENTER_INSIDE}, {@link #SCALE_TYPE_FIX_XY} or {@link #SCALE_TYPE_CENTER_CROP}. */
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
        // This setter uses invalidate, unlike the others, so it must be called on the main thread.
        invalidate();
    }

    /** The picture shown in a cell while its url loads. */
    public void setLoadingResId(int loadingRes) {
        // Read only by later setImageUrls calls; nothing is redrawn here, and the same holds for
        // the error resource.
        this.loadingRes = loadingRes;
    }

    /** The picture shown in a cell whose url failed to load. */
    public void setErrorResId(int errorRes) {
        this.errorRes = errorRes;
    }

    /** One picture, from a drawable resource. */
    public void setIdRes(int resId) {
        // Raising the round makes pending url loads drop their answers, so they cannot overwrite
        // this picture.
        loadRound++;
        List<Bitmap> pictures = new ArrayList<>();
        pictures.add(bitmapOf(resId));
        setImages(pictures);
    }

    /** The pictures at these urls, one a cell, loaded with Glide; each cell shows the loading picture until its own arrives. */
    public void setImageUrls(List<String> urls) {
        // The round is captured per call; a later setIdRes or setImageUrls raises loadRound and
        // these loads are then ignored.
        final int round = ++loadRound;
        final List<Bitmap> pictures = new ArrayList<>();
        // A null list gives no cells, so the load loop below never runs and never reads urls.
        for (int i = 0; urls != null && i < urls.size(); i++) {
            pictures.add(bitmapOf(loadingRes));
        }
        setImages(pictures);
        for (int i = 0; i < pictures.size(); i++) {
            final int index = i;
            // One load per url, each writing only its own index.
            Glide.with(this).asBitmap().load(urls.get(i)).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    show(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    // A failed load shows the error picture, or leaves the cell empty when no
                    // error resource is set.
                    show(bitmapOf(errorRes));
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                private void show(Bitmap picture) {
                    synchronized (bitmaps) {
                        // Only answers of the current round within the list's bounds are written;
                        // answers from an earlier round are dropped.
                        if (round == loadRound && index < bitmaps.size()) {
                            bitmaps.set(index, picture);
                            invalidate();
                        }
                    }
                }
            });
        }
    }

    private Bitmap bitmapOf(int resId) {
        // Resource id 0 means no picture.
        Drawable drawable = resId != 0 ? ContextCompat.getDrawable(getContext(), resId) : null;
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a plain color, report -1 and are rendered
        // at 48 by 48 pixels.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 48;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 48;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    private void drawScaled(Canvas canvas, Bitmap bitmap, RectF cell) {
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(cell);
        // FIX_XY keeps the whole bitmap and the whole cell, stretching the picture to fit.
        if (scaleType == SCALE_TYPE_CENTER_CROP) {
            // Crops the source to the cell's aspect. Example: a 200x100 bitmap in a 100x100 cell
            // gives scale 1, so src becomes 50,0 to 150,100.
            float scale = Math.max(cell.width() / bw, cell.height() / bh);
            int cw = Math.round(cell.width() / scale);
            int ch = Math.round(cell.height() / scale);
            src.set((bitmap.getWidth() - cw) / 2, (bitmap.getHeight() - ch) / 2, (bitmap.getWidth() + cw) / 2, (bitmap.getHeight() + ch) / 2);
        } else if (scaleType == SCALE_TYPE_CENTER_INSIDE) {
            // Shrinks the destination instead. Example: the same bitmap and a cell at 0,0 sized
            // 100x100 give scale 0.5, so dst is 0,25 to 100,75.
            float scale = Math.min(cell.width() / bw, cell.height() / bh);
            dst.set(cell.centerX() - bw * scale / 2, cell.centerY() - bh * scale / 2, cell.centerX() + bw * scale / 2, cell.centerY() + bh * scale / 2);
        }
        canvas.drawBitmap(bitmap, src, dst, paint);
    }
}
