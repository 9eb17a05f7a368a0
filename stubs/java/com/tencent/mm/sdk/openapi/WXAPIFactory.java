// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served by any registry) factory (com.tencent.mm.sdk.openapi.WXAPIFactory). WeChat itself is not on this device, so the API it
// hands out registers an app id but sends nothing and finds no WeChat answer in an intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                String use = TextUtils.isEmpty(id) ? appId : id;
                if (TextUtils.isEmpty(use)) {
                    return false;
                }
                registered = use;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }

            // Always false here; the real SDK reports whether WeChat is installed.
            @Override
            public boolean isWXAppInstalled() {
                return false;
            }
        };
    }
}
