/*
 * Passes each value to ApiHandler.handleResponse, then returns that same object unchanged, so the
 * shared singleton acts as a pass-through function.
 */
package com.fenretix.sdk.wepay.network;

import com.fenretix.utils.function.Function;

public final class ApiHandlerInterceptor implements Function {
    public static final ApiHandlerInterceptor INSTANCE = new ApiHandlerInterceptor();

    private ApiHandlerInterceptor() {
    }

    @Override
    public final Object apply(Object obj) {
        ApiHandler.handleResponse(obj);
        return obj;
    }
}
