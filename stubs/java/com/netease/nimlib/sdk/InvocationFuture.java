// Stand-in for the NetEase NIM SDK (no registry serves it): the result of an asynchronous call.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
