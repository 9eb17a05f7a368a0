/*
 * Describes the CARD table of stored card and wallet balance data. PaycodeDBHelper builds its
 * schema from these constants, using the names as columns and the @FieldType values as SQL types,
 * both in onCreate and when upgrading from version 1 to 2. No constant carries @Index, so only the
 * table statement is generated.
 */
package com.fenretix.sdk.wepay.kernel.biz.paycode;

public enum CardColumns {
    /**
     * An INTEGER primary key becomes "PRIMARY KEY AUTOINCREMENT NOT NULL", so inserts may leave
     * out ID.
     */
    @FieldType(value = "INTEGER")
    @PrimaryKey
    ID("主健自增ID"),
    @FieldType(value = "varchar(255)")
    ANDROID_ID("系统androidID"),
    /**
     * The blank line does not detach this annotation; it still applies to WALLET_ID.
     */
    @FieldType(value = "varchar(32)")

    WALLET_ID("钱包ID"),
    @FieldType(value = "varchar(128)")// 卡 Id
    CARD_ID("卡ID"),
    @FieldType(value = "varchar(32)")// 银行卡号
    BANK_CARD_NUMBER_DESC("银行卡号"),
    @FieldType(value = "varchar(32)")// 银行编码
    BANK_CODE("银行编码"),
    @FieldType(value = "varchar(32)")// 姓名
    NAME_DESC("姓名"),
    /**
     * tinyint columns have integer affinity in SQLite, and their values follow the codes listed in
     * each comment.
     */
    @FieldType(value = "tinyint(3)")// 卡类型; 0:借记卡, 1:信用卡, 2:余额
    BANK_CARD_TYPE("卡类型; 0:借记卡, 1:信用卡, 2:余额"),
    @FieldType(value = "varchar(64)")// 银行名称
    BANK_NAME("银行名称"),
    @FieldType(value = "varchar(64)")// 绑卡状态
    BIND_STATUS("绑卡状态"),
    @FieldType(value = "varchar(64)")// 银行 logo 名称
    BANK_LOGO("银行logo名"),
    @FieldType(value = "text")// 银行 logo url
    BANK_LOGO_URL("银行logo url"),
    @FieldType(value = "varchar(128)")// 持有人 id
    MEMBER_ID("持有人ID"),
    @FieldType(value = "varchar(64)")// 持有人手机号
    PHONE_NUMBER("持有人手机号"),
    @FieldType(value = "text")// 不可用提示信息
    USABLE_MESSAGE("不可用提示信息"),
    @FieldType(value = "varchar(32)")// 钱包可用余额
    BALANCE("钱包可用余额"),
    @FieldType(value = "tinyint(3)")// 订单支付支持卡类型; 0:全部,1:借记卡
    AVAIL_BANK_CARD_TYPE("订单支付支持卡类型; 0:全部,1:借记卡"),
    @FieldType(value = "date")// 创建时间
    CREATE_DATE_TIME("创建时间"),
    @FieldType(value = "tinyint(1)")// 未知字段; 0：false，1：true
    IS_ACTIVE("未知字段; 0：false，1：true"),
    @FieldType(value = "tinyint(1)")// 是否默认卡; 0：false，1：true
    IS_DEFAULT_CARD("是否默认卡; 0：false，1：true"),
    @FieldType(value = "tinyint(1)")// 未知字段; 0：false，1：true
    IS_BALANCE_FOOT("未知字段; 0：false，1：true"),
    @FieldType(value = "tinyint(1)")// 支持信用卡; 0：false，1：true
    IS_SUPPORT_CREDIT("支持信用卡; 0：false，1：true"),
    @FieldType(value = "tinyint(1)")// 是否可用; 0：false，1：true
    IS_USABLE("是否可用; 0：false，1：true"),
    @FieldType(value = "tinyint(1)")// 是否需要短验码; 0：false，1：true
    IS_NEED_KAPTCHA("是否需要短验码; 0：false，1：true"),
    @FieldType(value = "varchar(32)")// 身份证号
    ID_CARD_NUM("身份证号"),
    @FieldType(value = "date")// 最后使用时间 用于排序
    LAST_USE_TIME("最后使用时间 用于排序"),
    @FieldType(value = "varchar(64)")// 绑卡编号，每个钱包不重复
    WALLET_BIND_NUMBER("绑卡编号，每个钱包不重复")
    ;

    private final String comment;

    CardColumns(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    /**
     * TABLE_NAME is a static field, not an enum constant, so getEnumConstants leaves it out and it
     * never becomes a column.
     */
    public static final String TABLE_NAME = "CARD";

}
