/*
 * Carries the result of an SMS authentication request as raw strings. The getters expose them
 * unchanged, and toBean builds an AuthSmsResultBean with the status parsed to a MerchantStatus and
 * each other text field passed through StringX.orEmpty.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.AuthSmsResultBean;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;

public final class AuthSmsResultEntity implements Serializable {

    private final String cause;
    private final String idCardNoDesc;
    private final String kaptchaId;
    private final String mobileDesc;
    private final String nameDesc;
    private final String status;

    /**
     * Parameters come in the same order the AuthSmsResultBean constructor receives them in toBean,
     * which keeps these all-String lists easy to check against each other.
     */
    public AuthSmsResultEntity(String status, String kaptchaId, String cause, String idCardNoDesc, String nameDesc, String mobileDesc) {
        this.status = status;
        this.kaptchaId = kaptchaId;
        this.cause = cause;
        this.idCardNoDesc = idCardNoDesc;
        this.nameDesc = nameDesc;
        this.mobileDesc = mobileDesc;
    }

    public String getCause() {
        return cause;
    }

    public String getIdCardNoDesc() {
        return idCardNoDesc;
    }

    public String getKaptchaId() {
        return kaptchaId;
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

    /**
     * Only this method applies orEmpty and the status parsing, while the getters return what was
     * stored; the status is parsed once and shared by the bean's status field and the success
     * check handed to causeOnNetBean.
     */
    final public AuthSmsResultBean toBean() {
        MerchantStatus merchantStatus = MerchantStatus.toEnum(status);
        return new AuthSmsResultBean(
                merchantStatus,
                StringX.orEmpty(kaptchaId),
                StringX.causeOnNetBean(this.cause, () -> merchantStatus == MerchantStatus.SUCCESS),
                StringX.orEmpty(idCardNoDesc),
                StringX.orEmpty(nameDesc),
                StringX.orEmpty(mobileDesc)
        );
    }
}
