package com.zj.zjsdkplug.internal.platforminit;

import com.zj.zjsdkplug.internal.util.ZjLogger;

/**
 * Platform 9 (the plug-in's own H5 pages) has no SDK; its app id travels in each item config.
 */
public class Platform9Init {

    public static void init(String appId) {
        // Nothing is started. The app id is only logged.
        ZjLogger.logInfoGated("init", "h5 " + appId);
    }
}
