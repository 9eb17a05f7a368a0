/*
 * Callbacks for a native ad's show, click and failure. The two download-dialog callbacks have
 * empty defaults, so implementers may skip them.
 */
package com.zj.zjdsp.ad;

import com.zj.zjdsp.ad.assist.ZjDspAdError;

public interface ZjDspNativeAdListener {
    void onAdClicked(ZjDspNativeAd nativeAD);

    public void onAdFail(ZjDspNativeAd nativeAD, ZjDspAdError adError);

    void onAdShow(ZjDspNativeAd nativeAD);

    default void onDownloadConfirmDialogShow() {
    }

    default void onDownloadConfirmDialogDismiss() {
    }
}
