/*
 * Casts the input to JSONObject, hands it to WePayApi.handleJsonResponse and returns it; input of
 * another type fails with ClassCastException before the handler runs.
 */
package com.fenretix.sdk.wepay.network;

import com.fenretix.utils.function.Function;

import org.json.JSONObject;

public final class WePayApiJsonInterceptor implements Function {
    public static final WePayApiJsonInterceptor INSTANCE = new WePayApiJsonInterceptor();

    private WePayApiJsonInterceptor() {
    }

    @Override
    public final Object apply(Object obj) {
        JSONObject object = (JSONObject) obj;
        WePayApi.handleJsonResponse(object);
        return object;
    }
}
