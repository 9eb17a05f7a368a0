/*
 * Holds one PAYCODE row as an immutable, serializable value with the payment code in plain text.
 * Reading from a Cursor decrypts the CRYPT_PAYCODE column, and toContentValuesForNewInsert
 * encrypts it again. Both use EhkJNI under a key that getKey derives from androidId and batchId,
 * so those two fields must match the ones used when the row was written.
 */
package com.fenretix.sdk.wepay.kernel.biz.paycode;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.fenretix.crypto.EhkJNI;

import java.io.Serializable;

import static com.fenretix.sdk.wepay.kernel.biz.paycode.PaycodeColumns.*;

public class PaycodeEntity implements Serializable {
    private final long id;
    private final String androidId;
    private final String merchantId;
    private final String batchId;
    private final String walletId;
    private final String paycode;
    private final long displayTime;
    private final String expireTime;
    private final String createTime;
    private final String updateTime;
    private final PaycodeStatus usageStatus;

    public PaycodeEntity(long id, String androidId, String merchantId, String batchId, String walletId, String paycode, long displayTime, String expireTime, String createTime, String updateTime, PaycodeStatus usageStatus) {
        this.id = id;
        this.androidId = androidId;
        this.merchantId = merchantId;
        this.batchId = batchId;
        this.walletId = walletId;
        this.paycode = paycode;
        this.displayTime = displayTime;
        this.expireTime = expireTime;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.usageStatus = usageStatus;
    }

    /**
     * Every column is looked up with getColumnIndexOrThrow, so the query must select all eleven.
     * Decryption happens during construction.
     */
    public PaycodeEntity(Cursor cursor) {
        // ID is read with getInt and then widened to long, so only values within int range arrive
        // intact.
        id = cursor.getInt(cursor.getColumnIndexOrThrow(ID.name()));
        androidId = cursor.getString(cursor.getColumnIndexOrThrow(ANDROID_ID.name()));
        merchantId = cursor.getString(cursor.getColumnIndexOrThrow(MERCHANT_ID.name()));
        batchId = cursor.getString(cursor.getColumnIndexOrThrow(BATCH_ID.name()));
        walletId = cursor.getString(cursor.getColumnIndexOrThrow(WALLET_ID.name()));

        String cryptPayCode = cursor.getString(cursor.getColumnIndexOrThrow(CRYPT_PAYCODE.name()));
        // androidId and batchId are assigned above so that getKey can use them here. Moving this
        // line above them would make getKey fail on a null batchId.
        paycode = EhkJNI.aesDecrypt(getKey(), cryptPayCode);

        displayTime = cursor.getLong(cursor.getColumnIndexOrThrow(DISPLAY_TIME.name()));
        expireTime = cursor.getString(cursor.getColumnIndexOrThrow(EXPIRE_TIME.name()));
        createTime = cursor.getString(cursor.getColumnIndexOrThrow(CREATE_TIME.name()));
        updateTime = cursor.getString(cursor.getColumnIndexOrThrow(UPDATE_TIME.name()));
        usageStatus = PaycodeStatus.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow(USAGE_STATUS.name())));
    }

    // 16-character key: up to 9 leading chars of the android id, padded with the tail of the batch id
    private String getKey() {
        String head = androidId;
        if (!TextUtils.isEmpty(androidId)) {
            if (androidId.length() > 9) {
                head = androidId.substring(0, 9);
            }
        }
        // androidId must be non-null, and batchId needs at least 16 minus the head length in
        // characters or substring throws. For example, a 16-character androidId gives a
        // 9-character head plus the last 7 characters of batchId. An empty androidId gives an
        // empty head plus the last 16.
        final String tail = batchId.substring(batchId.length() - (16 - head.length()));
        return head + tail;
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

    public long getDisplayTime() {
        return displayTime;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public long getId() {
        return id;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getPaycode() {
        return paycode;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public PaycodeStatus getUsageStatus() {
        return usageStatus;
    }

    public String getWalletId() {
        return walletId;
    }

    /**
     * ID is left out so the autoincrement key assigns it. UPDATE_TIME is also left out, so it
     * takes the column's NULL default.
     */
    public ContentValues toContentValuesForNewInsert() {
        ContentValues values = new ContentValues();
        values.put(ANDROID_ID.name(), androidId);
        values.put(MERCHANT_ID.name(), merchantId);
        values.put(BATCH_ID.name(), batchId);
        values.put(WALLET_ID.name(), walletId);
        values.put(DISPLAY_TIME.name(), displayTime);
        values.put(EXPIRE_TIME.name(), expireTime);
        String cryptPaycode = EhkJNI.aesEncrypt(getKey(), paycode);
        values.put(CRYPT_PAYCODE.name(), cryptPaycode);
        values.put(CREATE_TIME.name(), createTime);
        // Written as UNUSED (0) regardless of usageStatus, so each row inserted this way starts
        // unused.
        values.put(USAGE_STATUS.name(), PaycodeStatus.UNUSED.getStatus());
        return values;
    }
}
