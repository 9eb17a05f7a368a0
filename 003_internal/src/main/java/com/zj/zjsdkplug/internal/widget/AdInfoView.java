package com.zj.zjsdkplug.internal.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;

/**
 * The text part of a full-screen feed video ad, over the bottom of the video: title, description
 * and the ad's button. While the video plays, the texts stay; the button is what the viewer taps.
 */
public class AdInfoView extends LinearLayout {
    private final TextView title;
    private final TextView desc;
    private final TextView button;

    public AdInfoView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setPadding(32, 16, 32, 32);
        title = text(context, 18);
        desc = text(context, 14);
        button = text(context, 16);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(0xFF2E7DFF);
        addView(title);
        addView(desc);
        addView(button);
    }

    private static TextView text(Context context, int sp) {
        TextView t = new TextView(context);
        t.setTextColor(Color.WHITE);
        t.setTextSize(sp);
        t.setPadding(0, 8, 0, 8);
        return t;
    }

    public void bindData(NativeUnifiedADData data) {
        title.setText(data.getTitle());
        desc.setText(data.getDesc());
        String text = data.getButtonText();
        button.setText(text == null || text.isEmpty() ? "查看详情" : text);
    }

    /**
     * The button follows the app download: its progress while downloading, else the ad's text.
     */
    public void refreshStatus(NativeUnifiedADData data) {
        if (data.isAppAd() && data.getProgress() > 0 && data.getProgress() < 100) {
            button.setText(data.getProgress() + "%");
        } else {
            String text = data.getButtonText();
            button.setText(text == null || text.isEmpty() ? "查看详情" : text);
        }
    }

    public List<View> getClickableViews() {
        List<View> views = new ArrayList<>();
        views.add(button);
        return views;
    }

    public void onVideoStart() {
        desc.setVisibility(GONE);
    }

    public void onVideoStop() {
        desc.setVisibility(VISIBLE);
    }
}
