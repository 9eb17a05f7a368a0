/*
 * Holds a status, code and cause exactly as constructed, and toBean converts them into an
 * AgreementConfirmBean with the status parsed to a MerchantStatus.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.AgreementConfirmBean;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;

public class AgreementConfirmEntity implements Serializable {

    private final String code;
    private final String cause;
    private final String status;

    public AgreementConfirmEntity(String status, String code, String cause) {
        this.status = status;
        this.code = code;
        this.cause = cause;
    }

    public AgreementConfirmBean toBean() {
        // The status is parsed once, so the bean's status argument and the success check captured
        // by the lambda below always see the same MerchantStatus value.
        MerchantStatus merchantStatus = MerchantStatus.toEnum(status);
        return new AgreementConfirmBean(
                merchantStatus,
                code,
                StringX.causeOnNetBean(this.cause, () -> merchantStatus == MerchantStatus.SUCCESS)
        );
    }
}
