package com.velsanor.talk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Pay password input: six digits drawn as six boxes with a dot for each digit typed. When the
 * sixth digit is in, the text is compared with the password given to setComparePassword (an
 * empty one means "no local compare": the digits are handed on as they are).
 */
public class PayPsdInputView extends AppCompatEditText {
    private static final int LENGTH = 6;

    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private String mComparePassword = "";
    private PasswordInputListener mPasswordInputListener;
    private PayPsdListener mPayPsdListener;

    /** Outcome of a complete entry checked against the compare password. */
    public interface PasswordInputListener {
        void onCompareFailed();

        void onInputComplete(String psdContent);

        void onCompareSucceeded(String psdContent);
    }

    /** Each change of the entry and its completion. */
    public interface PayPsdListener {
        void onChanged(String psd);

        void onComplete(String psd);

        void onCancel();
    }

    /** The password page of the pay dialog: a finished, cleared or changed entry. */
    public interface PasswordInputCallback {
        void onInputFinished(String psd);

        void onInputCleared();

        void onInputChanged(String psd);
    }

    public PayPsdInputView(Context context) {
        this(context, null);
    }

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Input is capped at six characters, so afterTextChanged never sees more than LENGTH.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        // The digits themselves never show. With transparent text and no cursor, onDraw's boxes
        // and dots are all the user sees.
        setTextColor(Color.TRANSPARENT);
        // No long press, so no text selection or paste menu opens on the field.
        setLongClickable(false);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mBoxPaint.setColor(Color.parseColor("#B0B0B0"));
        mDotPaint.setColor(Color.parseColor("#222222"));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redrawn on every change so the dots follow the typed count, deletes included.
                invalidate();
                String text = s.toString();
                if (mPayPsdListener != null) {
                    mPayPsdListener.onChanged(text);
                }
                // onChanged fires for every change. The completion steps run only when exactly six
                // digits are in.
                if (text.length() != LENGTH) {
                    return;
                }
                if (mPayPsdListener != null) {
                    mPayPsdListener.onComplete(text);
                }
                if (mPasswordInputListener != null) {
                    // An empty compare password skips the check and hands the digits on. Otherwise
                    // only an exact match succeeds. onCompareFailed gets no text, and the entry is
                    // not cleared here.
                    if (TextUtils.isEmpty(mComparePassword)) {
                        mPasswordInputListener.onInputComplete(text);
                    } else if (TextUtils.equals(mComparePassword, text)) {
                        mPasswordInputListener.onCompareSucceeded(text);
                    } else {
                        mPasswordInputListener.onCompareFailed();
                    }
                }
            }
        });
    }

    /**
     * Both overloads set the same compare password but only their own listener; the other listener
     * is left as it was.
     */
    public void setComparePassword(String comparePassword, PasswordInputListener listener) {
        // null is taken as "", which means no local compare.
        mComparePassword = comparePassword == null ? "" : comparePassword;
        mPasswordInputListener = listener;
    }

    public void setComparePassword(String comparePassword, PayPsdListener listener) {
        mComparePassword = comparePassword == null ? "" : comparePassword;
        mPayPsdListener = listener;
    }

    /** The digits typed so far. */
    public String getPasswordString() {
        return getText() == null ? "" : getText().toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Six equal boxes across the padded width, e.g. 600 px gives 100 each.
        float box = width / LENGTH;
        // Each box is inset by half the stroke so its outline is not cut at the view's edges.
        float half = mBoxPaint.getStrokeWidth() / 2;
        int typed = getText() == null ? 0 : getText().length();
        for (int i = 0; i < LENGTH; i++) {
            float left = getPaddingLeft() + i * box;
            mRect.set(left + half, getPaddingTop() + half, left + box - half, getPaddingTop() + height - half);
            canvas.drawRect(mRect, mBoxPaint);
            if (i < typed) {
                // An eighth of the smaller of box width and height, e.g. 100 x 80 gives a radius
                // of 10.
                canvas.drawCircle(mRect.centerX(), mRect.centerY(), Math.min(box, height) / 8, mDotPaint);
            }
        }
    }
}
