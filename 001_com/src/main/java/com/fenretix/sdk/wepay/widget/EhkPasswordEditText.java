/*
 * Draws a fixed-count code entry box itself instead of the normal EditText text. The box is a
 * filled outer rounded rectangle in the border color, with a white rounded rectangle inset by two
 * pixels on top, vertical separators between cells, and one glyph or dot per typed character.
 * Styling comes from XML attributes, which the constructor reads once into fields and two paints;
 * the setters update these and request a redraw. onDraw runs the four drawing steps in a fixed
 * order, and onTextChanged stops redraws once the text is longer than the cell count.
 */
package com.fenretix.sdk.wepay.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.fenretix.sdk.wepay.R;
import com.fenretix.utils.extentions.AndroidX;

/**
 * 密码输入框
 * 1.输入密码和明文切换
 * 2.定义方框圆角
 */
public class EhkPasswordEditText extends AppCompatEditText {

    /**
     * 默认格挡间线条间距
     */
    private static final int DEFAULT_CONT_MARGIN = 2;
    /**
     * 默认格挡间线条宽度
     */
    private static final int DEFAULT_SPLIT_LINE_WIDTH = 2;

    /**
     * Paint for typed characters and dots. Its stroke width is set to the dot size, but circles
     * and text are drawn filled.
     */
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared by the border, background and separators; each drawing step sets its own color first,
     * so one step's color does not carry into the next.
     */
    private final Paint mBoxDecorationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mBorderColor;
    private final int mBorderSplitColor;
    private float mBorderWidth;
    private float mBorderRadius;
    private int mPasswordLength;
    private int mPasswordColor;
    private float mPasswordWidth;
    private float mPasswordRadius;
    private InputType mInputType;

    /**
     * Both rects are built on the first draw from the size measured at that time and are reused on
     * every later draw.
     */
    private RectF mBackgroundRect;
    private RectF mBorderRect;

    public enum InputType {
        PASSWORD,
        TEXT
    }

    public EhkPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The view is made unfocusable, so it does not take keys by itself; its text has to be
        // written by code.
        setFocusable(false);

        Resources resources = getResources();
        int passwordInputBorderColor = resources.getColor(R.color.wbx_sdk_passwordInputBorderColor);
        int passwordInputSplitColor = resources.getColor(R.color.wbx_sdk_passwordInputSplitColor);
        int passwordWordColor = resources.getColor(R.color.wbx_sdk_colorBlack);

        TypedArray t = context.getTheme().obtainStyledAttributes(attrs, R.styleable.EhkPasswordEditText, 0, 0);
        try {
            mBorderColor = t.getColor(R.styleable.EhkPasswordEditText_borderColor, passwordInputBorderColor);
            mBorderSplitColor = t.getColor(R.styleable.EhkPasswordEditText_borderSplitColor
                    , passwordInputSplitColor);
            mBorderWidth = t.getDimension(R.styleable.EhkPasswordEditText_borderWidth
                    , AndroidX.dp2px(context, 1.0F));
            mBorderRadius = t.getDimension(R.styleable.EhkPasswordEditText_borderRadius, 0);

            mPasswordLength = t.getInt(R.styleable.EhkPasswordEditText_passwordLength, 6);
            mPasswordColor = t.getColor(R.styleable.EhkPasswordEditText_passwordColor, passwordWordColor);
            mPasswordWidth = t.getDimension(R.styleable.EhkPasswordEditText_passwordWidth
                    , AndroidX.dp2px(context, 10.0F));
            mPasswordRadius = t.getDimension(R.styleable.EhkPasswordEditText_passwordRadius
                    , AndroidX.dp2px(context, 3.0F));
            // The ehkInputType value picks an enum constant by position: 0 gives PASSWORD and 1
            // gives TEXT. Any other value falls outside the array and throws.
            int i = t.getInt(R.styleable.EhkPasswordEditText_ehkInputType, 0);
            InputType[] values = InputType.class.getEnumConstants();
            mInputType = values[(i)];
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            t.recycle();
        }

        mBoxDecorationPaint.setStrokeWidth(mBorderWidth);
        mBoxDecorationPaint.setColor(mBorderColor);

