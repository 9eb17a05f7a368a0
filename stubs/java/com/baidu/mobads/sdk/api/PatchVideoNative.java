// Stand-in for the Baidu mobile ads SDK patch video (com.baidu.mobads.sdk.api.PatchVideoNative): a request puts a plain placeholder into the
// container for a non-empty placement id, then reports loaded, shown and completed.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class PatchVideoNative {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final String placeId;
    private final ViewGroup container;
    private final IPatchVideoNativeListener listener;
    private String appSid;
    private boolean mute;

    public interface IPatchVideoNativeListener {
        void onAdLoad(String materialType);

        void onAdFailed(int code, String message);

        void onAdShow();

        void onAdClick();

        void playCompletion();

        void playError();
    }

    public PatchVideoNative(Context context, String placeId, ViewGroup container, IPatchVideoNativeListener listener) {
        this.context = context;
        this.placeId = placeId;
        this.container = container;
        this.listener = listener;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void setVideoMute(boolean mute) {
        this.mute = mute;
    }

    public void requestAd(RequestParameters parameters) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placeId)) {
                    listener.onAdFailed(BaiduNativeManager.NO_AD, "no ad for an empty placement id");
                    return;
                }
                listener.onAdLoad("video");
                TextView cover = new TextView(context);
                cover.setText("Baidu video " + placeId);
                cover.setGravity(Gravity.CENTER);
                cover.setTextColor(Color.WHITE);
                cover.setBackgroundColor(Color.rgb(0x1F, 0x3A, 0x7A));
                container.removeAllViews();
                container.addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdShow();
                listener.playCompletion();
            }
        });
    }
}
