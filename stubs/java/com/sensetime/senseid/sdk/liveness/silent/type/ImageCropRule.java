/* Stand-in for part of the closed SenseTime SenseID silent-liveness SDK (AAR + native library, not served by any registry). */
package com.sensetime.senseid.sdk.liveness.silent.type;

/** How the face image is cut out of a frame: scale around the face, offsets, on or off. */
public final class ImageCropRule {
    private final int mode;
    private final float scale;
    private int offsetX;
    private int offsetY;
    private boolean crop;

    public ImageCropRule(int mode, float scale) {
        this.mode = mode;
        this.scale = scale;
    }

    public ImageCropRule setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        return this;
    }

    public ImageCropRule setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public ImageCropRule setCrop(boolean crop) {
        this.crop = crop;
        return this;
    }

    public boolean isCrop() {
        return crop;
    }
}
