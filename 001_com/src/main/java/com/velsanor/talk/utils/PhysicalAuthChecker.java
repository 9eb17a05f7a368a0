/*
 * Decides from a server result code whether the user may proceed or must be sent to the physical
 * authentication screen. Code 20025 always opens that screen. Code 20026 reads a per-account flag
 * cached in AppPreferences; when the flag is absent, it calls WalletApi.isPayPwdSet, caches the
 * answer and reports the outcome through AuthCallback. A true return means the caller may proceed
 * now, and false means it must not.
 */
package com.velsanor.talk.utils;

import android.text.TextUtils;

import com.velsanor.common.baseapp.AppManager;
import com.velsanor.common.util.ToastUtils;
import com.velsanor.talk.ui.member.activity.PhysicalAuthActivity;
import com.velsanor.talk.ui.payment.api.WalletApi;
import com.velsanor.talk.ui.request.AccountApi;
import com.velsanor.talk.ui.request.AppPreferences;
import com.netease.nim.uikit.UserCache;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;

public class PhysicalAuthChecker {
    private static PhysicalAuthChecker instance;

    public interface AuthCallback {
        void onAuthPassed();

        void onAuthFailed();

        void onError();
    }


    public static PhysicalAuthChecker getInstance() {
        if (instance == null) {
            synchronized (PhysicalAuthChecker.class) {
                if (instance == null) {
                    instance = new PhysicalAuthChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Treats the caller as holding code 20026, so the cached flag or the remote check decides.
     */
    public boolean checkAuth(AuthCallback callback) {
        return handleAuthCode("20026", callback);
    }


    public boolean handleAuthCode(String code, AuthCallback callback) {
        if (TextUtils.equals("20025", code)) {
            openPhysicalAuth();
            return false;
        } else if (TextUtils.equals("20026", code)) {
            // The key is "Auth" plus the current account, so each account keeps its own flag,
            // written as "true" or "false" by the callback below.
            String authOpen = AppPreferences.getExString("Auth" + UserCache.getAccount());
            if (!TextUtils.isEmpty(authOpen)) {
                boolean isOpenAuth = Boolean.parseBoolean(authOpen);
                if (isOpenAuth) {
                    openPhysicalAuth();
                }
                // The cached path returns synchronously and never invokes the callback: "true"
                // opens the screen and returns false, and any other text returns true.
                return !isOpenAuth;
            }

            // The request is asynchronous, so this branch returns false at once and the outcome
            // arrives later through the callback.
            DialogMaker.showProgressDialog(AppManager.getInstance().currentActivity(), "加载中...", false);
            WalletApi.isPayPwdSet(new AccountApi.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    AppPreferences.setExString("Auth" + UserCache.getAccount(), "" + result);
                    // A true result means authentication is required: the screen opens and
                    // onAuthFailed fires, while false calls onAuthPassed.
                    if (result) {
                        openPhysicalAuth();
                    }
                    if (callback != null) {
                        if (!result) {
                            callback.onAuthPassed();
                        } else {
                            callback.onAuthFailed();
                        }
                    }
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    ToastUtils.showToast(errorMsg);
                    if (callback != null) {
                        callback.onError();
                    }
                }
            });
            return false;
        } else {
            // Any other code, including null, lets the caller proceed.
            return true;
        }
    }

    private void openPhysicalAuth() {
        if (AppManager.getInstance().currentActivity() != null)
            PhysicalAuthActivity.start(AppManager.getInstance().currentActivity(), false);
    }

}
