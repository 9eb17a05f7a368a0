/*
 * Drives the label of a verification-code button through a countdown: each tick shows the
 * remaining whole seconds and blocks clicks, onFinish re-enables it with retry text and colour,
 * and resetCountdown cancels early and restores the initial text. Every view change is skipped
 * when textView is null, and context is used only to resolve colours.
 */
package com.velsanor.talk.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.velsanor.talk.R;

/**
 * A countdown timer that displays the remaining time in a TextView.
 */
public class CodeCountdownTimer extends CountDownTimer {
    private TextView textView; // 用于显示倒计时的TextView
    Context context;

    /**
     * 构造函数
     * @param textView 用于显示倒计时的TextView
     * @param millisInFuture 倒计时的总时间，以毫秒为单位
     * @param countDownInterval 倒计时间隔，以毫秒为单位
     */
    public CodeCountdownTimer(TextView textView, long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
        this.context = context;
    }

    /**
     * 倒计时结束时执行的操作
     */
    @Override
    public void onFinish() {
        // The two-argument constructor leaves textView and context null, so these guards let such
        // a timer run without touching any view.
        if (textView != null) {
            textView.setText("重新获取");
            textView.setClickable(true);
            textView.setTextColor(ContextCompat.getColor(context, R.color.bt_change));
        }
    }

    // 从外部重置倒计时
    public void resetCountdown() {
        cancel(); // 取消当前的倒计时
        if (textView != null) {
            textView.setText("获取验证码");
            textView.setClickable(true);
            textView.setTextColor(ContextCompat.getColor(context, R.color.bt_default));
        }
    }

    /**
     * 每次倒计时间隔时执行的操作
     * @param millisUntilFinished 剩余时间
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (textView != null) {
            // Clicks stay disabled while counting; integer division truncates, so 59,400 ms
            // remaining displays 59 and the last tick below 1,000 ms displays 0.
            textView.setClickable(false);
            // 将剩余时间转换为秒数并显示在TextView中
            textView.setText("重新获取(" + millisUntilFinished / 1000 + ")");
            textView.setTextColor(ContextCompat.getColor(context, R.color.bt_default));
        }
    }

    // 构造函数，传入总时间和时间间隔
    public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
        // Leaves textView and context null, so onTick, onFinish and resetCountdown only run or
        // cancel the timer and change no view.
        super(millisInFuture, countDownInterval);
    }

}
