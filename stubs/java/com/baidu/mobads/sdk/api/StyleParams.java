// Stand-in for the Baidu mobile ads SDK feed view style (com.baidu.mobads.sdk.api.StyleParams).
package com.baidu.mobads.sdk.api;

import android.graphics.Typeface;

public class StyleParams {
    public final Typeface brandFontTypeFace;
    public final boolean regionClick;
    public final boolean showActionButton;
    public final boolean showDialogFrame;
    public final boolean showDownloadInfo;

    private StyleParams(Builder b) {
        brandFontTypeFace = b.brandFontTypeFace;
        regionClick = b.regionClick;
        showActionButton = b.showActionButton;
        showDialogFrame = b.showDialogFrame;
        showDownloadInfo = b.showDownloadInfo;
    }

    public static class Builder {
        private Typeface brandFontTypeFace;
        private boolean regionClick;
        private boolean showActionButton = true;
        private boolean showDialogFrame;
        private boolean showDownloadInfo;

        public Builder setBrandFontTypeFace(Typeface typeface) {
            brandFontTypeFace = typeface;
            return this;
        }

        public Builder setRegionClick(boolean regionClick) {
            this.regionClick = regionClick;
            return this;
        }

        public Builder setShowActionButton(boolean show) {
            showActionButton = show;
            return this;
        }

        public Builder setShowDialogFrame(boolean show) {
            showDialogFrame = show;
            return this;
        }

        public Builder setShowDownloadInfo(boolean show) {
            showDownloadInfo = show;
            return this;
        }

        public StyleParams build() {
            return new StyleParams(this);
        }
    }
}
