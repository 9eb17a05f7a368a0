// Stand-in for the GDT (Tencent) ad SDK global settings (com.qq.e.comm.managers.setting.GlobalSetting): values kept for the process.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public class GlobalSetting {
    private static final Map<String, Boolean> convOptimizeInfo = new HashMap<>();
    private static final Map<String, String> extraUserData = new HashMap<>();

    public static synchronized void setConvOptimizeInfo(Map<String, Boolean> info) {
        convOptimizeInfo.putAll(info);
    }

    public static synchronized void setExtraUserData(Map<String, String> data) {
        extraUserData.putAll(data);
    }
}
