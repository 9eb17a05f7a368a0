/*
 * A final wrapper that passes both evoke forms unchanged to a private HideApiServiceObservable.
 * Callers get the HideApiService methods but cannot reach the observable's addObserver or notify
 * methods.
 */
package com.fenretix.sdk.wepay.kernel.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;

public final class HideApiServiceImpl implements HideApiService {

    private final HideApiServiceObservable mOrigin;

    /**
     * Each instance creates its own observable, and that constructor registers BusinessObserver.
     */
    public HideApiServiceImpl() {
        this.mOrigin = new HideApiServiceObservable();
    }

    @Override
    public void evoke(@NonNull EvokeCode evokeCode, @Nullable EvokeBO evokeBO) {
        this.mOrigin.evoke(evokeCode, evokeBO);
    }

    @Override
    public void evoke(@NonNull String walletAppId,
                      @NonNull String walletUserId,
                      @NonNull String bizParam,
                      @NonNull EvokeCode evokeCode,
                      @NonNull String requestId) {

        // The token from BizApiService.evoke arrives here under the name bizParam.
        this.mOrigin.evoke(walletAppId, walletUserId, bizParam, evokeCode, requestId);
    }
}