        mTextPaint.setStrokeWidth(mPasswordWidth);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(mPasswordColor);
    }

    private void drawBoxBackground(Canvas canvas) {
        if (mBackgroundRect == null) {
            mBackgroundRect = new RectF(DEFAULT_CONT_MARGIN
                    , DEFAULT_CONT_MARGIN
                    , getMeasuredWidth() - DEFAULT_CONT_MARGIN
                    , getMeasuredHeight() - DEFAULT_CONT_MARGIN);
        }
        // The paint is in its default FILL style, so this fills the inset rect white over the
        // border fill and leaves a two-pixel rim of border color around the edge.
        mBoxDecorationPaint.setColor(Color.WHITE);//背景居白

        canvas.save();
        canvas.drawRoundRect(mBackgroundRect
                , mBorderRadius
                , mBorderRadius
                , mBoxDecorationPaint);
        canvas.restore();
    }

    private void drawBoxBorder(Canvas canvas) {
        if (mBorderRect == null) {
            mBorderRect = new RectF(0
                    , 0
                    , getMeasuredWidth()
                    , getMeasuredHeight());
        }
        // The border is filled, not stroked, so it must be drawn before the background; drawn
        // after, it would cover the white area.
        mBoxDecorationPaint.setColor(mBorderColor);

        canvas.save();
        canvas.drawRoundRect(mBorderRect
                , mBorderRadius
                , mBorderRadius
                , mBoxDecorationPaint);
        canvas.restore();
    }

    private void drawBoxSplitLine(Canvas canvas) {
        mBoxDecorationPaint.setColor(mBorderSplitColor);//分隔线色值
        // Switches the shared paint to a 2 px stroke, which drawLine uses for the separators.
        mBoxDecorationPaint.setStrokeWidth(DEFAULT_SPLIT_LINE_WIDTH);

        for (int i = 1; i < mPasswordLength; i++) {
            // Separator i sits at width * i / length, using integer division. For example, width
            // 300 and length 6 place five lines at x = 50, 100, 150, 200 and 250, each running
            // from y = 2 down to height minus 4.
            int padding = getMeasuredWidth() * i / mPasswordLength;

            canvas.save();
            canvas.drawLine(
                    padding
                    , DEFAULT_CONT_MARGIN
                    , padding
                    , getMeasuredHeight() - DEFAULT_CONT_MARGIN * 2
                    , mBoxDecorationPaint);
            canvas.restore();
        }
    }

    private void drawText(Canvas canvas) {
        // leftStart is half a cell width, and the text size is set to 1.2 times it. For example,
        // width 300 and length 6 give cells of 50, leftStart 25, text size 30 and centers at x =
        // 25, 75, 125.
        int leftStart = getMeasuredWidth() / mPasswordLength / 2;
        int centerY = getMeasuredHeight() / 2;
        mTextPaint.setTextSize(leftStart * 1.2f);
        for (int i = 0; i < getEditableText().length(); i++) {
            int centerX = getMeasuredWidth() * i / mPasswordLength + leftStart;
            canvas.save();
            if (mInputType == InputType.TEXT) {
                String passwordText = "" + getEditableText().charAt(i);
                Rect targetRect = new Rect();
                mTextPaint.getTextBounds(passwordText, 0, passwordText.length(), targetRect);
                // The glyph is centered on its measured bounds, then shifted 4 px further left by
                // the two margin terms. Its baseline is placed half the glyph height below the
                // center line.
                canvas.drawText(passwordText
                        , (centerX - targetRect.width() / 2f - DEFAULT_CONT_MARGIN - DEFAULT_CONT_MARGIN)
                        , centerY + targetRect.height() / 2f
                        , mTextPaint);
            } else {
                // Password mode draws a filled dot whose radius is mPasswordWidth.
                canvas.drawCircle(centerX, centerY, mPasswordWidth, mTextPaint);
            }
            canvas.restore();
        }
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    public float getBorderRadius() {
        return mBorderRadius;
    }

    public float getBorderWidth() {
        return mBorderWidth;
    }


    public int getPasswordColor() {
        return mPasswordColor;
    }

    public InputType getPasswordInputType() {
        return mInputType;
    }

    public int getPasswordLength() {
        return mPasswordLength;
    }

    public float getPasswordRadius() {
        return mPasswordRadius;
    }

    public float getPasswordWidth() {
        return mPasswordWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Order matters: the background covers the border fill except its rim, and the separators
        // and text come after both so they stay visible. super.onDraw is not called, so the
        // EditText's own text and cursor are never drawn.
        drawBoxBorder(canvas);
        drawBoxBackground(canvas);
        drawBoxSplitLine(canvas);
        drawText(canvas);
    }

    // 超出密码长度的输入不再重绘
    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Once the text is longer than the cell count, both the superclass callback and the redraw
        // are skipped. The extra characters stay in the Editable; for example, with length 6 a
        // seventh character is stored but requests no invalidate.
        if (text.length() <= mPasswordLength) {
            super.onTextChanged(text, start, lengthBefore, lengthAfter);
            invalidate();
        }
    }

    public void setBorderColor(int borderColor) {
        mBorderColor = borderColor;
        // The paint color set here only lasts until the next draw, because each drawing step sets
        // its own color.
        mBoxDecorationPaint.setColor(borderColor);
        invalidate();
    }

    public void setBorderRadius(float borderRadius) {
        mBorderRadius = borderRadius;
        invalidate();
    }

    public void setBorderWidth(float borderWidth) {
        mBorderWidth = borderWidth;
        mBoxDecorationPaint.setStrokeWidth(borderWidth);
        invalidate();
    }

    public void setPasswordColor(int passwordColor) {
        mPasswordColor = passwordColor;
        mTextPaint.setColor(passwordColor);
        invalidate();
    }

    public void setPasswordInputType(InputType inputType) {
        // No invalidate is requested here, so the new mode appears only on the next redraw.
        mInputType = inputType;
    }

    public void setPasswordLength(int passwordLength) {
        // The length is used as a divisor when drawing text, so it must be positive.
        mPasswordLength = passwordLength;
        invalidate();
    }

    public void setPasswordRadius(float passwordRadius) {
        mPasswordRadius = passwordRadius;
        invalidate();
    }

    public void setPasswordWidth(float passwordWidth) {
        mPasswordWidth = passwordWidth;
        mTextPaint.setStrokeWidth(passwordWidth);
        invalidate();
    }

}
