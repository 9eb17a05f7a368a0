// Stand-in for the Tencent X5 browser SDK core download listener (com.tencent.smtt.sdk.TbsListener).
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int progress);
}
