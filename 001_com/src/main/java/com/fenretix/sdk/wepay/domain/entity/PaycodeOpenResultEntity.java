/*
 * Carries the result of opening paycodes, made of a switch string plus the shared fields from
 * PaycodeBaseResultEntity, and converts it into a PaycodeOpenResultBean.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.PaycodeOpenResultBean;

import java.io.Serializable;

import static com.fenretix.utils.extentions.StringX.orEmpty;

public class PaycodeOpenResultEntity extends PaycodeBaseResultEntity implements Serializable {
    private final String payCodeSwitch;

    public PaycodeOpenResultEntity(String payCodeSwitch, String status, String code, String cause, String error) {
        super(status, code, cause, error);
        this.payCodeSwitch = payCodeSwitch;
    }

    public PaycodeOpenResultBean toBean() {
        // The switch becomes true only for OPEN in any letter case; for example "open" gives true
        // and "CLOSED" gives false.
        return new PaycodeOpenResultBean(orEmpty(payCodeSwitch).equalsIgnoreCase("OPEN"), orEmpty(getStatus()), orEmpty(getCode()), orEmpty(getCause()), orEmpty(getError()));
    }
}
