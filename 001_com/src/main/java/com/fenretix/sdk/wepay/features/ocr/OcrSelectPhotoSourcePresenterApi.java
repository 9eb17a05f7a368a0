/*
 * Adds two entry points to the shared OCR presenter API: one takes a picked content Uri, the other
 * a file path.
 */
package com.fenretix.sdk.wepay.features.ocr;

import android.net.Uri;

import com.fenretix.sdk.wepay.platform.mvp.annotations.PresenterAPI;

@PresenterAPI
public interface OcrSelectPhotoSourcePresenterApi extends OcrBasicPresenterApi {

    void onHttpUploadOcrFile(Uri uri);

    void onHttpUploadOcrFile(String absolutePath);

}
