package com.zj.zjsdkplug.internal.webconfig;

/** The runtime switches (config.AdConfigManager) under the names the web pages and loaders use. */
public class WebViewConfig {
    public static final class AdConfigManager {
        public static com.zj.zjsdkplug.internal.config.AdConfigManager getInstance() {
            return com.zj.zjsdkplug.internal.config.AdConfigManager.getInstance();
        }
    }

    public static final class InstanceHolder {
        public static com.zj.zjsdkplug.internal.config.AdConfigManager getInstance() {
            return com.zj.zjsdkplug.internal.config.AdConfigManager.getInstance();
        }
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public com.zj.zjsdkplug.internal.config.AdConfigManager getCfg() {
            return com.zj.zjsdkplug.internal.config.AdConfigManager.getInstance();
        }
    }
}
