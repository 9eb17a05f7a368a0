// Stand-in for the GDT (Tencent) ad SDK banner view (com.qq.e.ads.banner2.UnifiedBannerView): loadAD() fills it with a plain placeholder
// for a non-empty placement id (received, then exposed) and answers "no ad" for an empty one.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.compliance.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String posId;
    private final UnifiedBannerADListener listener;
    private int refresh;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Stored only: this stub never loads again, unlike the GDT banner, which rotates to a new ad
     * at this interval.
     */
    public void setRefresh(int seconds) {
        this.refresh = seconds;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
    }

    public void loadAD() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5004, "no ad for an empty placement id"));
                    return;
                }
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText("GDT banner " + posId);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(Color.rgb(0x2E, 0x6B, 0xC6));
                text.setMinHeight(100);
                addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onADClicked();
                    }
                });
                listener.onADReceive();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
