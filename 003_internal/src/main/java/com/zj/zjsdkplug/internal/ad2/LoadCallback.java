/*
 * Generic load callback with success carrying the result, failure carrying an error string, and
 * finish.
 */
package com.zj.zjsdkplug.internal.ad2;

public interface LoadCallback<T> {

    void onSuccess(T ad);

    void onFailure(String error);

    void onFinish();
}
