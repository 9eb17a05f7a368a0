package com.velsanor.talk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input of a numeric code (6 digits), drawn as one box per digit. Tells its listener of each change
 * and when all digits are in.
 */
public class PasswordView extends AppCompatEditText {
    /**
     * The number of digits accepted and boxes drawn; the filter, the completion check and onDraw
     * all use it.
     */
    private static final int LENGTH = 6;

    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private PasswordListener mListener;

    public interface PasswordListener {
        /**
         * The enter key was pressed; isPassword tells whether all digits are in.
         */
        void keyEnterPress(String str, boolean isPassword);

        void passwordChange(String str);

        void passwordComplete(String str);
    }

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // Replaces any filters from XML; a longer paste is cut to 6 digits.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        // The real text and cursor stay invisible; onDraw paints each digit in its own box.
        setTextColor(Color.TRANSPARENT);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        // Stroke and text scale with density, and the text size also follows the user's font
        // scale.
        mBoxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mBoxPaint.setColor(Color.parseColor("#B0B0B0"));
        mTextPaint.setColor(Color.parseColor("#222222"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(22 * getResources().getDisplayMetrics().scaledDensity);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws before the listener check so the boxes update even with no listener.
                invalidate();
                if (mListener == null) {
                    return;
                }
                mListener.passwordChange(s.toString());
                // Fires on every change that leaves exactly 6 digits, so deleting and retyping the
                // last digit fires it again.
                if (s.length() == LENGTH) {
                    mListener.passwordComplete(s.toString());
                }
            }
        });
        setOnEditorActionListener((v, actionId, event) -> {
            // Done from the keyboard and a hardware Enter both count; event may be null.
            boolean enter = actionId == EditorInfo.IME_ACTION_DONE
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
            if (enter && mListener != null) {
                String str = getText() == null ? "" : getText().toString();
                mListener.keyEnterPress(str, str.length() == LENGTH);
            }
            // Returning true consumes the action, so Done does not also run the default handling.
            return enter;
        });
    }

    public void setPasswordListener(PasswordListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The box side is the smaller of the width's share after five 8 dp gaps and the height
        // less the stroke. At width 1000 and density 2 (gap 16): (1000 - 80) / 6 ≈ 153.
        float gap = 8 * getResources().getDisplayMetrics().density;
        float box = Math.min((getWidth() - gap * (LENGTH - 1)) / LENGTH, getHeight() - mBoxPaint.getStrokeWidth());
        // Centres the row: with the numbers above, left = (1000 - 918 - 80) / 2 = 1.
        float left = (getWidth() - box * LENGTH - gap * (LENGTH - 1)) / 2;
        float top = (getHeight() - box) / 2;
        String text = getText() == null ? "" : getText().toString();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        for (int i = 0; i < LENGTH; i++) {
            float x = left + i * (box + gap);
            mRect.set(x, top, x + box, top + box);
            // Corner radius of 6 px, not scaled by density.
            canvas.drawRoundRect(mRect, 6, 6, mBoxPaint);
            if (i < text.length()) {
                // Shifting the baseline by half of ascent plus descent centres the glyph
                // vertically in its box.
                canvas.drawText(String.valueOf(text.charAt(i)), mRect.centerX(),
                        mRect.centerY() - (fm.ascent + fm.descent) / 2, mTextPaint);
            }
        }
    }
}
