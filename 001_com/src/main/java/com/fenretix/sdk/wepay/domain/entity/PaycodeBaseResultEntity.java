/*
 * Holds the status, code, cause and error strings shared by the paycode result entities that
 * extend it. The fields keep the raw values given to the constructor, and each getter passes its
 * value through orEmpty on every read, so subclasses reach these values only through the getters.
 */
package com.fenretix.sdk.wepay.domain.entity;

import java.io.Serializable;

import static com.fenretix.utils.extentions.StringX.orEmpty;

public class PaycodeBaseResultEntity implements Serializable {
    private final String status;
    private final String code;
    private final String cause;
    private final String error;

    public PaycodeBaseResultEntity(String status, String code, String cause, String error) {
        this.status = status;
        this.code = code;
        this.cause = cause;
        this.error = error;
    }

    public String getCause() {
        return orEmpty(cause);
    }

    public String getCode() {
        return orEmpty(code);
    }

    public String getError() {
        return orEmpty(error);
    }

    public String getStatus() {
        return orEmpty(status);
    }
}
