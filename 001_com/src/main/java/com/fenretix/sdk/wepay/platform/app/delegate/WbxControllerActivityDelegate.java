/*
 * Declares the business-flow controller that an activity delegate exposes. Callers push, remove,
 * step forward or back through, and dispose of businesses keyed by EvokeCode. The owner of the
 * flow supplies the behaviour by binding one callback per operation through the bind methods. The
 * bind methods default to no-ops, so an implementation that ignores binding needs nothing extra.
 * The push and remove methods return the delegate so calls can be chained.
 */
package com.fenretix.sdk.wepay.platform.app.delegate;

import com.fenretix.sdk.wepay.kernel.biz.EvokeCode;
import com.fenretix.sdk.wepay.kernel.biz.bo.EvokeBO;
import com.fenretix.utils.function.Blocker;
import com.fenretix.utils.function.Consumer;
import com.fenretix.utils.function.Consumer2;
import com.fenretix.utils.function.Supplier;

import java.util.Collection;

public interface WbxControllerActivityDelegate {


    default void bindDisposeBusinessController(Blocker listener) {

    }

    default void bindHasNextBusiness(Supplier<Boolean> has) {

    }

    default void bindHasPrevBusiness(Supplier<Boolean> has) {

    }

    default void bindNextBusiness(Blocker listener) {

    }

    default void bindPrevBusiness(Consumer<Boolean> listener) {

    }

    default void bindPushBusiness(Consumer2<Collection<EvokeCode>, EvokeBO, EvokeCode> listener) {

    }

    default void bindRemoveBusiness(Consumer<EvokeCode> listener) {

    }

    default void bindRemoveLeftLinkedQueueWithBusiness(Consumer<EvokeCode> listener) {

    }

    void disposeBusinessController();

    boolean hasNextBusiness();

    boolean hasPrevBusiness();

    void nextBusiness();

    void prevBusiness();

    void prevBusiness(boolean resultFirst);

    WbxControllerActivityDelegate pushBusiness(EvokeCode code, EvokeBO evokeBO);

    /**
     * peekEvokeCode is the third value handed to the callback bound with bindPushBusiness, after
     * the code collection and the EvokeBO.
     */
    WbxControllerActivityDelegate pushBusiness(EvokeCode code, EvokeBO evokeBO, EvokeCode peekEvokeCode);

    WbxControllerActivityDelegate pushBusiness(Collection<EvokeCode> codeList, EvokeBO evokeBO);

    WbxControllerActivityDelegate pushBusiness(Collection<EvokeCode> codeList, EvokeBO evokeBO, EvokeCode peekEvokeCode);

    WbxControllerActivityDelegate removeBusiness(EvokeCode code);

    WbxControllerActivityDelegate removeLeftLinkedQueueWithBusiness(EvokeCode code);

}
