/*
 * Sends one ID card image as base64 with its request id, file suffix and side type for OCR,
 * encrypted by default.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * OCR识别
 */
public class OcrIdentifyBO extends EncryptionBO implements Serializable {

    private final String imageBase64;
    private final String requestId;
    private final String suffix;
    private final String type;

    /**
     * @param imageBase64 用户身份信息base64串
     * @param requestId   用户唯一id 与照片上传保持一致
     * @param suffix      图片后缀名，例：.jpg,前面带“.号”
     * @param type        1 身份证正面 2 身份证反面
     */
    public OcrIdentifyBO(String imageBase64, String requestId, String suffix, String type) {
        this(true, imageBase64, requestId, suffix, type);
    }

    /**
     * The suffix is stored verbatim; the note asks for a leading dot (".jpg"), whereas the suffix
     * example in IdCardPicSubmitBO omits it.
     */
    public OcrIdentifyBO(boolean enableEncrypt, String imageBase64, String requestId, String suffix, String type) {
        super(enableEncrypt);
        this.imageBase64 = imageBase64;
        this.requestId = requestId;
        this.suffix = suffix;
        this.type = type;
    }
}
