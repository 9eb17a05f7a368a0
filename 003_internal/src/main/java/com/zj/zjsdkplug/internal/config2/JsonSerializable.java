/*
 * Common contract for config types that can write themselves as a JSONObject.
 */
package com.zj.zjsdkplug.internal.config2;

import org.json.JSONObject;

public interface JsonSerializable {
	JSONObject toJson();
}
