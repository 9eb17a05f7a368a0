package com.fenretix.permissions;

import com.fenretix.utils.function.Function;

/**
 * Singleton adapter that passes a Boolean to PermissionSettings.recordCheckResult and returns the same
 * value, for use in chains of functions.
 */
public final class BooleanSettingFunction implements Function<Boolean, Boolean> {

    public static final BooleanSettingFunction INSTANCE = new BooleanSettingFunction();

    private BooleanSettingFunction() {}

    // 交由 PermissionSettings 处理后原样返回
    @Override
    public final Boolean apply(Boolean val) {
        PermissionSettings.INSTANCE.recordCheckResult.invoke(val);
        return val;
    }
}
