/*
 * Holds a user-information response of twelve string fields and converts it into a
 * UserInfoResultBean. toBean keeps the values in field order, passes eleven of them through
 * StringX.orEmpty and maps only status to a MerchantStatus. Values such as isRoot and
 * idCardPicStatus stay strings in the bean; nothing here parses them.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bean.UserInfoResultBean;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;

public final class UserInfoResultEntity implements Serializable {

    private final String deviceNo;
    private final String idCardNoDesc;
    private final String idCardPicStatus;
    private final String idCardValidity;
    private final String idCardType;
    private final String isRoot;
    private final String merchantId;
    private final String nameDesc;
    private final String nationality;
    private final String status;
    private final String version;
    private final String walletId;

    /**
     * The arguments are positional and all strings, so swapping two of them, such as
     * idCardValidity and idCardType, would compile and silently misfile values. The constructor
     * and toBean use the same order.
     */
    public UserInfoResultEntity(final String deviceNo, final String idCardNoDesc, final String idCardPicStatus, final String idCardValidity, final String idCardType, final String isRoot, final String merchantId, final String nameDesc, final String nationality, final String status, final String version, final String walletId) {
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

    public String getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public String getWalletId() {
        return walletId;
    }

    public UserInfoResultBean toBean() {
        // The bean arguments follow the field order exactly. Any change to the bean's constructor
        // must be mirrored here, and since every argument except status is a String, the compiler
        // will not catch a misordering.
        return new UserInfoResultBean(
                StringX.orEmpty(deviceNo),
                StringX.orEmpty(idCardNoDesc),
                StringX.orEmpty(idCardPicStatus),
                StringX.orEmpty(idCardValidity),
                StringX.orEmpty(idCardType),
                StringX.orEmpty(isRoot),
                StringX.orEmpty(merchantId),
                StringX.orEmpty(nameDesc),
                StringX.orEmpty(nationality),
                MerchantStatus.toEnum(status),
                StringX.orEmpty(version),
                StringX.orEmpty(walletId)
        );
    }
}
