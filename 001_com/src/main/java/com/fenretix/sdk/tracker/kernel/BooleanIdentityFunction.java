/*
 * Singleton function that returns its Boolean argument unchanged. The upload policy passes it to
 * ObjectX.safeConvert.
 */
package com.fenretix.sdk.tracker.kernel;

import com.fenretix.utils.function.Function;

/**
 * 原样返回布尔结果
 */
public final class BooleanIdentityFunction implements Function {
    public static final BooleanIdentityFunction INSTANCE = new BooleanIdentityFunction();

    private BooleanIdentityFunction() {
    }

    @Override
    public final Object apply(Object t) {
        // An argument that is not a Boolean throws ClassCastException here.
        Boolean value = (Boolean) t;
        BaseBehaviorUploadPolicy.passThrough(value);
        return value;
    }
}
