/*
 * Mutable result object that gathers a verification outcome: a success flag, order number,
 * business code, token, redirect URL and error message, plus nested detail, risk, callback and
 * credential objects. Each field has one setter and one getter with no checks, so callers may fill
 * it in any order, and unset fields read as null or false.
 */
package com.tencent.cloud.huiyansdkface.facelight.api.model;

import com.tencent.cloud.huiyansdkface.facelight.net.model.result.RiskInfo;

public class VerifyResult {
    /**
     * Defaults to false, so a result whose flag was never set reads as a failure.
     */
    private boolean success;
    private String orderNo;
    private String bizCode;
    private String token;
    private String redirectUrl;
    private String errorMsg;
    /**
     * The setters for this field and the other object fields store the caller's own instance, so
     * later changes to that object show through this result.
     */
    private VerifyDetail extraInfo;
    private RiskInfo riskInfo;
    private ResultCallbackInfo callback;
    private Credentials credentials;

    public Credentials getCredentials() {
        return credentials;
    }

    public void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public void setCallback(ResultCallbackInfo callback) {
        this.callback = callback;
    }

    public void setExtraInfo(VerifyDetail extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setRiskInfo(RiskInfo riskInfo) {
        this.riskInfo = riskInfo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ResultCallbackInfo getCallback() {
        return callback;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getToken() {
        return token;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public RiskInfo getRiskInfo() {
        return riskInfo;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public VerifyDetail getExtraInfo() {
        return extraInfo;
    }

    public String getBizCode() {
        return bizCode;
    }

    public boolean isSuccess() {
        return success;
    }

}
