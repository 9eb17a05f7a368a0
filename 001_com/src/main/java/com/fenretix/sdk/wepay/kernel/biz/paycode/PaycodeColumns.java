/*
 * Describes the PAYCODE table, one row per payment code. Constant names are column names, and
 * PaycodeDBHelper builds the schema from them in declaration order.
 */
package com.fenretix.sdk.wepay.kernel.biz.paycode;

public enum PaycodeColumns {
    @FieldType(value = "INTEGER")
    @PrimaryKey
    ID("主健自增ID"),
    @FieldType(value = "varchar(255)")
    ANDROID_ID("系统androidID"),

    @FieldType(value = "varchar(32)")
    MERCHANT_ID("商户ID"),
    @FieldType(value = "varchar(32)")
    WALLET_ID("钱包ID"),
    /**
     * Marked for an index, this column carries the same batch number that keys the BATCH table.
     */
    @FieldType(value = "varchar(255)")
    @Index
    BATCH_ID("支付码批号"),
    /**
     * Holds the text PaycodeEntity produces with EhkJNI.aesEncrypt. Reading it back needs the same
     * key derived from androidId and batchId.
     */
    @FieldType(value = "TEXT")
    CRYPT_PAYCODE("加密支付码"),
    @FieldType(value = "INTEGER")
    DISPLAY_TIME("支付码展示时长"),
    @FieldType(value = "datetime")
    EXPIRE_TIME("到期时间,PS:服务端指定过期时间"),
    @FieldType(value = "datetime")
    CREATE_TIME("创建时间,PS:服务端生成时间"),
    @FieldType(value = "datetime")
    UPDATE_TIME("更新时间,PS:当使用状态发生改变的时候时间戳"),
    @FieldType(value = "tinyint(3)")
    USAGE_STATUS("使用状态 0:未使用，1：展示中，2：已使用， 3：作废"),
    ;

    private final String comment;

    PaycodeColumns(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public static final String TABLE_NAME = "PAYCODE";

}
