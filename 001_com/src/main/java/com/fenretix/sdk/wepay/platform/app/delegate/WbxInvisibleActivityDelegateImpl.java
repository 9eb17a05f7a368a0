/*
 * Makes an activity's window see-through and fades in a shadow backdrop. On create it lets content
 * draw behind a transparent status bar, clears the decor background, then animates it from
 * transparent to the shadow color. On finish, and when an exit transition is overridden, the
 * background is cleared again at once. The activity is held from create to destroy, and the
 * running animator is cancelled on destroy.
 */
package com.fenretix.sdk.wepay.platform.app.delegate;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.utlis.ShadowColor;
import com.google.android.material.animation.ArgbEvaluatorCompat;

@ScanField
public class WbxInvisibleActivityDelegateImpl extends WbxActivityLifecycleDelegateAdapter implements WbxInvisibleActivityDelegate {

    private Activity mActivity;
    private ObjectAnimator argbAnimator;
    /**
     * Read in onActivityCreated, so setShadowColorBeginCreated has to be called before then.
     */
    private ShadowColor mShadowColor = ShadowColor.P50;

    private void onInvasionStatusBar(Window window) {

        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS need API 21; the flag is what
        // makes the status bar color apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            int flags = window.getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(flags);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    public ObjectAnimator getDecorViewBackgroundColorAnim(int[] value) {

        // Needs mActivity, so it only works between onActivityCreated and onActivityDestroyed.
        // ArgbEvaluatorCompat blends alpha, red, green and blue separately, whereas the default
        // int evaluator would interpolate the packed value and pass through unrelated colors.
        ObjectAnimator argbAnimator = ObjectAnimator.ofInt(mActivity.getWindow().getDecorView(), "backgroundColor", value);
        argbAnimator.setDuration(mActivity.getResources().getInteger(android.R.integer.config_shortAnimTime));
        argbAnimator.setEvaluator(ArgbEvaluatorCompat.getInstance());
        return argbAnimator;
    }

    @Override
    public ShadowColor getShadowColor() {
        return mShadowColor;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        this.mActivity = activity;

        onInvasionStatusBar(activity.getWindow());
        activity.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        argbAnimator = getDecorViewBackgroundColorAnim(new int[]{Color.TRANSPARENT, mShadowColor.getColor()});
        // The fade starts after one short-animation interval and then lasts another.
        argbAnimator.setStartDelay(activity.getResources().getInteger(android.R.integer.config_shortAnimTime));
        argbAnimator.start();
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

        if (argbAnimator != null) {
            argbAnimator.cancel();
            argbAnimator = null;
        }

        mActivity = null;
    }

    @Override
    public void onActivityFinish(@NonNull final Activity activity) {

        activity.runOnUiThread(() -> activity.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT));
    }

    @Override
    public void onActivityOverridePendingTransition(@NonNull final Activity activity, int enterAnim, int exitAnim) {

        // An exitAnim of 0 means no exit animation was given, so the background is left as it is.
        if (exitAnim != 0) {

            activity.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void setShadowColorBeginCreated(ShadowColor shadowColor) {

        this.mShadowColor = shadowColor;
    }
}
