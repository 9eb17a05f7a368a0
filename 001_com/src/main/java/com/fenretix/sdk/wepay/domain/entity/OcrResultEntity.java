/*
 * Holds the fourteen raw strings of an OCR result, covering both bank card and identity card
 * fields, and converts them in toBean into an OcrResultBean. Only cardType and orderStatus become
 * enums, through CardType.toEnum and MerchantStatus.toEnum. Every other field goes through
 * orEmpty, and that includes cause, which here is not passed through causeOnNetBean or checked
 * against the status. The getters return the stored values unchanged, null included.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.CardType;
import com.fenretix.sdk.wepay.domain.bean.MerchantStatus;
import com.fenretix.sdk.wepay.domain.bean.OcrResultBean;

import java.io.Serializable;

import static com.fenretix.utils.extentions.StringX.orEmpty;

public final class OcrResultEntity implements Serializable {
    private final String address;
    private final String bankCardNumber;
    private final String bankIdentificationNumber;
    private final String bankName;
    private final String birthday;
    private final String cardName;
    private final String cardType;
    private final String idCardNumber;
    private final String issue;
    private final String nation;
    private final String orderStatus;
    private final String cause;
    private final String period;
    private final String sex;

    /**
     * The fourteen parameters are positional and share one type, so a swapped pair such as
     * bankCardNumber and bankIdentificationNumber compiles silently; keep this order in step with
     * every caller.
     */
    public OcrResultEntity(String address, String bankCardNumber, String bankIdentificationNumber, String bankName, String birthday, String cardName, String cardType, String idCardNumber, String issue, String nation, String orderStatus, String cause, String period, String sex) {
        this.address = address;
        this.bankCardNumber = bankCardNumber;
        this.bankIdentificationNumber = bankIdentificationNumber;
        this.bankName = bankName;
        this.birthday = birthday;
        this.cardName = cardName;
        this.cardType = cardType;
        this.idCardNumber = idCardNumber;
        this.issue = issue;
        this.nation = nation;
        this.orderStatus = orderStatus;
        this.cause = cause;
        this.period = period;
        this.sex = sex;
    }

    public String getAddress() {
        return address;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public String getBankIdentificationNumber() {
        return bankIdentificationNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCardName() {
        return cardName;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCause() {
        return cause;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getIssue() {
        return issue;
    }

    public String getNation() {
        return nation;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getPeriod() {
        return period;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Arguments go out in the constructor's own field order and must line up with the
     * OcrResultBean constructor position by position, since the compiler cannot catch swapped
     * Strings here either.
     */
    public OcrResultBean toBean() {
        return new OcrResultBean(
                orEmpty(address),
                orEmpty(bankCardNumber),
                orEmpty(bankIdentificationNumber),
                orEmpty(bankName),
                orEmpty(birthday),
                orEmpty(cardName),
                CardType.toEnum(cardType),
                orEmpty(idCardNumber),
                orEmpty(issue),
                orEmpty(nation),
                MerchantStatus.toEnum(orderStatus),
                orEmpty(cause),
                orEmpty(period),
                orEmpty(sex));
    }
}
