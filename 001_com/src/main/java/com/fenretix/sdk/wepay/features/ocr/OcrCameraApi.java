package com.fenretix.sdk.wepay.features.ocr;

import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;

/**
 * The OCR camera page.
 */
@ViewAPI
public interface OcrCameraApi extends OcrBasicApi {

    /**
     * Turns the camera preview back on.
     */
    void setEnableForCameraPreview();

    /**
     * Back from the photo result to the camera frame.
     */
    void setDisplayRootLayout();
}
