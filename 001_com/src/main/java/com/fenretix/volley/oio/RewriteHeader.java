/*
 * Supplies a sorted map of header names to values.
 */
package com.fenretix.volley.oio;

import java.util.TreeMap;

public interface RewriteHeader {
    TreeMap<String, String> getHeaders();
}
