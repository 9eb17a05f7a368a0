package com.zj.zjsdkplug.internal.extconfig;

import com.zj.zjsdkplug.internal.config.AdConfigManager;

import org.json.JSONArray;

/** Hands the remote config's extra list to the runtime switches. */
public class ConfigLoader {
    public static void load(JSONArray items) {
        // A null list is accepted, and the switches then stay as they were.
        AdConfigManager.getInstance().load(items);
    }
}
