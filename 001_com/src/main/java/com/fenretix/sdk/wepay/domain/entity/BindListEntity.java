/*
 * Holds the result of a bound-card list query: a balance, two statuses, a cause, the available
 * card type text and a list of CardEntity items. toBean converts it into a BindListBean, mapping
 * each card through CardEntity.toBean and deriving a last flag that is true only when the
 * available card type parses to AvailBankCardType.ALL.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.AvailBankCardType;
import com.fenretix.sdk.wepay.domain.bean.BindListBean;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.utils.extentions.ListX;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public final class BindListEntity implements Serializable {

    private final String availBankCardType;
    private final List<CardEntity> bindCards;
    private final String balance;
    private final String cause;
    private final String queryStatus;
    private final String status;

    public BindListEntity(String balance, String queryStatus, String cause, String status, String availBankCardType, List<CardEntity> bindCards) {
        this.balance = balance;
        this.queryStatus = queryStatus;
        this.cause = cause;
        this.status = status;
        this.availBankCardType = availBankCardType;
        this.bindCards = bindCards;
    }

    public String getAvailBankCardType() {
        return availBankCardType;
    }

    public String getBalance() {
        return balance;
    }

    public List<CardEntity> getBindCards() {
        return bindCards;
    }

    public String getCause() {
        return cause;
    }

    public String getQueryStatus() {
        return queryStatus;
    }

    public String getStatus() {
        return status;
    }

    final public BindListBean toBean() {
        MerchantStatus merchantStatus = MerchantStatus.toEnum(status);
        // This local shadows the field of the same name, which is why the constructor call below
        // writes this.availBankCardType explicitly; that argument parses the text a second time
        // rather than reusing this value.
        AvailBankCardType availBankCardType = AvailBankCardType.toEnum(this.availBankCardType);
        return new BindListBean(
                StringX.orEmpty(this.balance),
                MerchantStatus.toEnum(this.queryStatus),
                StringX.causeOnNetBean(this.cause, () -> merchantStatus == MerchantStatus.SUCCESS),
                merchantStatus,
                AvailBankCardType.toEnum(this.availBankCardType),
                this.bindCards == null ? Collections.emptyList() : ListX.map(this.bindCards, CardEntity::toBean),
                availBankCardType == AvailBankCardType.ALL
        );
    }
}
