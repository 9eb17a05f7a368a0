/*
 * Holds one device's number, description and OS version, and toBean copies them into a
 * CertItemBean in the same order with no null handling or conversion.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.CertItemBean;

import java.io.Serializable;

public class CertItemEntity implements Serializable {

    private final String deviceDesc;
    private final String deviceNo;
    private final String osVersion;

    /**
     * The order here is deviceNo, deviceDesc, osVersion, matching the bean call rather than the
     * alphabetical field declarations.
     */
    public CertItemEntity(String deviceNo, String deviceDesc, String osVersion) {
        this.deviceNo = deviceNo;
        this.deviceDesc = deviceDesc;
        this.osVersion = osVersion;
    }

    public String getDeviceDesc() {
        return deviceDesc;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public CertItemBean toBean() {
        return new CertItemBean(this.deviceNo, this.deviceDesc, this.osVersion);
    }
}
