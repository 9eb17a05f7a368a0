// Stand-in for the Tencent Cloud face-verify SDK's ResultCallbackInfo (closed vendor SDK): why a step failed.
package com.tencent.cloud.huiyansdkface.facelight.api.model;

public class ResultCallbackInfo {
    private String domain;
    private String code;
    private String description;
    private String reason;

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
