// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry) API (com.tencent.mm.sdk.openapi.IWXAPI).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean isWXAppInstalled();
}
