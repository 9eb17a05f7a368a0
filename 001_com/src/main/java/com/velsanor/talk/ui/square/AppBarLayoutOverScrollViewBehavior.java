/*
 * Lets an AppBarLayout be pulled past its laid-out height by enlarging a child view tagged
 * "overScroll" and lowering the bar's bottom edge, then springs back when the nested scroll ends.
 * onLayoutChild finds the tagged view once and records the resting heights. onNestedPreScroll
 * sends qualifying drags to scale, which accumulates the pull in mTotalDy and derives mLastScale
 * and mLastBottom. onStopNestedScroll calls recovery, which either animates back from those values
 * or snaps back, depending on isAnimate.
 */
package com.velsanor.talk.ui.square;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarLayoutOverScrollViewBehavior extends AppBarLayout.Behavior {
    private View mTargetView;
    private int mParentHeight;
    private float mTotalDy;
    private float mLastScale;
    private int mLastBottom;
    private int mTargetViewHeight;
    /**
     * Set true at the start of every nested scroll and cleared by a fling with velocityY above
     * 100; recovery reads it to choose between animating and snapping back.
     */
    private boolean isAnimate;
    /** 松手后高度回弹至原高度时间显示 */
    private static final int ANIMATE_DURATION = 200;
    /**
     * Accumulated pull in pixels that adds 1.0 to the scale, so a 519 px pull doubles the target
     * view's size.
     */
    private static final float TARGET_HEIGHT = 519.f;
    private static final String TAG = "overScroll";

    public AppBarLayoutOverScrollViewBehavior() {
    }

    public AppBarLayoutOverScrollViewBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs both views already laid out, because it records their current heights as the resting
     * values; setClipChildren(false) lets the enlarged view draw outside the bar.
     */
    private void initial(final AppBarLayout abl) {
        abl.setClipChildren(false);
        mParentHeight = abl.getHeight();
        mTargetViewHeight = mTargetView.getHeight();
    }

    private void recovery(final AppBarLayout abl) {
        if (mTotalDy > 0) {
            mTotalDy = 0;
            if (isAnimate) {
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(mLastScale, 1.0f).setDuration(ANIMATE_DURATION);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        ViewCompat.setScaleX(mTargetView, value);
                        ViewCompat.setScaleY(mTargetView, value);
                        // Interpolates linearly from the last stretched bottom to the resting one:
                        // with mLastBottom 530, mParentHeight 500 and fraction 0.5 the bottom is
                        // 515, and it reaches 500 at the end.
                        float newBottom = mLastBottom - (mLastBottom - mParentHeight) * animation.getAnimatedFraction();
                        abl.setBottom((int) newBottom);
                    }
                });
                valueAnimator.start();
            } else {
                ViewCompat.setScaleX(mTargetView, 1.0f);
                ViewCompat.setScaleY(mTargetView, 1.0f);
                abl.setBottom(mParentHeight);
            }

        }
    }

    private void scale(final AppBarLayout abl, View target, int dy) {
        mTotalDy += -dy;
        // Example: dy -104 with mTargetViewHeight 300 gives mTotalDy 104, a scale of about 1.2 and
        // a bottom of mParentHeight + 30. The clamp keeps the scale at 1 when pushing back drives
        // mTotalDy below zero.
        float scale = 1.f + mTotalDy / TARGET_HEIGHT;
        mLastScale = Math.max(1.0f, scale);
        ViewCompat.setScaleX(mTargetView, mLastScale);
        ViewCompat.setScaleY(mTargetView, mLastScale);
        mLastBottom = mParentHeight + (int) ((mLastScale - 1.0f) * (mTargetViewHeight / 2));
        abl.setBottom(mLastBottom);
        // Nothing is written to consumed; resetting the target's scroll keeps the content pinned
        // while the bar stretches.
        target.setScrollY(0);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout abl, int layoutDirection) {
        boolean handled = super.onLayoutChild(parent, abl, layoutDirection);
        if (mTargetView == null) {
            mTargetView = parent.findViewWithTag(TAG);
            if (mTargetView != null) {
                initial(abl);
            }
        }
        return handled;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        if (velocityY > 100) {
            isAnimate = false;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        // Stretches on downward pulls once the bar is at or beyond its resting bottom, and on
        // upward drags only while it is still stretched; every other drag gets the normal collapse
        // and expand handling.
        if (abl != null && ((dy < 0 && abl.getBottom() >= mParentHeight) || (dy > 0 && abl.getBottom() > mParentHeight))) {
            scale(abl, target, dy);
        } else {
            super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        isAnimate = true;
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        recovery(abl);
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
    }

}
