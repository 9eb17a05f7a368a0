/*
 * Common contract for config objects that write themselves out as a JSON object.
 */
package com.zj.zjsdkplug.internal.config;

import org.json.JSONObject;

public interface JsonSerializable {
    JSONObject toJson();
}
