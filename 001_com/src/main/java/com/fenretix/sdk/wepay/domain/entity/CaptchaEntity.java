/*
 * Holds the id, status and cause returned for a captcha request, and toBean converts them into a
 * CaptchaBean with the status parsed to a MerchantStatus.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.CaptchaBean;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;

public final class CaptchaEntity implements Serializable {

    private final String cause;
    private final String kaptchaId;
    private final String status;

    public CaptchaEntity(String kaptchaId, String status, String cause) {
        this.kaptchaId = kaptchaId;
        this.status = status;
        this.cause = cause;
    }

    public String getCause() {
        return cause;
    }

    public String getKaptchaId() {
        return kaptchaId;
    }

    public String getStatus() {
        return status;
    }

    final public CaptchaBean toBean() {
        // Parsed once and shared by the bean's status argument and the lambda that reports to
        // causeOnNetBean whether the status is SUCCESS; the lambda captures this local rather than
        // re-reading the field.
        MerchantStatus merchantStatus = MerchantStatus.toEnum(status);
        return new CaptchaBean(
                StringX.orEmpty(this.kaptchaId),
                merchantStatus,
                StringX.causeOnNetBean(cause, () -> merchantStatus == MerchantStatus.SUCCESS)
        );
    }
}
