/*
 * Immutable OCR result for an ID card or bank card: personal and card fields as strings, a
 * CardType, an order status and a cause. It can move between Android components as a Parcelable
 * and is also marked Serializable. writeToParcel writes it, and CREATOR rebuilds it through the
 * Parcel constructor. The two Parcel methods share one fixed field order, which is the only format
 * contract between them.
 */
package com.fenretix.sdk.wepay.domain.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public final class OcrResultBean implements Parcelable, Serializable {
    private final String address;                       //地址
    private final String bankCardNumber;                    //银行卡号
    private final String bankIdentificationNumber;            //银行卡识别码
    private final String bankName;                       //银行名称
    private final String birthday;                       //生日
    private final String cardName;                       //姓名
    private final CardType cardType;                       //卡类型
    private final String idCardNumber;                      //身份证号码
    private final String issue;                          //发证机关
    private final String nation;                         //民族
    private final MerchantStatus orderStatus;
    private final String cause;                          //提示信息
    private final String period;                         //有效期
    private final String sex;                            //性别

    /**
     * Stores every argument as given, without validation. Any string may be null and still
     * round-trips through the Parcel, because writeString and readString carry null.
     */
    public OcrResultBean(String address,
                         String bankCardNumber,
                         String bankIdentificationNumber,
                         String bankName,
                         String birthday,
                         String cardName,
                         CardType cardType,
                         String idCardNumber,
                         String issue,
                         String nation,
                         MerchantStatus orderStatus,
                         String cause,
                         String period,
                         String sex) {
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

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method but not the other shifts every later read; for example, if cause were
     * not written, period would receive the value meant for cause.
     */
    public OcrResultBean(Parcel in) {
        address = in.readString();
        bankCardNumber = in.readString();
        bankIdentificationNumber = in.readString();
        bankName = in.readString();
        birthday = in.readString();
        cardName = in.readString();
        // readParcelable reads the class name written by writeParcelable and then uses that type's
        // CREATOR, so the class loader passed here must be able to load CardType.
        cardType = in.readParcelable(CardType.class.getClassLoader());
        idCardNumber = in.readString();
        issue = in.readString();
        nation = in.readString();
        // MerchantStatus is rebuilt by its own CREATOR from the ordinal it wrote, so reading into
        // a build with differently ordered constants yields a different status.
        orderStatus = in.readParcelable(MerchantStatus.class.getClassLoader());
        cause = in.readString();
        period = in.readString();
        sex = in.readString();
    }

    public static final Creator<OcrResultBean> CREATOR = new Creator<OcrResultBean>() {
        @Override
        public OcrResultBean createFromParcel(Parcel in) {
            return new OcrResultBean(in);
        }

        @Override
        public OcrResultBean[] newArray(int size) {
            return new OcrResultBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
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

    public CardType getCardType() {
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

    public MerchantStatus getOrderStatus() {
        return orderStatus;
    }

    public String getPeriod() {
        return period;
    }

    public String getSex() {
        return sex;
    }

    /**
     * Field order here defines the parcel layout: six strings, cardType, three strings,
     * orderStatus, three strings. flags is passed on unchanged to both nested Parcelables.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(bankCardNumber);
        dest.writeString(bankIdentificationNumber);
        dest.writeString(bankName);
        dest.writeString(birthday);
        dest.writeString(cardName);
        dest.writeParcelable(cardType, flags);
        dest.writeString(idCardNumber);
        dest.writeString(issue);
        dest.writeString(nation);
        dest.writeParcelable(orderStatus, flags);
        dest.writeString(cause);
        dest.writeString(period);
        dest.writeString(sex);
    }
}
