/*
 * Rewrites a request's JSON element into the body text to send.
 */
package com.fenretix.volley.oio;

import com.google.gson.JsonElement;

public interface RewriteRequestBody {
    String onRequestJsonElement(ProtectedRequest request, JsonElement json);
}
