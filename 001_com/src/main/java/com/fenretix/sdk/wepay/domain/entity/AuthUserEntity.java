/*
 * Holds a token, two status texts and a cause, and toBean converts them into an AuthUserBean.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.AuthUserBean;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;

public final class AuthUserEntity implements Serializable {

    /**
     * Second status, parsed with the same MerchantStatus.toEnum as status in toBean, but it takes
     * no part in the cause check.
     */
    private final String authStatus;
    private final String cause;
    private final String status;
    private final String token;

    public AuthUserEntity(String token, String status, String cause, String authStatus) {
        this.token = token;
        this.status = status;
        this.cause = cause;
        this.authStatus = authStatus;
    }

    public String getAuthStatus() {
        return authStatus;
    }

    public String getCause() {
        return cause;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    final public AuthUserBean toBean() {
        // Only this parsed status decides, through the lambda, whether causeOnNetBean treats the
        // response as successful; authStatus is parsed separately and becomes the bean's last
        // argument.
        MerchantStatus merchantStatus = MerchantStatus.toEnum(status);
        return new AuthUserBean(
                StringX.orEmpty(this.token),
                merchantStatus,
                StringX.causeOnNetBean(this.cause, () -> merchantStatus == MerchantStatus.SUCCESS),
                MerchantStatus.toEnum(this.authStatus)
        );
    }
}
