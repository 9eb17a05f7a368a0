/*
 * Holds the wallet feature switches fetched from WalletApi. The latest response is kept in a
 * static field and in CacheMemoryStaticUtils under "KEY_SXY_SWITCH". loadSwitchResponse returns
 * the static field, falls back to the memory cache, and starts a request when both are empty. On
 * that path the call returns null and the response arrives later through the callback.
 * isSwitchEnabled and hasSwitchKey look up one key in a response the caller passes in, and the key
 * constants name the switches to check.
 */
package com.velsanor.talk.ui.wallet.cache;

import android.text.TextUtils;

import com.blankj.utilcode.util.CacheMemoryStaticUtils;
import com.velsanor.talk.ui.balancewallet.bean.SxyWalletSwitchResponse;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.wallet.request.WalletApi;

import java.util.List;

public class WalletSwitchCache {

    public final static String WALLET_SHOW_KEY = "sxy_wallet_show";
    public final static String WALLET_USE_KEY = "sxy_wallet_use";
    public final static String RED_PAYMENT_SHOW_KEY = "sxy_wallet_red_payment_show";
    public final static String CX_WALLET_SHOW_KEY = "cx_wallet_show";

    public final static String NORMAL_REDPACK_SHOW_KEY = "sxy_normal_redpack_show";
    public final static String GROUP_REDPACK_SHOW_KEY = "sxy_group_redpack_show";
    public final static String DIS_REDPACK_SHOW_KEY = "sxy_dis_redpack_show";

    public final static String DIS_TRANSFER_SHOW_KEY = "sxy_dis_transfer_show";

    private static SxyWalletSwitchResponse switchResponse;

    /**
     * refreshSwitches and reloadSwitches both start a request without a callback. The cached
     * response is replaced only when that request succeeds with a non-null body.
     */
    public static void refreshSwitches() {
        requestSwitch(null);
    }

    public static void reloadSwitches() {
        requestSwitch(null);
    }

    /**
     * Returns whatever is cached. It may return null while the first request is still pending.
     */
    public static SxyWalletSwitchResponse getSwitchResponse() {
        return loadSwitchResponse(null);
    }

    /**
     * Returns true when any non-null entry has switchKey as its key, and the status fields are not
     * read. A null response or an empty list gives false.
     */
    public static boolean hasSwitchKey(SxyWalletSwitchResponse response, String switchKey) {
        List<SxyWalletSwitchResponse.ResultDataBean> resultList = response != null ? response.getResultData() : null;
        if (resultList == null || resultList.isEmpty()) {
            return false;
        }

        boolean hasSwitchKey = false;
        for (SxyWalletSwitchResponse.ResultDataBean resultDataBean : resultList) {
            if (resultDataBean != null && TextUtils.equals(switchKey, resultDataBean.getKey())) {
                hasSwitchKey = TextUtils.equals(switchKey, resultDataBean.getKey());
            }
        }
        return hasSwitchKey;
    }

    public static boolean isSwitchEnabled(SxyWalletSwitchResponse response, String switchKey) {
        List<SxyWalletSwitchResponse.ResultDataBean> resultList = response != null ? response.getResultData() : null;
        if (resultList == null || resultList.isEmpty()) {
            return false;
        }

        // 以最后一个匹配项为准
        boolean enabled = false;
        for (SxyWalletSwitchResponse.ResultDataBean resultDataBean : resultList) {
            if (resultDataBean != null && TextUtils.equals(switchKey, resultDataBean.getKey())) {
                // Both getBlock_status() and getStatus() must equal 1. For example, block_status 1
                // with status 0 gives false.
                enabled = resultDataBean.getBlock_status() == 1
                        && resultDataBean.getStatus() == 1;
            }
        }
        return enabled;
    }

    public static SxyWalletSwitchResponse loadSwitchResponse(SwitchCallback callback) {
        if (switchResponse == null) {
            Object cache = CacheMemoryStaticUtils.get("KEY_SXY_SWITCH");
            // A cached object of any other type is treated as absent.
            switchResponse = cache instanceof SxyWalletSwitchResponse ? (SxyWalletSwitchResponse) cache : null;
            if (switchResponse == null) {
                requestSwitch(callback);
            }
        }
        return switchResponse;
    }

    /**
     * onStart fires before the request is made. If the success body is null, nothing is cached and
     * call is skipped, and onFailed does nothing. So a callback can see onStart and never receive
     * call.
     */
    private static void requestSwitch(final SwitchCallback switchCallback) {
        if (switchCallback != null) {
            switchCallback.onStart();
        }
        WalletApi.getWalletSwitch("2", "5.0.9", new AccountApi.ResultCallback<SxyWalletSwitchResponse>() {
            @Override
            public void onSuccess(SxyWalletSwitchResponse sxyWalletSwitchResponse) {
                if (sxyWalletSwitchResponse == null) {
                    return;
                }
                // The static field is set before the callback runs, so code inside call already
                // sees the new response through getSwitchResponse.
                switchResponse = sxyWalletSwitchResponse;
                if (switchCallback != null) {
                    switchCallback.call(sxyWalletSwitchResponse);
                }
                CacheMemoryStaticUtils.put("KEY_SXY_SWITCH", sxyWalletSwitchResponse);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
            }
        });
    }

    /**
     * onStart runs synchronously when a request begins. call runs only after a success with a
     * non-null body, before the response is written to CacheMemoryStaticUtils.
     */
    public interface SwitchCallback {

        void onStart();

        void call(SxyWalletSwitchResponse response);
    }
}
