package com.velsanor.talk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that folds to mMaxLines lines when it is longer; the expand view given then shows
 * "全文", and tapping it unfolds the text ("收起" folds it again).
 */
public class CXExpandableTextView extends AppCompatTextView {

    private TextView mExpandTextView;
    private int mMaxLines = Integer.MAX_VALUE;
    private boolean bExpanded;

    public CXExpandableTextView(Context context) {
        super(context);
    }

    public CXExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Without an expand view the text never folds.
     */
    public void setmExpandTextView(TextView expandTextView) {
        mExpandTextView = expandTextView;
        if (mExpandTextView != null) {
            mExpandTextView.setOnClickListener(v -> {
                bExpanded = !bExpanded;
                fold();
            });
        }
    }

    public void setmMaxLines(int maxLines) {
        mMaxLines = maxLines;
        fold();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // New text always starts folded.
        bExpanded = false;
        super.setText(text, type);
        // Line counts exist only after layout, so the folding waits for it.
        post(this::fold);
    }

    private void fold() {
        if (mExpandTextView == null) {
            return;
        }
        // Lifts the limit first so getLineCount gives the full count, not the folded one.
        setMaxLines(Integer.MAX_VALUE);
        // Before the first layout the text counts as short and the expand view is hidden.
        boolean longer = getLayout() != null && getLineCount() > mMaxLines;
        mExpandTextView.setVisibility(longer ? View.VISIBLE : View.GONE);
        if (longer) {
            setMaxLines(bExpanded ? Integer.MAX_VALUE : mMaxLines);
            mExpandTextView.setText(bExpanded ? "收起" : "全文");
        }
    }
}
