/*
 * Sends one request either blocking for its response or through listeners, and exposes its request
 * view.
 */
package com.fenretix.volley.oio;

import com.android.volley.Response;

public interface Call<T> {

    /**
     * 同步发送请求
     */
    Response<T> execute();

    /**
     * 异步发送请求
     */
    void execute(Response.Listener<T> listener,
                 Response.ErrorListener errorListener);

    ProtectedRequest request();

}
