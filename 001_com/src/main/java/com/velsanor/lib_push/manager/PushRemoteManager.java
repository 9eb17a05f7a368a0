package com.velsanor.lib_push.manager;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.velsanor.lib_push.config.PushConfig;

/**
 * Registers the app with the push service of the phone's maker, when the app has keys for it.
 */
public class PushRemoteManager {

    public void init(Application application, PushConfig config) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        // OPPO, OnePlus and realme phones all use HeytapPush. It is started only when key and
        // secret are both set; other makers get nothing. A null config throws.
        if ((maker.contains("oppo") || maker.contains("oneplus") || maker.contains("realme"))
                && !TextUtils.isEmpty(config.getOppoAppKey()) && !TextUtils.isEmpty(config.getOppoAppSecret())) {
            HeytapPushManager.init(application, false);
        }
    }
}
