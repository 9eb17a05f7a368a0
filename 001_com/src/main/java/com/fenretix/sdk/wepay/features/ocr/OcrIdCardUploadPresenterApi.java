/*
 * Presenter contract for the ID card upload page: the view stores and reads back each side's image
 * path and OCR result, then starts the upload.
 */
package com.fenretix.sdk.wepay.features.ocr;

import com.fenretix.sdk.wepay.domain.bean.OcrResultBean;
import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;

@PresenterAPI
public interface OcrIdCardUploadPresenterApi {

    String getNationalEmblemImageFilePath();

    OcrResultBean getNationalEmblemOcrResultBean();

    String getPortraitImageFilePath();

    OcrResultBean getPortraitOcrResultBean();

    /**
     * Submits both sides; it needs both images decoded and both OCR results set first.
     */
    void onHttpOcrIdCardUpload();

    /**
     * A non-empty path also starts decoding that side's image for display.
     */
    void setNationalEmblemImageFilePath(String nationalEmblemImageFilePath);

    void setPortraitImageFilePath(String portraitImageFilePath);

    void setNationalEmblemOcrResultBean(OcrResultBean bean);

    void setPortraitOcrResultBean(OcrResultBean bean);

}
