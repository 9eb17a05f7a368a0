// Stand-in for the GDT (Tencent) ad SDK self-rendered native ad (com.qq.e.ads.nativ.NativeUnifiedADData): an image ad whose texts name its
// placement; binding it to a container counts as an exposure and a click on a bound view as a click.
package com.qq.e.ads.nativ;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.compliance.DownloadConfirmListener;

import java.util.Collections;
import java.util.List;

public class NativeUnifiedADData {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String posId;
    private final int index;
    private NativeADEventListener eventListener;
    private boolean destroyed;

    NativeUnifiedADData(String posId, int index) {
        this.posId = posId;
        this.index = index;
    }

    public String getTitle() {
        return "GDT ad " + (index + 1);
    }

    public String getDesc() {
        return "placement " + posId;
    }

    public String getButtonText() {
        return "View";
    }

    public String getIconUrl() {
        return "";
    }

    public String getImgUrl() {
        return "";
    }

    public List<String> getImgList() {
        return Collections.emptyList();
    }

    /** 1: an image ad. */
    public int getAdPatternType() {
        return 1;
    }

    public boolean isAppAd() {
        return false;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public double getAppPrice() {
        return 0;
    }

    public int getAppScore() {
        return 0;
    }

    public long getDownloadCount() {
        return 0;
    }

    public int getVideoDuration() {
        return 0;
    }

    public int getPictureWidth() {
        return 0;
    }

    public int getPictureHeight() {
        return 0;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.eventListener = listener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams layoutParams, List<View> clickViews, List<View> customClickViews) {
        bind(clickViews);
        bind(customClickViews);
        // Exposure is posted straight after binding, whether or not the container is on screen;
        // the GDT SDK reports it only once the ad is seen.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null && !destroyed) {
                    eventListener.onADExposed();
                }
            }
        });
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams layoutParams, List<View> clickViews) {
        bindAdToView(context, container, layoutParams, clickViews, null);
    }

    private void bind(List<View> views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (eventListener != null && !destroyed) {
                        eventListener.onADClicked();
                    }
                }
            });
        }
    }

    /** An image ad has no video: the media view stays empty and the listener hears nothing. */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
    }
}
