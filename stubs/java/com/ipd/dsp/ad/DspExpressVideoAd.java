// Stand-in for the IPD DSP ad SDK express video (draw) ad (com.ipd.dsp.ad.DspExpressVideoAd): render builds a plain placeholder view and
// reports render success and a show.
package com.ipd.dsp.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class DspExpressVideoAd extends DspAd {
    private InteractionListener listener;

    public interface InteractionListener {
        void onExpressVideoRenderSuccess(View view);

        void onExpressVideoRenderFail(int code, String msg);

        void onExpressVideoAdShow();

        void onExpressVideoAdClick();

        void onExpressVideoPlayError(int code, String msg);

        void onDownloadConfirmDialogShow();

        void onDownloadConfirmDialogDismiss();
    }

    public DspExpressVideoAd(String posId) {
        super(posId);
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void render(Activity activity) {
        if (listener == null) {
            return;
        }
        if (activity == null) {
            listener.onExpressVideoRenderFail(10003, "no activity to render in");
            return;
        }
        TextView text = new TextView(activity);
        text.setText("IPD video ad " + posId);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExpressVideoAdClick();
            }
        });
        listener.onExpressVideoRenderSuccess(text);
        listener.onExpressVideoAdShow();
    }
}
