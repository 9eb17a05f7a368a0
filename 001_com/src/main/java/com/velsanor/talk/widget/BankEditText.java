/*
 * Extends EditText with a clear button, drawn as the right compound drawable, and a horizontal
 * shake animation. The focus callback and the text callback both decide whether the icon is
 * attached, so it appears only while the field is focused and non-empty. The focused field keeps
 * the latest focus state for the text callback to read. Releasing a tap over the right drawable's
 * area empties the text.
 */
package com.velsanor.talk.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.velsanor.talk.R;
import com.velsanor.talk.utils.BaseUtil;

/**
 * 修改EditText控件,
 * 添加清空按钮, 抖动动画功能
 */

@SuppressLint("AppCompatCustomView")
public class BankEditText extends EditText implements OnFocusChangeListener,
        TextWatcher {

    /**
     * The icon is kept here because hiding it removes it from the compound drawables, and it must
     * be restorable.
     */
    private Drawable clearIcon;
    private boolean focused;

    public BankEditText(Context context) {
        this(context, null);
    }

    public BankEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public BankEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Index 2 is the right drawable. A right drawable set in the layout is reused as the clear
        // icon; otherwise the bundled delete image is used.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.mipmap.icon_delete);
        }
        // Bounds must be set explicitly because setCompoundDrawables does not size its drawables.
        // The icon is a square, scaled by the screen-height helper from a base of 40.
        clearIcon .setBounds(0 ,0 , (int) (BaseUtil.screenHeightScaleValue(40, getContext())),(int) (BaseUtil.screenHeightScaleValue(40, getContext())));
        // 默认开始不显示按钮
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(new BankTextWatcher(this));

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Stored so that onTextChanged shows the icon only while the field is focused.
        focused = hasFocus;
        boolean isVisible = false;
        if (hasFocus) {
            isVisible = getText().length() > 0 ;
            setClearIconVisible(isVisible);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = getCompoundDrawables()[2];
            // The hit band runs from the start of the right drawable to the inner edge of the
            // plain right padding, since the total right padding includes the drawable. The
            // vertical position is ignored.
            boolean touchable = drawable != null && event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < (getWidth() - getPaddingRight()));
            if (touchable) {
                // The event still goes to super afterwards, so normal touch handling continues
                // after the text is cleared.
                this.setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        // Passing null removes only the right icon; the left, top and bottom drawables are passed
        // back unchanged.
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void setShakeAnimation() {
        // Five cycles over the one-second duration.
        this.setAnimation(createShakeAnimation(5));
    }

    /**
     * 晃动动画
     *
     * @param counts 1秒钟晃动多少下。
     * @return 晃动动画
     */
    public static Animation createShakeAnimation(int counts) {
        // 动画效果：在水平方向来回移动10个像素，1秒钟内循环counts次。
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        // The sine-based interpolator swings the offset between -10 and +10 pixels, counts times,
        // and ends back at 0. With 5, that is five full swings in 1000 ms.
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

}
