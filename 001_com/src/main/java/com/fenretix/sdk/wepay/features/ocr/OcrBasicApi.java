package com.fenretix.sdk.wepay.features.ocr;

import com.fenretix.sdk.wepay.features.AbstractWbxViewApi;
import com.fenretix.sdk.wepay.platform.app.delegate.WbxFailureHandlerActivityDelegate;
import com.fenretix.sdk.wepay.platform.mvp.annotations.ViewAPI;

/**
 * A page that takes or picks an ID card photo for OCR. Take flag 1 is the portrait side, 2 the
 * national emblem side.
 */
@ViewAPI
public interface OcrBasicApi extends AbstractWbxViewApi {

    int TAKE_FLAG_PORTRAIT = 1;
    int TAKE_FLAG_NATIONAL_EMBLEM = 2;

    /**
     * The presenter shows loading and failures through this delegate.
     */
    WbxFailureHandlerActivityDelegate getWbxFailureHandlerActivityDelegate();

    /**
     * The file name an ID card side is kept under, or null for an unknown flag.
     */
    static String getFilenameByFlag(int takeFlag) {
        // Each side always gets the same file name. Any other flag, such as the presenter's -1
        // default, gives null.
        if (takeFlag == TAKE_FLAG_PORTRAIT) {
            return "portrait_face_id_card.jpg";
        } else if (takeFlag == TAKE_FLAG_NATIONAL_EMBLEM) {
            return "national_emblem_id_card.jpg";
        }
        return null;
    }
}
