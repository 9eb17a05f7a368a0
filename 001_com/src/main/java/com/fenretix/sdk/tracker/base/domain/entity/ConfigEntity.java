/*
 * Immutable upload configuration holding a status string and an allowed upload count. A missing
 * count reads as 0, and uploading counts as allowed only when that count is positive.
 */
package com.fenretix.sdk.tracker.base.domain.entity;

import java.io.Serializable;

public class ConfigEntity implements Serializable {

    /**
     * 上传状态
     * 是否允许上埋点, YES ：为允许；NO:为禁止
     */
    private final String uploadStatus;

    /**
     * 上传数量
     * 允许上传的数量
     */
    private final Integer uploadSize;

    public ConfigEntity(String uploadStatus, Integer uploadSize) {
        this.uploadStatus = uploadStatus;
        this.uploadSize = uploadSize;
    }

    public static ConfigEntity newInstance(int max) {
        return new ConfigEntity("YES", max);
    }

    public Integer getUploadSize() {
        Integer uploadSize = this.uploadSize;
        // A null count becomes 0, so callers can compare it without unboxing a null.
        return uploadSize != null ? uploadSize : 0;
    }

    @Override
    public String toString() {
        return "ConfigEntity{" +
                "uploadStatus='" + uploadStatus + '\'' +
                ", uploadSize=" + uploadSize +
                '}';
    }

    /**
     * 判断是否允许上传
     */
    public boolean isAllowUpload() {
        // Only the size decides, and uploadStatus is not checked, so newInstance(0) gives a config
        // that disallows uploads even though its status is YES.
        return getUploadSize() > 0;
    }

    public String getUploadStatus() {
        return this.uploadStatus;
    }
}
