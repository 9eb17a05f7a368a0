/* Stand-in for part of the closed SenseTime SenseID silent-liveness SDK (AAR + native library, not served by any registry). */
package com.sensetime.senseid.sdk.liveness.silent.type;

/** Processing applied to the chosen face image. */
public final class ImageProcessRule {
    private final ImageCropRule imageCropRule;

    private ImageProcessRule(ImageCropRule imageCropRule) {
        this.imageCropRule = imageCropRule;
    }

    public ImageCropRule getImageCropRule() {
        return imageCropRule;
    }

    public static final class Configure {
        private ImageCropRule imageCropRule;

        public Configure setImageCropRule(ImageCropRule imageCropRule) {
            this.imageCropRule = imageCropRule;
            return this;
        }

        public ImageProcessRule build() {
            return new ImageProcessRule(imageCropRule);
        }
    }
}
