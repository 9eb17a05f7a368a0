// Stand-in for the IPD DSP ad SDK native ad (com.ipd.dsp.ad.DspNativeAd): an image ad; binding views counts as a show and a tap on one
// as a click.
package com.ipd.dsp.ad;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class DspNativeAd extends DspAd {
    private InteractionListener listener;

    public interface InteractionListener {
        void onNativeAdShow();

        void onNativeAdClick();

        void onNativeAdError(int code, String msg);

        void onDownloadConfirmDialogShow();

        void onDownloadConfirmDialogDismiss();
    }

    public DspNativeAd(String posId) {
        super(posId);
    }

    public String getTitle() {
        return "IPD ad";
    }

    public String getDesc() {
        return "position " + posId;
    }

    public String getImage() {
        return "";
    }

    public String getLogo() {
        return "";
    }

    public boolean isAppAd() {
        return false;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    public void bindAdView(ViewGroup container, List<View> clickViews) {
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        if (listener != null) {
                            listener.onNativeAdClick();
                        }
                    }
                });
            }
        }
        if (listener != null) {
            listener.onNativeAdShow();
        }
    }
}
