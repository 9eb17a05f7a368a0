// Stand-in for the GDT (Tencent) ad SDK version probe (com.qq.e.comm.managers.status.SDKStatus).
package com.qq.e.comm.managers.status;

public class SDKStatus {
    /**
     * A fixed text here; the GDT SDK returns its real version.
     */
    public static String getIntegrationSDKVersion() {
        return "4.0-standin";
    }
}
