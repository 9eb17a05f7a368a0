/*
 * Starts animations on views: an endless spin, a one-shot pulse, a rising zoom-in, a two-stage
 * bounce loaded from animation resources, and a wobble that callers run themselves. The spin,
 * zoom-in and bounce helpers return early on a null view and make the view visible first, since a
 * hidden view would not show its animation. The pulse helpers use property animators that change
 * the view's real scale, while the others use view animations that only alter how the view is
 * drawn.
 */
package com.velsanor.talk.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.velsanor.talk.R;
import com.velsanor.talk.app.AppApplication;

public class AnimationHelper {


    /**
     * 开始旋转
     */
    public static void startRotation(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        // The pivot sits at 0.5 of the view's own width and height, so the view spins around its
        // centre. With a linear interpolator and 2000 ms per turn, it turns at a steady 180
        // degrees per second.
        RotateAnimation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.INFINITE);
        animation.setFillAfter(true);
        animation.setStartOffset(10);
        // setAnimation only attaches the animation, so it runs when the view is next drawn rather
        // than at once as startAnimation would.
        view.setAnimation(animation);
    }

    /**
     * 跳动
     */
    public static void startPulse(View target) {
        // The keyframes 1.0, 1.2, 1.2, 1.0 over 1000 ms split into three equal segments: the view
        // grows to 120% in about 333 ms, holds, then shrinks back, so it ends at its original
        // size.
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target,
                "scaleY", 1.0f, 1.2f, 1.2f, 1.0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target,
                "scaleX", 1.0f, 1.2f, 1.2f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleY, scaleX);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(1000);
        set.start();
    }

    /**
     * 放大并上移
     */
    public static void startSlideScale(View view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        // Passing true makes the set's interpolator shared by its children, and the set-wide 1000
        // ms duration overrides each child's duration. The translation to -200 px runs alongside a
        // scale from 0 around the centre, so the view rises 200 px while it zooms in.
        AnimationSet s = new AnimationSet(true);
        final Animation animation = new TranslateAnimation(0, 0, 0, 0 - 200);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.INFINITE);
        s.addAnimation(animation);
        Animation myAnimation_Scale = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        myAnimation_Scale.setRepeatCount(Animation.INFINITE);
        myAnimation_Scale.setRepeatMode(Animation.INFINITE);
        s.addAnimation(myAnimation_Scale);
        s.setDuration(1000);
        s.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
        view.startAnimation(s);//开始上面的动画
    }


    /**
     * 震颤
     */
    public static void startBounce(final View view, final Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        // The animation is loaded with the application context, so no activity is needed, and each
        // callback is forwarded to the caller's listener when one is given.
        Animation animation = AnimationUtils.loadAnimation(AppApplication.getInstance(), com.velsanor.talk.R.anim.back_scale);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
                // When the first resource animation ends, the second one starts on the same view,
                // so the caller's onAnimationEnd fires between the two stages rather than after
                // both.
                view.startAnimation(AnimationUtils.loadAnimation(AppApplication.getInstance(), com.velsanor.talk.R.anim.front_scale));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
        view.startAnimation(animation);
    }


    /**
     * 开始跳动
     */
    public static void startPulseWithListener(View target, Animator.AnimatorListener listener) {
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target,
                "scaleY", 1.0f, 1.2f, 1.2f, 1.0f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target,
                "scaleX", 1.0f, 1.2f, 1.2f, 1.0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleY, scaleX);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.setDuration(1000);
        // The listener is added before start so that it also receives onAnimationStart.
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }


    public static Animation createWobbleAnimation(int times) {
        Animation animation = new RotateAnimation(0, 20,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // CycleInterpolator(times) turns the 0 to 20 degree range into a sine wave, so each 3000
        // ms run swings the view between +20 and -20 degrees, times cycles in all. For example,
        // times 3 gives three full swings per run, one per second, and the run repeats until the
        // animation is cleared.
        animation.setInterpolator(new CycleInterpolator(times));
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(3000);
        return animation;
    }

}
