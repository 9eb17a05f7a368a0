// Stand-in for the Ali Cloud OSS Android SDK: the handle of an upload running in the background.
package com.alibaba.sdk.android.oss;

import java.util.concurrent.Future;

public class OSSAsyncTask<T> {
    private final Future<T> future;

    OSSAsyncTask(Future<T> future) {
        this.future = future;
    }

    public void cancel() {
        future.cancel(true);
    }

    public boolean isCompleted() {
        return future.isDone();
    }
}
