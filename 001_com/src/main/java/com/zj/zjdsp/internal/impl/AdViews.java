package com.zj.zjdsp.internal.impl;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zj.zjdsp.internal.model.AdInfo;

/**
 * The plain views a ZjDsp ad shows: its picture with the title under it, and a small labelled
 * button.
 */
public class AdViews {

    /**
     * Glide is bound to the application context, so the image load is not tied to any activity's
     * lifecycle.
     */
    public static LinearLayout card(Context context, AdInfo ad) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundColor(0xFFDDDDDD);
        // The minimum height is in pixels. It keeps a grey box visible before the picture arrives,
        // or when there is none.
        image.setMinimumHeight(200);
        // Without an image address only the grey background shows.
        if (!TextUtils.isEmpty(ad.image)) {
            Glide.with(context.getApplicationContext()).load(ad.image).into(image);
        }
        card.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setText(ad.title);
        title.setTextColor(Color.BLACK);
        title.setPadding(16, 8, 16, 8);
        card.addView(title);
        return card;
    }

    public static TextView button(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        // Semi-transparent black keeps the white text readable over the picture.
        button.setBackgroundColor(0x99000000);
        button.setPadding(20, 8, 20, 8);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    public static FrameLayout.LayoutParams topEnd() {
        return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
    }
}
