package com.velsanor.talk.widget.PatternLockView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velsanor.talk.widget.PatternLockView.listener.OnPatternListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots on which a gesture pattern is drawn with one finger: the dots touched,
 * in order, each at most once. The view shows the pattern as drawn (mode 0) or as wrong (mode 2,
 * in red) until it is cleared.
 */
public class PatternLockView extends View {
    public static final int MODE_CORRECT = 0;
    public static final int MODE_WRONG = 2;

    private static final int DOT_COUNT = 3;

    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Dot> mPattern = new ArrayList<>();
    /**
     * Kept in step with mPattern: a dot is true here exactly when it is in the pattern, which is
     * how add() keeps a dot from being taken twice.
     */
    private final boolean[][] mSelected = new boolean[DOT_COUNT][DOT_COUNT];
    private OnPatternListener mListener;
    private int mViewMode = MODE_CORRECT;
    /**
     * -1 means no finger on the view; onDraw draws the line to the finger only while mFingerX is 0
     * or more.
     */
    private float mFingerX = -1;
    private float mFingerY = -1;

    /** One dot of the grid. */
    public static class Dot {
        private final int row;
        private final int column;

        public Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPathPaint.setStyle(Paint.Style.STROKE);
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        mListener = listener;
    }

    public int getDotCount() {
        return DOT_COUNT;
    }

    /** MODE_CORRECT or MODE_WRONG. */
    public void setViewMode(int mode) {
        mViewMode = mode;
        invalidate();
    }

    public void clearPattern() {
        mPattern.clear();
        for (boolean[] row : mSelected) {
            java.util.Arrays.fill(row, false);
        }
        // Resetting the mode takes a red "wrong" pattern off the screen. onCleared fires even when
        // the pattern was already empty.
        mViewMode = MODE_CORRECT;
        mFingerX = mFingerY = -1;
        invalidate();
        if (mListener != null) {
            mListener.onCleared();
        }
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) DOT_COUNT;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) DOT_COUNT;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    /** The dot whose circle (a third of its cell) holds the point, or null. */
    private Dot hit(float x, float y) {
        // A third of the smaller cell side, e.g. 300 x 300 with no padding: cells of 100, radius
        // 33.3. Centres are 100 apart, so the circles never overlap and the gaps between dots hit
        // nothing.
        float radius = Math.min(cellWidth(), cellHeight()) / 3;
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    // A new Dot is made on every hit and Dot has no equals, so dots must be
                    // compared by row and column, never by identity.
                    return new Dot(row, column);
                }
            }
        }
        return null;
    }

    private void add(Dot dot) {
        // No dot under the finger (null) or a dot already taken is ignored, so a pattern never
        // holds a dot twice.
        if (dot == null || mSelected[dot.row][dot.column]) {
            return;
        }
        if (!mPattern.isEmpty()) {
            // a dot passed over on a straight line between two dots counts too
            Dot last = mPattern.get(mPattern.size() - 1);
            int dRow = dot.row - last.row;
            int dColumn = dot.column - last.column;
            // Both steps in {-2, 0, 2} means a grid dot lies halfway, e.g. (0,0) to (2,2) passes
            // (1,1) and (0,0) to (0,2) passes (0,1). A move such as (0,0) to (1,2) passes none.
            // Both steps can't be 0, since the new dot is untaken and the last one is taken.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                int midRow = last.row + dRow / 2;
                int midColumn = last.column + dColumn / 2;
                // A middle dot already in the pattern is not added again; the line just crosses
                // it.
                if (!mSelected[midRow][midColumn]) {
                    mSelected[midRow][midColumn] = true;
                    mPattern.add(new Dot(midRow, midColumn));
                }
            }
        }
        mSelected[dot.row][dot.column] = true;
        mPattern.add(dot);
        if (mListener != null) {
            // Once per add with a copy of the pattern, the passed-over middle dot included in the
            // same call.
            mListener.onProgress(new ArrayList<>(mPattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a fresh pattern. A finished or wrong one stays shown until
                // then. Unlike clearPattern, this reset does not fire onCleared.
                if (!mPattern.isEmpty() || mViewMode != MODE_CORRECT) {
                    mPattern.clear();
                    for (boolean[] row : mSelected) {
                        java.util.Arrays.fill(row, false);
                    }
                    mViewMode = MODE_CORRECT;
                }
                Dot first = hit(event.getX(), event.getY());
                // onStarted fires only when the touch lands on a dot. A touch that starts between
                // dots can still grow a pattern without it.
                if (first != null && mListener != null) {
                    mListener.onStarted();
                }
                add(first);
                mFingerX = event.getX();
                mFingerY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Points batched into one move event are tested in order, so a fast swipe does not
                // skip dots.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    add(hit(event.getHistoricalX(i), event.getHistoricalY(i)));
                }
                add(hit(event.getX(), event.getY()));
                mFingerX = event.getX();
                mFingerY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // The lift point is hit-tested too. onComplete gets a copy and only fires if at
                // least one dot was taken.
                add(hit(event.getX(), event.getY()));
                mFingerX = mFingerY = -1;
                invalidate();
                if (!mPattern.isEmpty() && mListener != null) {
                    mListener.onComplete(new ArrayList<>(mPattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture throws the pattern away and reports onCleared.
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Red in wrong mode, otherwise blue. Taken dots share the line colour.
        int color = mViewMode == MODE_WRONG ? Color.parseColor("#F44336") : Color.parseColor("#2B7CE9");
        mPathPaint.setColor(color);
        for (int i = 1; i < mPattern.size(); i++) {
            Dot a = mPattern.get(i - 1);
            Dot b = mPattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), mPathPaint);
        }
        if (!mPattern.isEmpty() && mFingerX >= 0) {
            Dot last = mPattern.get(mPattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), mFingerX, mFingerY, mPathPaint);
        }
        // An eighth of the smaller cell side, 1.5 times that when taken, e.g. cell 100: 12.5 and
        // 18.75. It is drawn well inside the 33.3 hit radius.
        float radius = Math.min(cellWidth(), cellHeight()) / 8;
        for (int row = 0; row < DOT_COUNT; row++) {
            for (int column = 0; column < DOT_COUNT; column++) {
                mDotPaint.setColor(mSelected[row][column] ? color : Color.parseColor("#9E9E9E"));
                canvas.drawCircle(centerX(column), centerY(row), mSelected[row][column] ? radius * 1.5f : radius, mDotPaint);
            }
        }
    }
}
