/*
 * Turns four raw wallet-safety strings into booleans for a WalletSafetyBean. The entity has no
 * getters, so toBean is the only way to read it.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.WalletSafetyBean;

import java.io.Serializable;

public final class WalletSafetyEntity implements Serializable {

    private final String faceScanSwitch;
    private final String hasFaceScan;
    private final String hasWithoutCode;
    private final String withoutCodeStatus;

    public WalletSafetyEntity(final String faceScanSwitch, final String hasFaceScan, final String hasWithoutCode, final String withoutCodeStatus) {
        this.faceScanSwitch = faceScanSwitch;
        this.hasFaceScan = hasFaceScan;
        this.hasWithoutCode = hasWithoutCode;
        this.withoutCodeStatus = withoutCodeStatus;
    }

    public WalletSafetyBean toBean() {
        // Each match ignores case and is null-safe because the literal is the receiver: "TRUE" or
        // "true" give true, while null or "1" give false; the switches compare against "OPEN"
        // instead. The bean takes hasFaceScan before faceScanSwitch, unlike the field order.
        return new WalletSafetyBean(
                "true".equalsIgnoreCase(hasFaceScan),
                "OPEN".equalsIgnoreCase(faceScanSwitch),
                "true".equalsIgnoreCase(hasWithoutCode),
                "OPEN".equalsIgnoreCase(withoutCodeStatus)
        );
    }
}
