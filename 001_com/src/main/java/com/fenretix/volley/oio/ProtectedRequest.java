/*
 * Read-only view of a request's headers, method, status code, scheme and URI.
 */
package com.fenretix.volley.oio;

import android.net.Uri;

import java.util.Map;

public interface ProtectedRequest {
    Map<String, String> headers();

    String method();

    int statusCode();

    boolean isHttps();

    Uri uri();
}
