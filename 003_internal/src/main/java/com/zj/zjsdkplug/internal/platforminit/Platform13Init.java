package com.zj.zjsdkplug.internal.platforminit;

import com.zj.zjsdkplug.internal.util.ZjLogger;

/**
 * Platform 13 (Yw tasks) has no SDK; its task list is read with the app id and key kept in the platform config.
 */
public class Platform13Init {

    public static void init(String appId, String appKey) {
        // Nothing is started. The app id is only logged.
        ZjLogger.logInfoGated("init", "yw " + appId);
    }
}
