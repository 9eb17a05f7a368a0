/*
 * Marker view contract that adds nothing to OcrBasicApi.
 */
package com.fenretix.sdk.wepay.features.ocr;

import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;

@ViewAPI
public interface OcrSelectPhotoSourceApi extends OcrBasicApi {

}
