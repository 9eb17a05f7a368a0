// Stand-in for the Baidu mobile ads SDK native media view (com.baidu.mobads.sdk.api.XNativeView): render() shows the item's title as a plain
// placeholder and plays through at once; a tap is a click.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class XNativeView extends FrameLayout {
    private final TextView cover;
    private NativeResponse item;
    private INativeVideoListener videoListener;
    private INativeViewClickListener clickListener;
    private boolean mute;

    public interface INativeViewClickListener {
        void onNativeViewClick(XNativeView view);
    }

    public XNativeView(Context context) {
        super(context);
        cover = new TextView(context);
        cover.setGravity(Gravity.CENTER);
        cover.setTextColor(Color.WHITE);
        cover.setBackgroundColor(Color.rgb(0x1F, 0x3A, 0x7A));
        addView(cover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onNativeViewClick(XNativeView.this);
                }
            }
        });
    }

    public void setNativeItem(NativeResponse item) {
        this.item = item;
    }

    public void setNativeVideoListener(INativeVideoListener listener) {
        this.videoListener = listener;
    }

    public void setNativeViewClickListener(INativeViewClickListener listener) {
        this.clickListener = listener;
    }

    public void setVideoMute(boolean mute) {
        this.mute = mute;
    }

    public void render() {
        if (item == null) {
            if (videoListener != null) {
                videoListener.onError();
            }
            return;
        }
        cover.setText(item.getTitle());
        if (videoListener != null) {
            videoListener.onRenderingStart();
            videoListener.onCompletion();
        }
    }
}
