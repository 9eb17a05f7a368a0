// Stand-in for the Octopus ad SDK initialiser: keeps the app id and the download setting; nothing is fetched.
package com.alratec.group.manager;

import android.content.Context;

import com.alratec.group.model.RequestInfo;

public class SdkInitializer {
    private static final SdkInitializer INSTANCE = new SdkInitializer();
    private String appId;
    private boolean downloadDirect;

    public static SdkInitializer getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, String oaid) {
        this.appId = appId;
        RequestInfo info = RequestInfo.getInstance(context.getApplicationContext());
        if (!info.isInit) info.init();
        if (oaid != null && info.getDevInfo() != null) info.getDevInfo().setOaid(oaid);
    }

    public String getAppId() {
        return appId;
    }

    public void setDownloadDirect(boolean downloadDirect) {
        this.downloadDirect = downloadDirect;
    }

    public boolean isDownloadDirect() {
        return downloadDirect;
    }
}
