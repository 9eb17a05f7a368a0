/*
 * Immutable snapshot of the wallet user's identity and device details: id card description,
 * picture status, validity and type, name description, nationality, merchant and wallet ids, a
 * version, a device number and a merchant status. Every value is set in the constructor and read
 * through getters, with no parsing or checks.
 */
package com.fenretix.sdk.wepay.domain.bean;

public final class UserInfoResultBean {

    private final String idCardNoDesc;
    /**
     * Kept as text, not a boolean, so callers compare the string value themselves.
     */
    private final String isRoot;
    private final String nationality;
    private final String idCardValidity;
    private final String idCardPicStatus;
    private final String idCardType;
    private final String merchantId;
    private final MerchantStatus status;
    private final String nameDesc;
    private final String walletId;
    private final String version;
    private final String deviceNo;

    /**
     * The parameters follow a mostly alphabetical order unlike the fields, and eleven of the
     * twelve are Strings, so a misplaced argument still compiles; match them by position with
     * care.
     */
    public UserInfoResultBean(String deviceNo, String idCardNoDesc, String idCardPicStatus, String idCardValidity,
                              String idCardType, String isRoot, String merchantId, String nameDesc, String nationality,
                              MerchantStatus status, String version, String walletId) {
        this.deviceNo = deviceNo;
        this.idCardNoDesc = idCardNoDesc;
        this.idCardPicStatus = idCardPicStatus;
        this.idCardValidity = idCardValidity;
        this.idCardType = idCardType;
        this.isRoot = isRoot;
        this.merchantId = merchantId;
        this.nameDesc = nameDesc;
        this.nationality = nationality;
        this.status = status;
        this.version = version;
        this.walletId = walletId;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getIdCardNoDesc() {
        return idCardNoDesc;
    }

    public String getIdCardPicStatus() {
        return idCardPicStatus;
    }

    public String getIdCardType() {
        return idCardType;
    }

    public String getIdCardValidity() {
        return idCardValidity;
    }

    public String getIsRoot() {
        return isRoot;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getNameDesc() {
        return nameDesc;
    }

    public String getNationality() {
        return nationality;
    }

    public MerchantStatus getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public String getWalletId() {
        return walletId;
    }
}
