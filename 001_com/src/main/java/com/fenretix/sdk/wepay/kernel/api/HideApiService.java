/*
 * Internal API for starting a business flow named by an EvokeCode. The caller gives either a ready
 * EvokeBO or the raw wallet app id, user id, token and request id, which the implementation
 * assembles into one.
 */
package com.fenretix.sdk.wepay.kernel.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;

public interface HideApiService {
    /**
     * The EvokeBO may be null for a flow that takes no input.
     */
    void evoke(
            /*       业务功能       */
            @NonNull EvokeCode evokeCode,
            /*      业务功能入参     */
            @Nullable EvokeBO evokeBO);

    void evoke(
            /*    	   钱包应用号    */
            @NonNull String walletAppId,
            /*          用户号     */
            @NonNull String walletUserId,
            @NonNull String token,
            /*       业务功能       */
            @NonNull EvokeCode evokeCode,
            /* 客户端生成的唯一请求号 */
            @NonNull String requestId);
}
