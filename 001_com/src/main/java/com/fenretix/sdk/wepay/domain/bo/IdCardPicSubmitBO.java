/*
 * Carries both sides of an ID card as base64 strings with their file suffixes, plus the text
 * fields read from the card, as one request that is encrypted by default. Every field is final and
 * set once, and the twelve getters expose the fields read-only. The short constructor forwards all
 * its arguments unchanged with the flag set to true.
 */
package com.fenretix.sdk.wepay.domain.bo;

import java.io.Serializable;

/**
 * 身份证提交
 */
public class IdCardPicSubmitBO extends EncryptionBO implements Serializable {
    /**
     * 用户唯一id 与照片上传保持一致
     */
    private final String requestId;
    /**
     * 住址信息
     */
    private final String address;
    /**
     * 身份证反面base64串
     */
    private final String backBase64;
    /**
     * 身份证反面base64串后缀类型 例：jpg
     */
    private final String backBase64Suffix;
    /**
     * 生日信息
     */
    private final String birthday;
    /**
     * 身份证正面base64串
     */
    private final String frontBase64;
    /**
     * 身份证正面base64串后缀类型 例：jpg
     */
    private final String frontBase64Suffix;
    /**
     * 身份证卡号
     */
    private final String idCardNumber;
    /**
     * 签发机关
     */
    private final String issue;
    /**
     * 民族信息
     */
    private final String nation;
    /**
     * 有效期
     */
    private final String period;
    /**
     * 性别信息
     */
    private final String sex;

    /**
     * @param address           住址信息
     * @param backBase64        身份证反面base64串
     * @param backBase64Suffix  身份证反面base64串后缀类型 例：jpg
     * @param birthday          生日信息
     * @param frontBase64       身份证正面base64串
     * @param frontBase64Suffix 身份证正面base64串后缀类型 例：jpg
     * @param idCardNumber      身份证卡号
     * @param issue             签发机关
     * @param nation            民族信息
     * @param period            有效期
     * @param requestId         用户唯一id 与照片上传保持一致
     * @param sex               性别信息
     */
    public IdCardPicSubmitBO(String requestId, String address, String backBase64, String backBase64Suffix, String birthday,
                             String frontBase64, String frontBase64Suffix, String idCardNumber, String issue, String nation, String period, String sex) {
        // Arguments pass through in the order received: requestId first, then address, back image
        // and suffix, birthday, front image and suffix, number, issuer, nation, period and sex.
        // All are Strings, so swapping two of them still compiles; keep call sites aligned with
        // this order.
        this(true, requestId, address, backBase64, backBase64Suffix, birthday, frontBase64, frontBase64Suffix, idCardNumber, issue, nation, period, sex);
    }

    /**
     * Explicit-flag form; no value is validated, so null or empty strings are stored and later
     * serialized as given.
     */
    public IdCardPicSubmitBO(boolean enableEncrypt, String requestId, String address,
                              String backBase64, String backBase64Suffix,
                              String birthday, String frontBase64,
                              String frontBase64Suffix, String idCardNumber,
                              String issue, String nation, String period, String sex) {
        // Java requires this call first; it fixes the encryption flag, which the subclass cannot
        // change afterwards.
        super(enableEncrypt);
        this.requestId = requestId;
        this.address = address;
        this.backBase64 = backBase64;
        this.backBase64Suffix = backBase64Suffix;
        this.birthday = birthday;
        this.frontBase64 = frontBase64;
        this.frontBase64Suffix = frontBase64Suffix;
        this.idCardNumber = idCardNumber;
        this.issue = issue;
        this.nation = nation;
        this.period = period;
        this.sex = sex;
    }

    /**
     * Each getter returns the stored reference directly, with no copying or formatting.
     */
    public String getAddress() {
        return address;
    }

    public String getBackBase64() {
        return backBase64;
    }

    public String getBackBase64Suffix() {
        return backBase64Suffix;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getFrontBase64() {
        return frontBase64;
    }

    public String getFrontBase64Suffix() {
        return frontBase64Suffix;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getIssue() {
        return issue;
    }

    public String getNation() {
        return nation;
    }

    public String getPeriod() {
        return period;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSex() {
        return sex;
    }

}
