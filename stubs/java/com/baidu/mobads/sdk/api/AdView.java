// Stand-in for the Baidu mobile ads SDK banner view (com.baidu.mobads.sdk.api.AdView): its request (callRequest, also reached by reflection)
// fills it with a plain placeholder for a non-empty placement id, then reports ready; it reports shown once placed in a window.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class AdView extends RelativeLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String placeId;
    private AdViewListener listener;
    private String appSid;

    public AdView(Context context, String placeId) {
        super(context);
        this.placeId = placeId;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    private void callRequest() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placeId)) {
                    listener.onAdFailed("no ad for an empty placement id");
                    return;
                }
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText("Baidu banner " + placeId);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(Color.rgb(0x31, 0x5E, 0xC9));
                text.setMinHeight(100);
                addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick(new JSONObject());
                    }
                });
                listener.onAdReady(AdView.this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onAdShow(new JSONObject());
        }
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
