/*
 * Static helpers for view work. They give buttons a rounded GradientDrawable or a resource
 * background and set their enabled state. They also place a view in a ConstraintLayout, wire a
 * toggle that shows or hides a password, write a Bitmap to a JPEG file, run scale-and-slide pop
 * animations and hide the soft keyboard. The methods share no mutable state and act only on the
 * views passed in. AVATAR_MAX_SIZE is read from resources when the class is first loaded, so
 * AppApplication.mAppApplication must already be set by then.
 */
package com.velsanor.talk.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.velsanor.common.baseapp.BaseApplication;
import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;
import com.yuyh.library.imgsel.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ViewUtils {

    /**
     * Hidden-password input type. bindPasswordToggle swaps between this and the visible variant
     * below, and both keep the text class.
     */
    private final static int INPUT_TYPE_PASSWORD = InputType.TYPE_CLASS_TEXT |
            InputType.TYPE_TEXT_VARIATION_PASSWORD;
    private final static int INPUT_TYPE_VISIBLE_PASSWORD = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD |
            InputType.TYPE_CLASS_TEXT;

    /**
     * Pixel value of the dimension, truncated to int by the cast and computed once at class load
     * through the application instance.
     */
    public static final int AVATAR_MAX_SIZE = (int) AppApplication.mAppApplication.getResources().getDimension(R.dimen.avatar_max_size);

    /**
     * 修改登录按钮样式
     *
     * @param loginButton
     * @param mIsButtonEnable
     */
    public static void setButtonStyle(Button loginButton, Boolean mIsButtonEnable) {
        // The Boolean is auto-unboxed here, so a null argument throws NullPointerException.
        // Enabled buttons get the defualt_color fill and disabled ones get button_default, both
        // with a 14-pixel corner radius.
        loginButton.setEnabled(mIsButtonEnable);

        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(14);
        if (mIsButtonEnable) {
            drawable.setColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.defualt_color));
        } else {
            drawable.setColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color
                    .button_default));
        }

        loginButton.setBackground(drawable);
    }

    /**
     * Grey fill with 12-pixel corners plus the disabled state. setEnabledButtonStyle is its
     * counterpart, with the c00bcfb fill and the enabled state.
     */
    public static void setDisabledButtonStyle(Button button) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12);
        drawable.setColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.d3d3d3));
        button.setBackgroundDrawable(drawable);
        button.setEnabled(false);
    }

    public static void setEnabledButtonStyle(Button button) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12);
        drawable.setColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.c00bcfb));
        button.setBackgroundDrawable(drawable);
        button.setEnabled(true);
    }

    /**
     * White fill with a 1-pixel border, and both border and text take the colour string from
     * BaseUtil.getEndColorHex. Color.parseColor throws IllegalArgumentException if that string
     * cannot be parsed, and the enabled state is left as it was.
     */
    public static void setOutlineButtonStyle(Button button) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(12);
        drawable.setColor(ContextCompat.getColor(BaseApplication.getAppContext(), R.color.white));
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(1, Color.parseColor(BaseUtil.getEndColorHex()));//第二个参数为边框颜色
        button.setTextColor(Color.parseColor(BaseUtil.getEndColorHex()));
        button.setBackgroundDrawable(drawable);
    }

    /**
     * 修改登录按钮样式
     *
     * @param loginButton
     * @param mIsButtonEnable
     */
    public static void setButtonBackground(Context context, Button loginButton, Boolean mIsButtonEnable) {
        // Unlike setButtonStyle, the backgrounds come from drawable resources rather than a
        // GradientDrawable built in code, and a null flag throws on unboxing.
        loginButton.setEnabled(mIsButtonEnable);
        if (mIsButtonEnable) {
            loginButton.setBackground(context.getResources().getDrawable(R.drawable.button_able_bg));
        } else {
            loginButton.setBackground(context.getResources().getDrawable(R.drawable.button_enable_bg));
        }
    }

    /**
     * 替换View的背景
     *
     * @param context
     * @param view
     * @param mIsButtonEnable
     */
    public static void setViewBackground(Context context, View view, Boolean mIsButtonEnable, int bgDrawable) {
        // The same bgDrawable is applied whichever way the flag goes, and only the enabled state
        // depends on it.
        view.setEnabled(mIsButtonEnable);
        view.setBackground(context.getResources().getDrawable(bgDrawable));
    }

    /**
     * 设置View在ConstraintLayout中的宽高、约束和边距
     *
     * @param lastId     位于其下方的View的id
     * @param viewId     左侧对齐的View的id
     * @param view
     * @param viewWidth  宽度
     * @param viewHeigh  高度
     */
    public static void setConstraintMargins(int lastId, int viewId, float marginLeft, float marginTop,
                                            float marginRight, float marginBottom, View view,
                                            float viewWidth, float viewHeigh) {
        // Fresh params replace any the view had, so its earlier constraints are lost, and only
        // top-to-bottom of lastId and left-to-left of viewId are set. Each float is truncated, so
        // a margin of 12.7 becomes 12 pixels.
        ConstraintLayout.LayoutParams param = new ConstraintLayout.LayoutParams(
                (int) viewWidth, (int) viewHeigh);
        param.topToBottom = lastId;
        param.leftToLeft = viewId;
        param.setMargins((int) marginLeft, (int) marginTop, (int) marginRight,
                (int) marginBottom);
        view.setLayoutParams(param);

    }

    /**
     * 是否可显示密码
     *
     * @param mPasswordView
     * @param isSeePassword
     */
    public static void bindPasswordToggle(final EditText mPasswordView, ToggleButton isSeePassword) {
        // Starts hidden with the toggle unchecked. setChecked runs before the listener is
        // attached, so this reset does not reach the new listener.
        mPasswordView.setInputType(INPUT_TYPE_PASSWORD);
        isSeePassword.setChecked(false);

        isSeePassword.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mPasswordView.setInputType(INPUT_TYPE_VISIBLE_PASSWORD);
                // The cursor goes to the length of the trimmed text, so with "abc  " it lands at
                // 3, before the trailing spaces.
                mPasswordView.setSelection(mPasswordView.getText().toString().trim().length());
            } else {
                mPasswordView.setInputType(INPUT_TYPE_PASSWORD);
                mPasswordView.setSelection(mPasswordView.getText().toString().trim().length());
            }
        });
    }

    /**
     * Only null and "" count as empty, so " " returns false.
     */
    public static boolean isEmptyString(String s) {
        if (s == null) {
            return true;
        } else if (s.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * 保存bitmap到指定路径
     * @param bitmap
     * @param context
     * @return
     */
    public static File saveBitmapToFile(Bitmap bitmap, Context context) {
        // The name is the current time in milliseconds, so two calls in the same millisecond write
        // to the same file and the second overwrites the first.
        File file =
                new File(FileUtils.createRootPath(context) + "/" + System.currentTimeMillis() + ".jpg");
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // Quality 100 is the highest JPEG setting. On IOException the trace is printed and the
            // same File is returned whether or not its contents were written.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }


    /**
     * 往上弹出动画
     */
    public static void popUpView(View view, float scaleSize, float heightT) {
        // The pivot sits at the bottom centre, so the bottom edge stays in place while scaling and
        // the view grows upward as it rises by heightT.
        view.setPivotY(view.getHeight());
        view.setPivotX(view.getWidth() / 2);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", 1, scaleSize);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", 1, scaleSize);
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(view, "translationY", 0, -heightT);
        // Chaining translation with scaleX, and scaleX with scaleY, makes all three start together
        // over the 300 ms duration.
        animatorSet.play(translationAnim).with(scaleXAnim);
        animatorSet.play(scaleXAnim).with(scaleYAnim);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Reverses popUpView when given the same scaleSize. Scale goes back to 1 and translation runs
     * from wherever it currently is back to 0, with the same bottom-centre pivot.
     */
    public static void popDownView(View view, float scaleSize) {
        view.setPivotY(view.getHeight());
        view.setPivotX(view.getWidth() / 2);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", scaleSize, 1);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", scaleSize, 1);
        ObjectAnimator translationAnim = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0);
        animatorSet.play(translationAnim).with(scaleXAnim);
        animatorSet.play(scaleXAnim).with(scaleYAnim);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Activity activity) {
        // peekDecorView returns null before the window's decor exists, and then nothing is hidden.
        // Otherwise the keyboard attached to the decor's window token is dismissed.
        View v = activity.getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager im = (InputMethodManager) activity.getSystemService
                    (Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
