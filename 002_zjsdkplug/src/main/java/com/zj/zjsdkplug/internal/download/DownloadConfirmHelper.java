/*
 * Shares one download-confirm listener that builds a DownloadConfirmDialog for the activity, info
 * URL and callback it is given, then shows it. When bit 0x100 is set in the scene value, the
 * dialog gets applySceneFlag() first.
 */
package com.zj.zjsdkplug.internal.download;

import android.app.Activity;
import android.util.Log;

import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.qq.e.comm.compliance.DownloadConfirmListener;

/**
 * @description gdt下载弹窗
 */
public class DownloadConfirmHelper {
    private static final String TAG = "DownloadConfirmHelper";

    /**
     * A single static instance, so every caller registers the same listener.
     */
    public static final DownloadConfirmListener confirmListener = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, int scenes, String confirmInfoUrl, DownloadConfirmCallBack callBack) {
            Log.d(TAG, "scenes:" + scenes + " info url:" + confirmInfoUrl);
            DownloadConfirmDialog mDownloadDialog = new DownloadConfirmDialog(activity, confirmInfoUrl, callBack);
            // bit 0x100 is a flag on top of the real scene value
            if((scenes & 0x100) != 0){
                mDownloadDialog.applySceneFlag();
                // Logs the scene with the flag bit cleared, e.g. 0x105 logs 5.
                Log.d(TAG, "real scenes:" + (scenes & ~0x100));
            }
            mDownloadDialog.show();
        }
    };
}
