/*
 * Hooks that inspect raw response text as JSON and then convert the parsed element.
 */
package com.fenretix.volley.oio;

import com.google.gson.JsonElement;

public interface ResponseBodyChecker {
    JsonElement beforeResponseJson(ProtectedRequest request, String jsonString) throws Exception;

    JsonElement bodyConvert(JsonElement element) throws Exception;
}
