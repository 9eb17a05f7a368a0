/*
 * Holds the raw strings of a certificate generation result and converts them in toBean into a
 * GenerateCertResultBean. The status becomes a MerchantStatus once and is reused both as a bean
 * field and in the check that causeOnNetBean receives, and the code becomes an ErrorCode. The
 * ID-card-image flag becomes a boolean, and the remaining texts pass through orEmpty; the getters
 * return the stored values unchanged.
 */
package com.fenretix.sdk.wepay.domain.entity;

import android.text.TextUtils;

import com.fenretix.sdk.wepay.domain.bean.GenerateCertResultBean;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.platform.exception.ErrorCode;

import java.io.Serializable;

import static com.fenretix.utils.extentions.StringX.causeOnNetBean;
import static com.fenretix.utils.extentions.StringX.orEmpty;

public final class GenerateCertResultEntity implements Serializable {
    private final String deviceNo;
    private final String cerToken;
    private final String pfx;
    private final String status;
    private final String code;
    private final String cause;

    private final String needIdCardImg;

    /**
     * All seven parameters are Strings, so the positional order must stay in step with every
     * caller, because a swapped pair compiles without complaint.
     */
    public GenerateCertResultEntity(
            String deviceNo,
            String cerToken,
            String pfx,
            String status,
            String code,
            String cause,
            String needIdCardImg) {
        this.deviceNo = deviceNo;
        this.cerToken = cerToken;
        this.pfx = pfx;
        this.status = status;
        this.code = code;
        this.cause = cause;
        this.needIdCardImg = needIdCardImg;
    }

    public String getCause() {
        return cause;
    }

    public String getCerToken() {
        return cerToken;
    }

    public String getCode() {
        return code;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getNeedIdCardImg() {
        return needIdCardImg;
    }

    public String getPfx() {
        return pfx;
    }

    public String getStatus() {
        return status;
    }

    public GenerateCertResultBean toBean() {
        MerchantStatus merchantStatus = MerchantStatus.toEnum(status);
        // The flag acts as three states: null or "" give true, "true" in any letter case gives
        // true through parseBoolean, and any other text such as "false", "yes" or "1" gives false.
        return new GenerateCertResultBean(
                orEmpty(deviceNo),
                orEmpty(cerToken),
                orEmpty(pfx),
                merchantStatus,
                ErrorCode.toEnum(code),
                causeOnNetBean(cause, () -> merchantStatus == MerchantStatus.SUCCESS),
                // a missing flag means the ID card image is required
                TextUtils.isEmpty(needIdCardImg) || Boolean.parseBoolean(needIdCardImg));
    }
}
