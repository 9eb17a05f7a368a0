/*
 * Turns each evoke call into a java.util.Observable notification whose argument is a Pair of
 * EvokeCode and EvokeBO. The BusinessObserver singleton is added in the constructor, so it
 * receives every notification. java.util.Observable calls update synchronously on the calling
 * thread.
 */
package com.fenretix.sdk.wepay.kernel.api;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenretix.sdk.wepay.kernel.biz.BusinessObserver;
import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.sdk.wepay.kernel.biz.bo.WalletPairBO;

import java.util.Observable;

public class HideApiServiceObservable extends Observable implements HideApiService {

    public HideApiServiceObservable() {
        // Without this registration, notifyObservers would reach no observer and the evoke would
        // do nothing.
        this.addObserver(BusinessObserver.getInstance());
    }

    @Override
    public void evoke(@NonNull EvokeCode evokeCode, @Nullable EvokeBO evokeBO) {
        // setChanged must come first; java.util.Observable ignores notifyObservers while the
        // changed flag is unset.
        this.setChanged();
        this.notifyObservers(new Pair<>(evokeCode, evokeBO));
    }

    @Override
    public void evoke(@NonNull String walletAppId,
                      @NonNull String walletUserId,
                      @NonNull String bizParam,
                      @NonNull EvokeCode evokeCode,
                      @NonNull String requestId) {

        // TextUtils.isEmpty treats both null and "" as empty, so either one gets a generated id
        // from KeyStorage.getRandomRequestId.
        EvokeBO partiallyFilledInEvokeBO = new EvokeBO(
                new WalletPairBO(walletAppId, walletUserId),
                bizParam,
                TextUtils.isEmpty(requestId) ? KeyStorage.getRandomRequestId() : requestId);

        this.setChanged();
        this.notifyObservers(new Pair<>(evokeCode, partiallyFilledInEvokeBO));
    }
}
