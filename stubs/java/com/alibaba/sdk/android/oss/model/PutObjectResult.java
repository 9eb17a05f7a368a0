// Stand-in for the Ali Cloud OSS Android SDK: what the server answered to a put.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
    private final String eTag;
    private final String requestId;
    private final int statusCode;

    public PutObjectResult(String eTag, String requestId, int statusCode) {
        this.eTag = eTag;
        this.requestId = requestId;
        this.statusCode = statusCode;
    }

    public String getETag() {
        return eTag;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
