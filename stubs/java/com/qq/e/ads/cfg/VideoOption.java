// Stand-in for the GDT (Tencent) ad SDK video options (com.qq.e.ads.cfg.VideoOption).
package com.qq.e.ads.cfg;

public class VideoOption {
    public final boolean autoPlayMuted;
    public final int autoPlayPolicy;
    public final boolean detailPageMuted;
    public final boolean enableDetailPage;
    public final boolean enableUserControl;
    public final boolean needCoverImage;
    public final boolean needProgressBar;

    private VideoOption(Builder b) {
        autoPlayMuted = b.autoPlayMuted;
        autoPlayPolicy = b.autoPlayPolicy;
        detailPageMuted = b.detailPageMuted;
        enableDetailPage = b.enableDetailPage;
        enableUserControl = b.enableUserControl;
        needCoverImage = b.needCoverImage;
        needProgressBar = b.needProgressBar;
    }

    public static class Builder {
        private boolean autoPlayMuted = true;
        private int autoPlayPolicy;
        private boolean detailPageMuted;
        private boolean enableDetailPage = true;
        private boolean enableUserControl;
        private boolean needCoverImage = true;
        private boolean needProgressBar = true;

        public Builder setAutoPlayMuted(boolean muted) {
            autoPlayMuted = muted;
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            autoPlayPolicy = policy;
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            detailPageMuted = muted;
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            enableDetailPage = enable;
            return this;
        }

        public Builder setEnableUserControl(boolean enable) {
            enableUserControl = enable;
            return this;
        }

        public Builder setNeedCoverImage(boolean need) {
            needCoverImage = need;
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            needProgressBar = need;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
