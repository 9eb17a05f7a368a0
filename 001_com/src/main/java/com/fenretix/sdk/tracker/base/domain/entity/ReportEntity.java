/*
 * Server reply to a report upload, holding only the status string that the upload policy compares
 * with SUCCESS.
 */
package com.fenretix.sdk.tracker.base.domain.entity;

import java.io.Serializable;

/**
 * 上埋点，返回对象
 */
public class ReportEntity implements Serializable {

    private final String status;

    public ReportEntity(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
