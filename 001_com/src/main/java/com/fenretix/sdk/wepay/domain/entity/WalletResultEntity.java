/*
 * Holds a wallet query result and converts it into a WalletResultBean. The status string becomes a
 * MerchantStatus, and that enum is fed into the cause conversion. The balance stays a string, and
 * no arithmetic is done on it here.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bean.WalletResultBean;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;

public final class WalletResultEntity implements Serializable {

    private final String walletId;
    private final String status;
    private final String balance;
    private final String cause;
    private final String idCardNoDesc;
    private final String nameDesc;
    private final String mobileDesc;

    public WalletResultEntity(final String walletId, final String status, final String balance, final String cause, final String idCardNoDesc, final String nameDesc, final String mobileDesc) {
        this.walletId = walletId;
        this.status = status;
        this.balance = balance;
        this.cause = cause;
        this.idCardNoDesc = idCardNoDesc;
        this.nameDesc = nameDesc;
        this.mobileDesc = mobileDesc;
    }

    public String getBalance() {
        return balance;
    }

    public String getCause() {
        return cause;
    }

    public String getIdCardNoDesc() {
        return idCardNoDesc;
    }

    public String getMobileDesc() {
        return mobileDesc;
    }

    public String getNameDesc() {
        return nameDesc;
    }

    public String getStatus() {
        return status;
    }

    public String getWalletId() {
        return walletId;
    }

    public WalletResultBean toBean() {
        // Converted once into a final local so the bean field and the lambda below read the same
        // enum.
        final MerchantStatus status = MerchantStatus.toEnum(this.status);
        return new WalletResultBean(
                StringX.orEmpty(walletId),
                status,
                StringX.orEmpty(balance),
                StringX.causeOnNetBean(cause, () -> status == MerchantStatus.SUCCESS),
                StringX.orEmpty(idCardNoDesc),
                StringX.orEmpty(nameDesc),
                StringX.orEmpty(mobileDesc)
        );
    }
}
