package com.zj.zjsdkplug.internal.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;

/**
 * Asks the viewer before an ad's app download starts: shows the app's details page (the
 * network's info address) with a download and a cancel button, and gives the answer to the
 * network. A scene flag marks a confirmation the network asked for again.
 */
public class DownloadConfirmDialog {
    private final Activity activity;
    private final String infoUrl;
    private final DownloadConfirmCallBack callBack;
    /**
     * Set by applySceneFlag before show; it changes only the title.
     */
    private boolean sceneFlag;

    public DownloadConfirmDialog(Activity activity, String infoUrl, DownloadConfirmCallBack callBack) {
        this.activity = activity;
        this.infoUrl = infoUrl;
        this.callBack = callBack;
    }

    public void applySceneFlag() {
        sceneFlag = true;
    }

    public void show() {
        // Without a usable activity the download is declined at once, so the network still gets an
        // answer.
        if (activity == null || activity.isFinishing()) {
            if (callBack != null) {
                callBack.onCancel();
            }
            return;
        }
        WebView info = new WebView(activity);
        // A null address leaves the details view blank; both buttons still answer.
        if (infoUrl != null) {
            info.loadUrl(infoUrl);
        }
        new AlertDialog.Builder(activity)
                .setTitle(sceneFlag ? "再次确认下载" : "确认下载")
                .setView(info)
                .setPositiveButton("下载", (d, w) -> {
                    if (callBack != null) {
                        callBack.onConfirm();
                    }
                })
                .setNegativeButton("取消", (d, w) -> {
                    if (callBack != null) {
                        callBack.onCancel();
                    }
                })
                .setOnCancelListener(d -> {
                    if (callBack != null) {
                        callBack.onCancel();
                    }
                })
                .show();
    }
}
