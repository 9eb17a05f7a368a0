package com.fenretix.permissions;

import com.fenretix.utils.function.Function;

/**
 * Singleton adapter that passes a Boolean to PermissionSettings.recordRequestResult and returns the same
 * value, for use in chains of functions.
 */
public final class BooleanSettingRecorder implements Function<Boolean, Boolean> {

    public static final BooleanSettingRecorder INSTANCE = new BooleanSettingRecorder();

    private BooleanSettingRecorder() {}

    // 交由 PermissionSettings 处理后原样返回
    @Override
    public final Boolean apply(Boolean val) {
        PermissionSettings.INSTANCE.recordRequestResult.invoke(val);
        return val;
    }
}
