/*
 * Gives access to the evoke, its current and original codes and the auth-item flag, and provides
 * methods that push new evokes to bound listeners.
 */
package com.fenretix.sdk.wepay.platform.app.delegate;

import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.function.Consumer1;

public interface WbxBundleActivityDelegate {

    /**
     * The opt-out and bind methods do nothing by default, so implementers may ignore them.
     */
    default void allowNullEvoke() {
    }

    default void bindUpdateBranchEvoke(Consumer1<EvokeCode, EvokeBO> listener) {

    }

    default void bindUpdateCheckoutCounterEvoke(Consumer<EvokeBO> listener) {

    }

    default void bindUpdateRootEvoke(Consumer<EvokeBO> listener) {

    }

    EvokeBO getEvoke();

    EvokeCode getEvokeCode();

    EvokeCode getOriginEvokeCode();

    boolean isAuthItem();

    void updateCheckoutCounterEvoke(EvokeBO evoke);

    void updateEvoke(EvokeBO evoke);

    void updateRootEvoke(EvokeBO evoke);
}
