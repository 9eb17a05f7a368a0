package com.fenretix.sdk.wepay.interfaces;

import android.text.SpannableStringBuilder;

import com.fenretix.permissions.PermissionGroup;

/**
 * Supplies per-group hint text for the permission prompts shown after a denial, so each group can
 * have its own wording.
 */
public interface CustomPermission {

    /**
     * Description: 当用户拒绝后重新弹出时的提示语<br>
     * Detail: 针对某一个权限单独定制权限提示语句
     *
     * @param group 权限组，所有权限
     * @return The hint.
     */
    SpannableStringBuilder getDeniedHint(PermissionGroup group);

    /**
     * Description: 当用户永久拒绝时的提示语<br>
     * Detail: 针对某一个权限单独定制权限提示语句
     *
     * @param group 权限组，所有权限
     * @return The hint.
     */
    SpannableStringBuilder getNeverHint(PermissionGroup group);
}
