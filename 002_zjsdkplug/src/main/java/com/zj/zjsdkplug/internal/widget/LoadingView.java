/*
 * Shows a loading indicator: a horizontal row holding a spinner and the loading text, centered in
 * a full-width frame that wraps its height. All sizes are given in dp and converted with the
 * context's display metrics, so they scale with screen density.
 */
package com.zj.zjsdkplug.internal.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingView extends FrameLayout {

    public LoadingView(@NonNull Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));//matchParent
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The centered row is fixed at 45dp tall and wraps its width, so the spinner and text stay
        // together in the middle.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, displayMetrics);
        LinearLayout containerView = new LinearLayout(context);
        containerView.setOrientation(LinearLayout.HORIZONTAL);
        containerView.setGravity(Gravity.CENTER);
        LayoutParams containerLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        containerLp.gravity = Gravity.CENTER;
        containerView.setLayoutParams(containerLp);
        // Spinner is 25dp square.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, displayMetrics);
        ProgressBar loadingView = new ProgressBar(context);
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        // Start margin of 5dp separates the text from the spinner.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, displayMetrics);
        TextView tipTextView = new TextView(context);
        tipTextView.setText("加载中...");
        tipTextView.setTextSize(13);
        tipTextView.setTextColor(Color.BLACK);
        LayoutParams tipLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipLp.setMarginStart(margin);
        tipTextView.setLayoutParams(tipLp);
        containerView.addView(loadingView);
        containerView.addView(tipTextView);
        addView(containerView);
    }
}
