// Stand-in for the NetEase NIM SDK (no registry serves it): the result of a call, handed to its callback on the main thread.
package com.netease.nimlib.impl;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;

public class DoneFuture<T> implements AbortableFuture<T> {
    private final T result;
    private final int code;
    private boolean aborted;

    private DoneFuture(T result, int code) {
        this.result = result;
        this.code = code;
    }

    public static <T> DoneFuture<T> ok(T result) {
        return new DoneFuture<>(result, ResponseCode.RES_SUCCESS);
    }

    public static <T> DoneFuture<T> failed(int code) {
        return new DoneFuture<>(null, code);
    }

    public int code() {
        return code;
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (aborted) {
                    return;
                }
                if (code == ResponseCode.RES_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }

    @Override
    public boolean abort() {
        aborted = true;
        return true;
    }
}
