/*
 * Presenter contract for the camera screen: store the compressed image bytes first, then save the
 * image and upload it for OCR, with the result reported to a consumer.
 */
package com.fenretix.sdk.wepay.features.ocr;

import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;
import com.fenretix.utils.function.Consumer;

@PresenterAPI
public interface OcrCameraPresenterApi extends OcrBasicPresenterApi {
    /**
     * 保存图片文件后上传OCR图片.
     *
     * @param consumer 上传结果回调
     */
    void onHttpUploadOcrFileWithSaveFile(Consumer<Boolean> consumer);

    /**
     * 设置压缩后的图片字节组.
     *
     * @param compressBitmapBytes 图片字节组
     */
    void setCompressBitmapBytes(byte[] compressBitmapBytes);
}
