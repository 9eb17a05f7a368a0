package com.velsanor.talk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list whose header picture grows while the list, at its top, is pulled down, and springs back
 * when released; a pull far enough asks the listener to renew the list. Off unless setbEnable(true).
 */
public class DownZoomRecyclerView extends RecyclerView {

    /**
     * Pull distance, in pixels after halving the finger travel, beyond which a release calls
     * onRenovate. For example, a 500 px drag gives 250, which is over 200.
     */
    private static final float RENOVATE_DISTANCE = 200f;

    public interface RenovateListener {
        void onRenovate();
    }

    private ImageView mImageView;
    private RenovateListener mRenovateListener;
    private boolean bEnable;
    private int mImageHeight;
    /**
     * -1 means no pull is in progress; otherwise it holds the Y at which the list was found at its
     * top.
     */
    private float mStartY = -1;
    private float mPulled;

    public DownZoomRecyclerView(Context context) {
        super(context);
    }

    public DownZoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownZoomRecyclerView setbEnable(boolean enable) {
        bEnable = enable;
        return this;
    }

    public DownZoomRecyclerView setmImageView(ImageView imageView) {
        mImageView = imageView;
        return this;
    }

    public DownZoomRecyclerView setmRenovateListener(RenovateListener listener) {
        mRenovateListener = listener;
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!bEnable || mImageView == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // While the list can still scroll up, touches scroll it, and a pull restarts from
                // wherever the top is reached.
                if (canScrollVertically(-1)) {
                    mStartY = -1;
                    break;
                }
                if (mStartY < 0) {
                    mStartY = e.getY();
                    // The header's height when the pull began, restored on release.
                    mImageHeight = mImageView.getHeight();
                }
                // Half the finger travel, never negative: dragging above the start gives 0 and
                // leaves the move to the list.
                mPulled = Math.max(0, (e.getY() - mStartY) / 2);
                if (mPulled > 0) {
                    setImageHeight((int) (mImageHeight + mPulled));
                    // Consumed so the list does not scroll while the header grows.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a pull that actually started resets the header and may renew.
                if (mStartY >= 0) {
                    setImageHeight(mImageHeight);
                    if (mPulled > RENOVATE_DISTANCE && mRenovateListener != null) {
                        mRenovateListener.onRenovate();
                    }
                }
                mStartY = -1;
                mPulled = 0;
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private void setImageHeight(int height) {
        ViewGroup.LayoutParams params = mImageView.getLayoutParams();
        // A height of 0 or less, such as that of a header not yet laid out when the pull began, is
        // not applied.
        if (params != null && height > 0) {
            params.height = height;
            mImageView.setLayoutParams(params);
        }
    }
}
