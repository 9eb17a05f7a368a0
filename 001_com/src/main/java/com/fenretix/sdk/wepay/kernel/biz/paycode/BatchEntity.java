/*
 * Holds one BATCH row as an immutable, serializable value. It is built either from a Cursor
 * positioned on a row, reading columns by their BatchColumns names, or from explicit values.
 * toContentValuesForNewInsert turns it back into column values for an insert.
 */
package com.fenretix.sdk.wepay.kernel.biz.paycode;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import static com.fenretix.sdk.wepay.kernel.biz.paycode.BatchColumns.*;

public class BatchEntity implements Serializable {
    private final String androidId;
    private final String merchantId;
    private final String batchId;
    private final String expireTime;
    private final int paycodeCount;
    private final String createTime;
    private final String updateTime;
    private final BatchStatus usageStatus;

    /**
     * Reads the cursor's current row. getColumnIndexOrThrow throws IllegalArgumentException if the
     * query did not select one of these columns, so the projection must include all eight.
     * WALLET_ID is not read.
     */
    public BatchEntity(Cursor cursor) {
        androidId = cursor.getString(cursor.getColumnIndexOrThrow(ANDROID_ID.name()));
        merchantId = cursor.getString(cursor.getColumnIndexOrThrow(MERCHANT_ID.name()));
        batchId = cursor.getString(cursor.getColumnIndexOrThrow(BATCH_ID.name()));
        expireTime = cursor.getString(cursor.getColumnIndexOrThrow(EXPIRE_TIME.name()));
        paycodeCount = cursor.getInt(cursor.getColumnIndexOrThrow(PAYCODE_COUNT.name()));
        createTime = cursor.getString(cursor.getColumnIndexOrThrow(CREATE_TIME.name()));
        updateTime = cursor.getString(cursor.getColumnIndexOrThrow(UPDATE_TIME.name()));
        // Any status code outside 0 to 2 comes back as UNUSED through BatchStatus.valueOf(int).
        usageStatus = BatchStatus.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(USAGE_STATUS.name())));
    }

    /**
     * In the arguments, paycodeCount comes before expireTime, which differs from the field order.
     */
    public BatchEntity(String androidId, String merchantId, String batchId, int paycodeCount, String expireTime, String createTime, String updateTime, BatchStatus usageStatus) {
        this.androidId = androidId;
        this.merchantId = merchantId;
        this.batchId = batchId;
        this.paycodeCount = paycodeCount;
        this.expireTime = expireTime;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.usageStatus = usageStatus;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public int getPaycodeCount() {
        return paycodeCount;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public BatchStatus getUsageStatus() {
        return usageStatus;
    }

    /**
     * The caller supplies walletId because the entity keeps no wallet id of its own.
     */
    public ContentValues toContentValuesForNewInsert(String walletId) {
        ContentValues values = new ContentValues();
        values.put(WALLET_ID.name(), walletId);
        values.put(BATCH_ID.name(), batchId);
        values.put(ANDROID_ID.name(), androidId);
        values.put(MERCHANT_ID.name(), merchantId);
        values.put(CREATE_TIME.name(), createTime);
        values.put(PAYCODE_COUNT.name(), paycodeCount);
        values.put(EXPIRE_TIME.name(), expireTime);
        // USAGE_STATUS is always written as UNUSED (0), whatever usageStatus holds. UPDATE_TIME is
        // not put, so the row takes the column's NULL default.
        values.put(USAGE_STATUS.name(), BatchStatus.UNUSED.getStatus());
        return values;
    }
}
