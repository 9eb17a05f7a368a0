package com.velsanor.talk.widget.photoView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * One page of the photo viewer. A single tap reports onTap; dragging the picture moves it with the finger
 * and shrinks it (down to the minimum scale) the further it is pulled down; letting go past the exit
 * distance reports onExit with the drag offset and the view size, otherwise the picture springs back.
 * A long press goes to the view's OnLongClickListener while no drag is running.
 */
public class DragPhotoView extends AppCompatImageView {
    /**
     * In pixels. The shrink reaches its floor at 500 px pulled down, and letting go past half of
     * that, 250 px, exits.
     */
    private static final int MAX_TRANSLATE_Y = 500;
    /**
     * A lift within the tap timeout plus 100 ms counts as a tap, provided no drag or long press
     * came first.
     */
    private static final long TAP_TIMEOUT = ViewConfiguration.getTapTimeout() + 100;

    public interface OnTapListener {
        void onTap(DragPhotoView view);
    }

    public interface OnExitListener {
        void onExit(DragPhotoView view, float translateX, float translateY, float w, float h);
    }

    private final int touchSlop;
    private float downX, downY;
    private long downTime;
    private float translateX, translateY;
    private float scale = 1f;
    private float minScale = 0.5f;
    private boolean touchEvent;
    private boolean longPressed;
    private int mStartPostion;
    private OnTapListener onTapListener;
    private OnExitListener onExitListener;

    public DragPhotoView(Context context) {
        this(context, null);
    }

    public DragPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setOnTapListener(OnTapListener listener) {
        onTapListener = listener;
    }

    public void setOnExitListener(OnExitListener listener) {
        onExitListener = listener;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    /** True while the picture is being dragged. */
    public boolean isTouchEvent() {
        return touchEvent;
    }

    public int getmStartPostion() {
        return mStartPostion;
    }

    public void setmStartPostion(int mStartPostion) {
        this.mStartPostion = mStartPostion;
    }

    /** Called once the exit animation has run: the page is back at rest. */
    public void finishAnimationCallBack() {
        touchEvent = false;
        translateX = 0;
        translateY = 0;
        scale = 1f;
        apply();
    }

    @Override
    public boolean performLongClick() {
        longPressed = true;
        return super.performLongClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                downTime = event.getEventTime();
                longPressed = false;
                // Passing the down on lets the view start its long-press timing. Returning true
                // keeps the rest of the gesture coming here.
                super.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // A drag starts only past the touch slop and only if no long press has fired. Once
                // started, the pending long press is cancelled.
                if (!touchEvent && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) && !longPressed) {
                    touchEvent = true;
                    cancelLongPress();
                    // The parent is kept from intercepting only for a mostly downward drag. A
                    // sideways or upward drag can still be taken by the parent.
                    getParent().requestDisallowInterceptTouchEvent(dy > 0 && Math.abs(dy) > Math.abs(dx));
                }
                if (touchEvent) {
                    translateX = dx;
                    translateY = dy;
                    // Only downward pull shrinks, e.g. dy 250 gives 0.75 and dy 500 or more gives
                    // 0.5. A minScale above 0.5 raises that floor; upward drags keep scale 1.
                    float pulled = Math.min(1f, Math.max(0f, dy) / MAX_TRANSLATE_Y);
                    scale = Math.max(minScale, 1f - pulled * 0.5f);
                    apply();
                    return true;
                }
                return super.onTouchEvent(event);
            }
            case MotionEvent.ACTION_UP:
                if (touchEvent) {
                    // On exit the view is left where it was dragged; finishAnimationCallBack puts
                    // it back.
                    if (translateY > MAX_TRANSLATE_Y / 2f) {
                        if (onExitListener != null) {
                            onExitListener.onExit(this, translateX, translateY, getWidth(), getHeight());
                        }
                    } else {
                        springBack();
                    }
                    return true;
                }
                // The tap returns true only when a tap listener is set; otherwise the lift goes to
                // the default handling.
                if (!longPressed && event.getEventTime() - downTime < TAP_TIMEOUT) {
                    cancelLongPress();
                    if (onTapListener != null) {
                        onTapListener.onTap(this);
                        return true;
                    }
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag springs back like a short one.
                if (touchEvent) springBack();
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    private void springBack() {
        float fromX = translateX, fromY = translateY, fromScale = scale;
        ValueAnimator back = ValueAnimator.ofFloat(1f, 0f);
        back.setDuration(200);
        back.addUpdateListener(animation -> {
            float f = (float) animation.getAnimatedValue();
            translateX = fromX * f;
            translateY = fromY * f;
            // Scale eases from fromScale back to 1, e.g. fromScale 0.75 at f 0.5 gives 0.875.
            scale = 1f - (1f - fromScale) * f;
            apply();
            // The drag flag is cleared only on the last frame, so isTouchEvent stays true while
            // the picture springs back.
            if (f == 0f) touchEvent = false;
        });
        back.start();
    }

    private void apply() {
        setTranslationX(translateX);
        setTranslationY(translateY);
        setScaleX(scale);
        setScaleY(scale);
    }
}
