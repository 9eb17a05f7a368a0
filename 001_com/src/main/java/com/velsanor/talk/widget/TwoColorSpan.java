/*
 * Replaces its text with a rounded-rectangle label, either filled or outlined with a 2 px stroke,
 * and redraws the text in its own color. getSize measures the text plus padding and caches it in
 * textWidth. draw relies on that cached value from the latest getSize call to size the background.
 */
package com.velsanor.talk.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

public class TwoColorSpan extends ReplacementSpan {
    //标签背景色
    private int backgroundColor;
    //文字颜色
    private int textColor;
    //标签两边的圆的半径
    private int cornerRadius;
    //标签是否实心填充
    private boolean filled;
    /**
     * Measured text width plus two corner radii, written by getSize and read by draw.
     */
    private int textWidth;

    public TwoColorSpan(int backgroundColor, int textColor, int cornerRadius, boolean filled) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.cornerRadius = cornerRadius;
        this.filled = filled;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        //获取原始文本颜色
        int originColor = paint.getColor();
        //获取文本笔刷线条宽度
        float originStrokeWidth = paint.getStrokeWidth();

        //设置画笔样式
        paint.setColor(backgroundColor);
        paint.setStyle(filled ? Paint.Style.FILL : Paint.Style.STROKE);
        // A stroke width of 0 is a hairline in Android, but with FILL the stroke width does not
        // affect drawing.
        paint.setStrokeWidth(filled ? 0 : 2);
        paint.setAntiAlias(true);
        // The box runs from 3 px above the font ascent to the descent around baseline y, and spans
        // textWidth plus 5 px from x.
        final RectF rect = new RectF(x, y + paint.ascent() - 3, x + textWidth + 5, y + paint.descent());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        //画文本
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(originStrokeWidth);
        // The text starts cornerRadius plus 5 px to the right of x so it clears the rounded left
        // edge.
        canvas.drawText(text, start, end, x + cornerRadius + 5, y, paint);
        paint.setColor(originColor);

    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        //计算文本绘制所需要的宽度
        textWidth = (int) (paint.measureText(text, start, end) + cornerRadius * 2);
        // Example: text measuring 40 px with cornerRadius 6 gives textWidth 52 and a reserved
        // width of 57 px. fm is not changed, so line height is unaffected.
        return textWidth + 5;
    }
}
