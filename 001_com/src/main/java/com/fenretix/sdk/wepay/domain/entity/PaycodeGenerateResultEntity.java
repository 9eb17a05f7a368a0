/*
 * Holds a paycode generation result on top of the shared fields from PaycodeBaseResultEntity:
 * timing strings, a per-code show time, the paycode switch and a list of individual paycodes.
 * toBean maps each PaycodeResultEntity to its bean, sorts those beans and then builds a
 * PaycodeGenerateResultBean.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.PaycodeGenerateResultBean;
import com.fenretix.sdk.wepay.domain.bean.PaycodeResultBean;
import com.fenretix.utils.extentions.ListX;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static com.fenretix.utils.extentions.StringX.orEmpty;

public class PaycodeGenerateResultEntity extends PaycodeBaseResultEntity implements Serializable {
    private final String currentTime;
    private final String expireTime;
    private final String createTime;
    private final Long eachShowTime;
    private final String payCodeSwitch;
    private final List<PaycodeResultEntity> payCodes;

    public PaycodeGenerateResultEntity(String currentTime, String expireTime, String createTime, Long eachShowTime, String payCodeSwitch, List<PaycodeResultEntity> payCodes, String status, String code, String cause, String error) {
        super(status, code, cause, error);
        this.currentTime = currentTime;
        this.createTime = createTime;
        this.expireTime = expireTime;
        this.eachShowTime = eachShowTime;
        this.payCodeSwitch = payCodeSwitch;
        this.payCodes = payCodes;
    }

    private Date parseDate(final String format) {
        try {
            final DateFormat formatter = SimpleDateFormat.getDateInstance();
            return formatter.parse(format);
        } catch (final ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public PaycodeGenerateResultBean toBean() {
        // Collections.sort works in place, so the list returned by ListX.map must be mutable and
        // PaycodeResultBean must be Comparable. The order in which the codes reach the result
        // therefore comes from that comparison, not from the order of payCodes.
        final List<PaycodeResultBean> codes = ListX.map(payCodes, PaycodeResultEntity::toBean);
        Collections.sort(codes);
        // A null eachShowTime becomes 0, and the switch is true only when it reads OPEN in any
        // letter case, so "open" gives true and "" gives false.
        return new PaycodeGenerateResultBean(orEmpty(currentTime), orEmpty(expireTime), orEmpty(createTime),
                eachShowTime != null ? eachShowTime : 0, orEmpty(payCodeSwitch).equalsIgnoreCase("OPEN"),
                codes, orEmpty(getStatus()), orEmpty(getCode()), orEmpty(getCause()), orEmpty(getError()));
    }
}
