package com.zj.zjdsp.ad;

import android.view.View;
import com.zj.zjdsp.ad.assist.ZjDspAdError;

/**
 * What happens to a ZjDsp full-screen feed video ad once it renders.
 */
public interface ZjDspFeedFullVideoAdListener {
    void onAdShow(View view);

    void onAdClicked(View view, int action);

    void onRenderFail(View view, ZjDspAdError error);

    /**
     * The size the app set on the provider, in dp, or 0 on each side when it set none.
     */
    void onRenderSuccess(View view, float width, float height);

    void onDownloadConfirmDialogShow();

    void onDownloadConfirmDialogDismiss();
}
