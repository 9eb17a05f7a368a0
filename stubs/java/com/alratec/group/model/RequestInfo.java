// Stand-in for the Octopus ad SDK request info holder: one per process, with one DevInfo after init.
package com.alratec.group.model;

import android.content.Context;

public class RequestInfo {
    private static RequestInfo instance;
    public boolean isInit;
    private DevInfo devInfo;

    public static synchronized RequestInfo getInstance(Context context) {
        if (instance == null) instance = new RequestInfo();
        return instance;
    }

    public void init() {
        devInfo = new DevInfo();
        isInit = true;
    }

    public DevInfo getDevInfo() {
        return devInfo;
    }
}
