// Stand-in for the Baidu mobile ads SDK start-up config (com.baidu.mobads.sdk.api.BDAdConfig): init() reports success when an app id is set.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class BDAdConfig {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String appsid;
    private final BDAdInitListener listener;
    private final Map<String, String> extras;
    private boolean preInitDone;

    public interface BDAdInitListener {
        void success();

        void fail();
    }

    private BDAdConfig(Builder b) {
        appsid = b.appsid;
        listener = b.listener;
        extras = b.extras;
    }

    public void preInit() {
        preInitDone = true;
    }

    public void init() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(appsid)) {
                    listener.fail();
                } else {
                    listener.success();
                }
            }
        });
    }

    public static class Builder {
        private String appsid;
        private BDAdInitListener listener;
        private boolean debug;
        private final Map<String, String> extras = new HashMap<>();

        public Builder putExtraParam(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public Builder setAppsid(String appsid) {
            this.appsid = appsid;
            return this;
        }

        public Builder setBDAdInitListener(BDAdInitListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public BDAdConfig build(Context context) {
            return new BDAdConfig(this);
        }
    }
}
