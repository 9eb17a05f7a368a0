package com.zj.zjsdkplug.internal.config;

/** The two stored connection flags (ConfigManager.DeltaFlags) under the name the platform config uses. */
public class FlagsHolder {
    public static final class Holder {
        public static ConfigManager.DeltaFlags getInstance() {
            // This returns the same shared object as ConfigManager.DeltaFlags.getInstance().
            return ConfigManager.DeltaFlags.getInstance();
        }
    }
}
