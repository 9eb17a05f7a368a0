/*
 * Transforms a response's JSON element, given the request it belongs to.
 */
package com.fenretix.volley.oio;

import com.google.gson.JsonElement;

public interface RewriteResponseBody {
    JsonElement onResponseJson(ProtectedRequest request, JsonElement element) throws Exception;
}
