/*
 * Holds a status, code, cause and a list of AgreementEntity items, and toBean converts the whole
 * result into an AgreementResultBean, mapping each item through AgreementEntity.toBean.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.AgreementResultBean;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;
import java.util.List;

public class AgreementResultEntity implements Serializable {

    private final String code;
    private final String cause;
    /**
     * Each element is converted with its own toBean when the result is converted.
     */
    private final List<AgreementEntity> agreements;
    private final String status;

    public AgreementResultEntity(String status, String code, String cause, List<AgreementEntity> agreements) {
        this.status = status;
        this.code = code;
        this.cause = cause;
        this.agreements = agreements;
    }

    public AgreementResultBean toBean() {
        // Parsed once; the same value goes into the bean and into the lambda that tells
        // causeOnNetBean whether the status counted as SUCCESS.
        MerchantStatus merchantStatus = MerchantStatus.toEnum(this.status);
        return new AgreementResultBean(
                merchantStatus,
                this.code,
                StringX.causeOnNetBean(this.cause, () -> merchantStatus == MerchantStatus.SUCCESS),
                ListX.map(this.agreements, AgreementEntity::toBean)
        );
    }
}
