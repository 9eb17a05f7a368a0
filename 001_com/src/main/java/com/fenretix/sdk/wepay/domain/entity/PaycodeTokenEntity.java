/*
 * Holds a paycode token response on top of the shared fields from PaycodeBaseResultEntity: the
 * token, request and order identifiers, the paycode switch, a next interval, the merchants
 * involved, and two lists of password-free orders that succeeded or failed. toBean merges both
 * order lists into one and maps the result into a PaycodeTokenBean.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.PaycodeTokenBean;
import com.fenretix.utils.extentions.ListX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.fenretix.utils.extentions.StringX.orEmpty;

public class PaycodeTokenEntity extends PaycodeBaseResultEntity {
    private final String token;
    private final String requestId;
    private final String merchantOrderId;
    private final Long nextInterval;
    private final String payCodeSwitch;
    private final String orderMerchantId;
    private final String diversionMerchantId;
    private final List<PasswordfreeOrderEntity> noPasswordSuccessOrder;
    private final List<PasswordfreeOrderEntity> noPasswordFailOrder;

    public PaycodeTokenEntity(String token, String requestId, String merchantOrderId, String payCodeSwitch, Long nextInterval, String orderMerchantId, String diversionMerchantId, List<PasswordfreeOrderEntity> noPasswordSuccessOrder, List<PasswordfreeOrderEntity> noPasswordFailOrder, String status, String code, String cause, String error) {
        super(status, code, cause, error);
        this.token = token;
        this.requestId = requestId;
        this.merchantOrderId = merchantOrderId;
        this.nextInterval = nextInterval;
        this.payCodeSwitch = payCodeSwitch;
        this.orderMerchantId = orderMerchantId;
        this.diversionMerchantId = diversionMerchantId;
        this.noPasswordSuccessOrder = noPasswordSuccessOrder;
        this.noPasswordFailOrder = noPasswordFailOrder;
    }

    public PaycodeTokenBean toBean() {
        // Successful orders are added first and failed orders after them, and a null list counts
        // as empty. For example, two successes and one failure give three beans with the failure
        // last, and the merged list does not record which list each order came from.
        List<PasswordfreeOrderEntity> orders = new ArrayList<>();
        orders.addAll(noPasswordSuccessOrder == null ? Collections.emptyList() : noPasswordSuccessOrder);
        orders.addAll(noPasswordFailOrder == null ? Collections.emptyList() : noPasswordFailOrder);
        // A null nextInterval falls back to 3000, and the switch is true only when it reads OPEN
        // in any letter case.
        return new PaycodeTokenBean(orEmpty(token), orEmpty(requestId), orEmpty(merchantOrderId),
                orEmpty(payCodeSwitch).equalsIgnoreCase("OPEN"), nextInterval != null ? nextInterval : 3000,
                orEmpty(orderMerchantId), orEmpty(diversionMerchantId), ListX.map(orders, PasswordfreeOrderEntity::toBean),
                getStatus(), getCode(), getCause(), getError());
    }
}
