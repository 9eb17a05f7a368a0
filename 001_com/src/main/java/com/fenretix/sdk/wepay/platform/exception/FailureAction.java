/*
 * Pairs a prompt text with a Blocker callback for what to do after a failure. The one-argument
 * constructor supplies an empty lambda, so NULL_ACTION's callback does nothing.
 */
package com.fenretix.sdk.wepay.platform.exception;

import com.fenretix.utils.function.Blocker;

public final class FailureAction {
    public static final FailureAction NULL_ACTION = new FailureAction("OOPS");
    private final String mActionPromotion;
    private final Blocker mAction;

    public FailureAction(String promotion) {
        this(promotion, () -> {
        });
    }

    public FailureAction(String promotion, Blocker action) {
        mActionPromotion = promotion;
        mAction = action;
    }

    public Blocker getAction() {
        return mAction;
    }

    public String getActionPromotion() {
        return mActionPromotion;
    }
}
