// Stand-in for the Kuaishou ad SDK full-screen video config (com.kwad.sdk.api.KsVideoPlayConfig).
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    public final boolean videoSoundEnable;

    private KsVideoPlayConfig(boolean videoSoundEnable) {
        this.videoSoundEnable = videoSoundEnable;
    }

    public static class Builder {
        private boolean videoSoundEnable;

        public Builder videoSoundEnable(boolean enable) {
            videoSoundEnable = enable;
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig(videoSoundEnable);
        }
    }
}
