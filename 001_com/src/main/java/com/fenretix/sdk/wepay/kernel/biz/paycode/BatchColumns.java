/*
 * Describes the BATCH table. Each constant's name is a column name and its @FieldType is the SQL
 * type, and PaycodeDBHelper.createTableSQL turns the constants, in declaration order, into the
 * CREATE TABLE statement.
 */
package com.fenretix.sdk.wepay.kernel.biz.paycode;

public enum BatchColumns {
    /**
     * Because this primary key is a varchar, it gets NOT NULL in the generated SQL but no
     * AUTOINCREMENT.
     */
    @FieldType(value = "varchar(255)")
    @PrimaryKey
    BATCH_ID("支付码批号"),
    @FieldType(value = "varchar(255)")
    ANDROID_ID("系统androidID"),

    @FieldType(value = "varchar(32)")
    MERCHANT_ID("商户ID"),
    @FieldType(value = "varchar(32)")
    @Index
    WALLET_ID("钱包ID"),
    @FieldType(value = "INTEGER")
    PAYCODE_COUNT("付款码数量"),
    @FieldType(value = "datetime")
    EXPIRE_TIME("到期时间,PS:服务端指定过期时间"),
    @FieldType(value = "datetime")
    CREATE_TIME("创建时间,PS:服务端生成时间"),
    @FieldType(value = "datetime")
    UPDATE_TIME("更新时间,PS:当使用状态发生改变的时候时间戳"),
    /**
     * The stored codes 0 to 2 are the values returned by BatchStatus.getStatus.
     */
    @FieldType(value = "tinyint(3)")
    USAGE_STATUS("使用状态 0:未使用，1：展示中，2：作废"),
    ;

    private final String comment;

    BatchColumns(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public static final String TABLE_NAME = "BATCH";

}
