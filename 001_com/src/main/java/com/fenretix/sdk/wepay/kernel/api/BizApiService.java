/*
 * Public SDK entry for clearing the wallet cache, removing certificates, starting a business flow,
 * and process settings such as debug mode, the default password check type, the random keyboard
 * and which activities skip screen adaptation. ServiceManager.getBizApi hands out one shared
 * BizApiServiceImpl.
 */
package com.fenretix.sdk.wepay.kernel.api;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.fenretix.sdk.wepay.interfaces.AuthType;
import com.fenretix.sdk.wepay.interfaces.PayAuthType;
import com.fenretix.sdk.wepay.kernel.biz.bo.WalletPairBO;

import java.util.Collection;
import java.util.Map;

public interface BizApiService {

    void clearWalletCache();

    @NonNull
    Map<String, Object> deleteCer(@NonNull WalletPairBO walletPairBO);

    /**
     * The AuthType is mapped to an internal EvokeCode and the call is passed on to the hidden
     * evoke API.
     */
    void evoke(@NonNull String walletAppId,
               @NonNull String walletUserId,
               @NonNull String token,
               /*       业务功能       */
               @NonNull AuthType authType,
               /* 客户端生成的唯一请求号 */
               @NonNull String requestId);

    PayAuthType getDefaultValidatePasswordType();

    @NonNull
    String getSdkVersion();

    Boolean isRandomKeyboard();

    /**
     * The result joins the SDK's own list with any list configured elsewhere.
     */
    @NonNull
    Collection<Class<? extends Activity>> notRequiredScreenAdaptList();

    void setDebug(boolean debug);

    void setDefaultValidatePasswordType(PayAuthType payAuthType);

    void setDisableSensitivePermissions(boolean disableSensitivePermissions);

    void setRandomKeyboard(boolean randomKey);
}
