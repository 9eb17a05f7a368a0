/*
 * Builds a news list row in code: a text column on the left with a two-line title over a
 * bottom-aligned row of subtitle, time and source, and a rounded square image on the right. bind
 * fills the texts and loads the image with Glide, or hides it when there is no URL. Every size is
 * a multiple of one density-scaled padding unit, so the row keeps its proportions on any screen.
 */
package com.zj.zjsdkplug.internal.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zj.bumptech.glide.Glide;
import com.zj.zjsdkplug.internal.news2.NewsItem;

public class AdItemView extends LinearLayout {

    private final int padding;
    private TextView titleView;
    private TextView subtitleView;
    private TextView sourceView;
    private TextView timeView;
    private RoundedImageView imageView;
    private View divider;

    public AdItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        // padding is 10dp converted to pixels; all sizes below derive from it.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        // Row height is 11 × padding (110dp); minus 10dp top and bottom padding this leaves 90dp,
        // matching the column and image heights.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding * 11));
        initViews(context);
    }

    private void initViews(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(VERTICAL);
        layout.setPadding(0, padding / 2, 0, padding / 2);
        // Width 0 with weight 1 gives the text column all the width left after the 90dp image and
        // its 10dp margins on each side.
        layout.setLayoutParams(new LayoutParams(0, padding * 9, 1));
        addTitleRow(context, layout);
        addView(layout);
        imageView = new RoundedImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams lp2 = new LayoutParams(padding * 9, padding * 9);
        lp2.setMarginStart(padding);
        lp2.setMarginEnd(padding);
        imageView.setLayoutParams(lp2);
        addView(imageView);
    }

    private void addTextViews(Context context, ViewGroup parent) {
        subtitleView = new TextView(context);
        subtitleView.setLines(1);
        subtitleView.setTextColor(0xff999999);
        subtitleView.setTextSize(11);
        subtitleView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        parent.addView(subtitleView);
        timeView = new TextView(context);
        timeView.setGravity(Gravity.CENTER_HORIZONTAL);
        timeView.setLines(1);
        timeView.setTextColor(0xff999999);
        timeView.setTextSize(11);
        // The weighted, centered time view takes the space between subtitle and source, which
        // pushes source to the end of the row.
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        lp.setMarginStart(padding / 2);
        lp.setMarginEnd(padding / 2);
        timeView.setLayoutParams(lp);
        parent.addView(timeView);
        sourceView = new TextView(context);
        sourceView.setTextColor(0xff999999);
        sourceView.setTextSize(11);
        sourceView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        parent.addView(sourceView);
        divider = new View(context);
        // Zero height, so it draws nothing; while VISIBLE or INVISIBLE it reserves 90dp of width
        // plus margins in the bottom row.
        LayoutParams lp3 = new LayoutParams(padding * 9, 0);
        lp3.setMarginStart(padding);
        lp3.setMarginEnd(padding);
        divider.setLayoutParams(lp3);
        parent.addView(divider);
    }

    private void addTitleRow(Context context, ViewGroup parent) {
        titleView = new TextView(context);
        // Adds 5dp between the two title lines.
        titleView.setLineSpacing(padding / 2F, 1);
        titleView.setLines(2);
        titleView.setTextColor(0xff666666);
        titleView.setTextSize(16);
        titleView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        parent.addView(titleView);
        LinearLayout layout = new LinearLayout(context);
        // Fills the height left below the title and aligns its children to the bottom, so the
        // subtitle, time and source row sits at the foot of the column.
        layout.setGravity(Gravity.BOTTOM);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addTextViews(context, layout);
        parent.addView(layout);
    }

    public void bind(NewsItem item) {
        titleView.setText(item.title);
        subtitleView.setText(item.subtitle);
        timeView.setText(item.time);
        sourceView.setText(item.source);
        // isEmpty is true for null or empty URLs. With an image the spacer is removed; without one
        // the image is gone and the spacer stays INVISIBLE, keeping its width so the source text
        // stops short of the row's right edge.
        if (!TextUtils.isEmpty(item.imageUrl)) {
            imageView.setVisibility(View.VISIBLE);
            divider.setVisibility(View.GONE);
            Glide.with(getContext()).load(item.imageUrl)
                    .centerCrop().into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
            divider.setVisibility(View.INVISIBLE);
        }
    }
}
