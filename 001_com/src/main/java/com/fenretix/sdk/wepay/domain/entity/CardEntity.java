/*
 * Describes one bound bank card with twenty-four values: seventeen strings, a long creation time
 * and six boolean flags. toBean copies them into a CardBean in constructor order, passing most
 * strings through StringX.orEmpty, parsing bankCardType with CardType.toEnum and availBankCardType
 * with AvailBankCardType.toEnum. The class has no getters, so toBean is the only way its values
 * leave it, and BindListEntity calls it for each card in its list.
 */
package com.fenretix.sdk.wepay.domain.entity;

import com.fenretix.sdk.wepay.domain.bean.AvailBankCardType;
import com.fenretix.sdk.wepay.domain.bean.CardBean;
import com.fenretix.sdk.wepay.domain.bean.CardType;
import com.fenretix.utils.extentions.StringX;

import java.io.Serializable;

public final class CardEntity implements Serializable {

    private final boolean active;
    private final String availBankCardType;
    private final String balance;
    private final String bankCardNumberDesc;
    private final String bankCardType;
    private final String bankCode;
    private final String bankLogo;
    private final String bankLogoUrl;
    private final String bankName;
    /**
     * Kept as text in the bean too, unlike the status fields other entities parse with
     * MerchantStatus.toEnum.
     */
    private final String bindStatus;
    private final String id;
    private final String idCardNum;
    private final boolean isBalanceFoot;
    private final boolean isSupportCredit;
    private final boolean defaultCard;
    private final String memberId;
    private final String nameDesc;
    private final boolean needKaptcha;
    /**
     * A primitive long, so it has no null case and is copied into the bean as is; this code does
     * not fix its unit.
     */
    private final long createDateTime;
    private final String lastUseTime;
    private final String phoneNumber;
    private final String usableMessage;
    private final boolean usable;
    private final String walletBindNumber;

    /**
     * Positional constructor with long runs of String and boolean parameters; the order differs
     * from the field declarations but matches the CardBean arguments in toBean, so keep the two in
     * step when adding a value.
     */
    public CardEntity(String id, String bankCardNumberDesc, String bankCode, String nameDesc, String bankCardType, String bankName, String bindStatus, String bankLogo, String bankLogoUrl, String memberId, String phoneNumber, String usableMessage, String balance, String availBankCardType, long createDateTime, boolean active, boolean defaultCard, boolean isBalanceFoot, boolean isSupportCredit, boolean usable, boolean needKaptcha, String idCardNum, String lastUseTime, String walletBindNumber) {
        this.id = id;
        this.bankCardNumberDesc = bankCardNumberDesc;
        this.bankCode = bankCode;
        this.nameDesc = nameDesc;
        this.bankCardType = bankCardType;
        this.bankName = bankName;
        this.bindStatus = bindStatus;
        this.bankLogo = bankLogo;
        this.bankLogoUrl = bankLogoUrl;
        this.memberId = memberId;
        this.phoneNumber = phoneNumber;
        this.usableMessage = usableMessage;
        this.balance = balance;
        this.availBankCardType = availBankCardType;
        this.createDateTime = createDateTime;
        this.active = active;
        this.defaultCard = defaultCard;
        this.isBalanceFoot = isBalanceFoot;
        this.isSupportCredit = isSupportCredit;
        this.usable = usable;
        this.needKaptcha = needKaptcha;
        this.idCardNum = idCardNum;
        this.lastUseTime = lastUseTime;
        this.walletBindNumber = walletBindNumber;
    }

    public CardBean toBean() {
        // The long and boolean values need no null handling; the last three strings, idCardNum,
        // lastUseTime and walletBindNumber, are passed without StringX.orEmpty, so whatever was
        // stored, null included, reaches the bean.
        return new CardBean(
                StringX.orEmpty(this.id),
                StringX.orEmpty(this.bankCardNumberDesc),
                StringX.orEmpty(this.bankCode),
                StringX.orEmpty(this.nameDesc),
                CardType.toEnum(this.bankCardType),
                StringX.orEmpty(this.bankName),
                StringX.orEmpty(this.bindStatus),
                StringX.orEmpty(this.bankLogo),
                StringX.orEmpty(this.bankLogoUrl),
                StringX.orEmpty(this.memberId),
                StringX.orEmpty(this.phoneNumber),
                StringX.orEmpty(this.usableMessage),
                StringX.orEmpty(this.balance),
                AvailBankCardType.toEnum(this.availBankCardType),
                this.createDateTime,
                this.active,
                this.defaultCard,
                this.isBalanceFoot,
                this.isSupportCredit,
                this.usable,
                this.needKaptcha,
                this.idCardNum,
                this.lastUseTime,
                this.walletBindNumber
        );
    }
}
