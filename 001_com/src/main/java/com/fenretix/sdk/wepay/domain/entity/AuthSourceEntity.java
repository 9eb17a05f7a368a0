/*
 * Wraps a status, a cause and a list of authorization item names, and toBean turns them into an
 * AuthSourceBean with the status parsed to a MerchantStatus.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.AuthSourceBean;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public final class AuthSourceEntity implements Serializable {

    /**
     * May be null as stored; getAuthItems returns it as is, while toBean substitutes an empty
     * list.
     */
    private final List<String> authItems;
    private final String cause;
    private final String status;

    public AuthSourceEntity(String status, String cause, List<String> authItems) {
        this.status = status;
        this.cause = cause;
        this.authItems = authItems;
    }

    public List<String> getAuthItems() {
        return authItems;
    }

    public String getCause() {
        return cause;
    }

    public String getStatus() {
        return status;
    }

    final public AuthSourceBean toBean() {
        MerchantStatus merchantStatus = MerchantStatus.toEnum(status);
        // Collections.emptyList() is immutable, so bean users must not add to it when authItems
        // was null; otherwise the entity's own list object is handed over, with no copy made here.
        return new AuthSourceBean(
                merchantStatus,
                StringX.causeOnNetBean(this.cause, () -> merchantStatus == MerchantStatus.SUCCESS),
                this.authItems == null ? Collections.emptyList() : this.authItems
        );
    }
}
