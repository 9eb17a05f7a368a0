// Stand-in for the Pangle (PAG) ad SDK native ad content (com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData): an image ad.
package com.bytedance.sdk.openadsdk.api.nativeAd;

public class PAGNativeAdData {
    public enum PAGNativeMediaType {
        PAGNativeMediaTypeImage, PAGNativeMediaTypeVideo
    }

    private final String placementId;

    PAGNativeAdData(String placementId) {
        this.placementId = placementId;
    }

    public String getTitle() {
        return "Pangle ad";
    }

    public String getDescription() {
        return "placement " + placementId;
    }

    public String getButtonText() {
        return "View";
    }

    public PAGImageItem getIcon() {
        return new PAGImageItem("");
    }

    public PAGNativeMediaType getMediaType() {
        return PAGNativeMediaType.PAGNativeMediaTypeImage;
    }

    /** An image ad has no media view. */
    public PAGMediaView getMediaView() {
        return null;
    }
}
