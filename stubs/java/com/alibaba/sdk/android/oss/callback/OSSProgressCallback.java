// Stand-in for the Ali Cloud OSS Android SDK: told how much of an upload is sent.
package com.alibaba.sdk.android.oss.callback;

public interface OSSProgressCallback<T> {
    void onProgress(T request, long currentSize, long totalSize);
}
