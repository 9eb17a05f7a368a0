// Stand-in for the Pangle (CSJ) ad SDK mediation slot options (com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot).
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.HashMap;
import java.util.Map;

public class MediationAdSlot {
    public final boolean muted;
    public final boolean bidNotify;
    public final boolean splashPreLoad;
    public final boolean splashShakeButton;
    public final Map<String, Object> extraObjects;

    private MediationAdSlot(Builder b) {
        muted = b.muted;
        bidNotify = b.bidNotify;
        splashPreLoad = b.splashPreLoad;
        splashShakeButton = b.splashShakeButton;
        extraObjects = b.extraObjects;
    }

    public static class Builder {
        private boolean muted;
        private boolean bidNotify;
        private boolean splashPreLoad;
        private boolean splashShakeButton;
        private final Map<String, Object> extraObjects = new HashMap<>();

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }

        public Builder setBidNotify(boolean bidNotify) {
            this.bidNotify = bidNotify;
            return this;
        }

        public Builder setSplashPreLoad(boolean preLoad) {
            this.splashPreLoad = preLoad;
            return this;
        }

        public Builder setSplashShakeButton(boolean shake) {
            this.splashShakeButton = shake;
            return this;
        }

        public Builder setExtraObject(String key, Object value) {
            extraObjects.put(key, value);
            return this;
        }

        public MediationAdSlot build() {
            return new MediationAdSlot(this);
        }
    }
}
