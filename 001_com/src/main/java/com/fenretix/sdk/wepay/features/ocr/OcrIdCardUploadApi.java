/*
 * View contract through which the ID card upload presenter shows one side's bitmap in the
 * activity, with the side chosen by take flag.
 */
package com.fenretix.sdk.wepay.features.ocr;

import android.graphics.Bitmap;

import com.fenretix.sdk.wepay.features.AbstractWbxMixinDelegateViewApi;
import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;

@ViewAPI
public interface OcrIdCardUploadApi extends AbstractWbxMixinDelegateViewApi {
    /**
     * 显示OCR对应图片到Image View
     *
     * @param bitmap  待显示Bitmap
     * @param takeFlag 模式值：1为人像面，2为国徽面
     */
    void onDisplayOcrBitmap(Bitmap bitmap, final int takeFlag);
}
