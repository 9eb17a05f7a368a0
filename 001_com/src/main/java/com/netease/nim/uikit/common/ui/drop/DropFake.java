package com.netease.nim.uikit.common.ui.drop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * An unread bubble: its count in a filled circle (a rounded bar for longer counts).
 */
public class DropFake extends View {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint circlePaint;
    private String text = "";

    public DropFake(Context context) {
        this(context, null);
    }

    public DropFake(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 11 sp, which follows the user's font scale.
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }


    /**
     * null goes back to the shared red paint from DropManager.
     */
    public void changeBackground(Paint paint) {
        circlePaint = paint;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint bg = circlePaint != null ? circlePaint : DropManager.getInstance().getCirclePaint();
        // The radius is half the shorter side: a square draws as a circle, and a wider view draws
        // as a bar with round ends. For 40 by 20 the radius is 10.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, bg);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so subtracting the mean of ascent and descent centres the text. For
        // ascent -10 and descent 3, the baseline is 3.5 below the middle.
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
