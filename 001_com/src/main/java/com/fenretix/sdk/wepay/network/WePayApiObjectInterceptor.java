/*
 * Passes the input to WePayApi.handleResponse and returns it unchanged; unlike the JSON variant
 * there is no cast, so input of any type reaches the handler.
 */
package com.fenretix.sdk.wepay.network;

import com.fenretix.utils.function.Function;

public final class WePayApiObjectInterceptor implements Function {
    public static final WePayApiObjectInterceptor INSTANCE = new WePayApiObjectInterceptor();

    private WePayApiObjectInterceptor() {
    }

    @Override
    public final Object apply(Object obj) {
        WePayApi.handleResponse(obj);
        return obj;
    }
}
