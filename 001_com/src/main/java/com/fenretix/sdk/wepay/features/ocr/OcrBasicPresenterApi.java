package com.fenretix.sdk.wepay.features.ocr;

import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;
import com.fenretix.utils.function.Consumer;

import java.io.File;

/**
 * The presenter side of the OCR pages, shared by the camera page.
 */
@PresenterAPI
public interface OcrBasicPresenterApi {

    /**
     * Which ID card side the page works on ({@link OcrBasicApi#TAKE_FLAG_PORTRAIT} or
     * {@link OcrBasicApi#TAKE_FLAG_NATIONAL_EMBLEM}).
     */
    int getTakeFlag();

    /**
     * Changes the side for later uploads only.
     */
    void setTakeFlag(int takeFlag);

    /**
     * Sends the image for recognition; on success the page ends with the image file and the
     * recognised fields. The consumer (may be null) gets whether it succeeded.
     */
    void onHttpUploadOcrFile(String base64, File imageFile, Consumer<Boolean> consumer);
}
