package com.zj.zjsdkplug.internal.request;

/**
 * Answer of a request to the ad server. A failure comes to onFailure; callers that name it onError
 * override that instead, and onFailure hands over to it.
 */
public interface RequestCallback<T> {
    void onSuccess(T result);

    default void onFailure(int code, String msg, Throwable t) {
        onError(code, msg, t);
    }

    /**
     * Empty by default, so a callback that overrides neither method drops failures silently.
     */
    default void onError(int code, String msg, Throwable t) {
    }
}
