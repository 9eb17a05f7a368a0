/*
 * Supplies styled hint text for a permission group, one version for a denial and one for the
 * never-ask case.
 */
package com.fenretix.permissions;

import android.text.SpannableStringBuilder;

public interface PermissionDeniedStatement {
    SpannableStringBuilder getDeniedHint(PermissionGroup group);
    SpannableStringBuilder getNeverHint(PermissionGroup group);
}
