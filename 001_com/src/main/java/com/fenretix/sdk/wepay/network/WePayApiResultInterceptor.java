/*
 * Passes the input to WePayApi.handleResultResponse and returns it unchanged; there is no cast, so
 * input of any type reaches the handler.
 */
package com.fenretix.sdk.wepay.network;

import com.fenretix.utils.function.Function;

public final class WePayApiResultInterceptor implements Function {
    public static final WePayApiResultInterceptor INSTANCE = new WePayApiResultInterceptor();

    private WePayApiResultInterceptor() {
    }

    @Override
    public final Object apply(Object obj) {
        WePayApi.handleResultResponse(obj);
        return obj;
    }
}
