// Stand-in for the IPD DSP ad SDK express ad (com.ipd.dsp.ad.DspNativeExpressAd): its view is a plain placeholder that reports a show
// once attached.
package com.ipd.dsp.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class DspNativeExpressAd extends DspAd {
    private InteractionListener listener;
    private View view;

    public interface InteractionListener {
        void onNativeExpressAdShow();

        void onNativeExpressAdClick();

        void onNativeExpressAdClose();

        void onNativeExpressAdRenderFail(int code, String msg);
    }

    public DspNativeExpressAd(String posId) {
        super(posId);
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    /** The view, made in the given context on the first call; null when none exists yet and no context is given. */
    public View getNativeExpressView(Context context) {
        if (view == null && context != null) {
            TextView text = new TextView(context) {
                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    if (listener != null) {
                        listener.onNativeExpressAdShow();
                    }
                }
            };
            text.setText("IPD ad " + posId);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.WHITE);
            text.setBackgroundColor(Color.rgb(0xC6, 0x28, 0x28));
            text.setMinHeight(120);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNativeExpressAdClick();
                    }
                }
            });
            view = text;
        }
        return view;
    }
}
