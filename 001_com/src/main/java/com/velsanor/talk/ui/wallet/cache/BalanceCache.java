/*
 * Keeps the wallet balance in a static BigDecimal backed by SpCache, and posts
 * EVENT_REFRESH_SXY_BALABCE on RxBus when the value changes. getBalance fills the field lazily
 * from storage. saveBalance, addBalance and subtractBalance update memory and storage together.
 * fetchBalance passes the server value to saveBalance. loadBalance reads storage asynchronously
 * and replaces the in-memory value only when the stored text parses.
 */
package com.velsanor.talk.ui.wallet.cache;

import android.text.TextUtils;

import com.velsanor.common.baserx.RxBus;
import com.velsanor.talk.ui.balancewallet.bean.BwBalanceResponse;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.wallet.request.WalletApi;
import com.velsanor.talk.utils.AmountUtils;
import com.velsanor.talk.utils.SpCache;

import java.math.BigDecimal;

public class BalanceCache {

    private final static String CACHE_SXY_BALABCE = "CACHE_SXY_BALABCE";
    private final static String KEY_SXY_BALABCE = "KEY_SXY_BALABCE";
    public static final String EVENT_REFRESH_SXY_BALABCE = "EVENT_REFRESH_SXY_BALABCE";


    /**
     * Stays null until first read or write, and getBalance uses that null to trigger the storage
     * read.
     */
    private static BigDecimal balance;

    /**
     * Empty input is ignored. A non-numeric string makes the BigDecimal constructor throw before
     * anything is stored or posted.
     */
    public static void saveBalance(String balanceStr) {
        if (TextUtils.isEmpty(balanceStr)) {
            return;
        }
        balance = new BigDecimal(balanceStr);
        SpCache.putString(CACHE_SXY_BALABCE, KEY_SXY_BALABCE, balanceStr);
        // Listeners get no payload with the event and must read the value back through
        // getBalance.
        RxBus.getDefault().post(EVENT_REFRESH_SXY_BALABCE, null);
    }

    public static void addBalance(String addNum) {
        if (TextUtils.isEmpty(addNum)) {
            return;
        }
        // Adds to getBalance(), so a value that was never loaded starts from storage or from zero.
        // With 10.00 cached, addBalance("2.50") gives 12.50.
        balance = new BigDecimal(AmountUtils.add(TextUtils.isEmpty(addNum) ? "0.00" : addNum, getBalance().toPlainString()));
        RxBus.getDefault().post(EVENT_REFRESH_SXY_BALABCE, null);
        SpCache.putString(CACHE_SXY_BALABCE, KEY_SXY_BALABCE, balance.toPlainString());
    }

    public static BigDecimal getBalance() {
        if (balance == null) {
            String balanceStr = SpCache.getString(CACHE_SXY_BALABCE, KEY_SXY_BALABCE);
            // 缓存为空则赋值默认值 0
            balance = new BigDecimal(TextUtils.isEmpty(balanceStr) ? "0" : balanceStr);
        }
        return balance;
    }

    /**
     * 加载余额
     */
    public static void loadBalance() {
        // The event is posted only after a successful parse. Text that throws
        // NumberFormatException leaves the balance unchanged.
        SpCache.getStringAsync(CACHE_SXY_BALABCE, KEY_SXY_BALABCE, new SpCache.SpCallback<String>() {
            @Override
            public void onCall(String value) {
                try {
                    BalanceCache.balance = new BigDecimal(value);
                    RxBus.getDefault().post(EVENT_REFRESH_SXY_BALABCE, null);
                } catch (NumberFormatException e) {
                }
            }
        });
    }


    /**
     * 查询余额
     */
    public static void fetchBalance() {
        WalletApi.queryBalance(new AccountApi.ResultCallback<BwBalanceResponse>() {
            @Override
            public void onSuccess(BwBalanceResponse bwBalanceResponse) {
                // If any level of the response is missing, the cache is left untouched, and a
                // failed query is ignored as well.
                if (bwBalanceResponse == null || bwBalanceResponse.getResultData() == null || bwBalanceResponse.getResultData().getBalance() == null) {
                    return;
                }
                saveBalance(bwBalanceResponse.getResultData().getBalance().toPlainString());
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
            }
        });
    }

    public static void subtractBalance(String subNum) {
        if (TextUtils.isEmpty(subNum)) {
            return;
        }
        // Works like addBalance with the operands reversed, so 10.00 minus "2.50" gives 7.50.
        balance = new BigDecimal(AmountUtils.subtract(getBalance().toPlainString(), TextUtils.isEmpty(subNum) ? "0.00" : subNum));
        RxBus.getDefault().post(EVENT_REFRESH_SXY_BALABCE, null);
        // The event is posted before the write to SpCache, so a listener reading getBalance sees
        // the new value from memory.
        SpCache.putString(CACHE_SXY_BALABCE, KEY_SXY_BALABCE, balance.toPlainString());
    }
}
