package com.fenretix.permissions;

/**
 * 权限授权结果
 */
public enum GrantPermissionStatus {
    /**
     * Outcome of one request. NEVER means the system will no longer prompt.
     */
    GRANT, // 同意
    DENIED, // 拒绝
    NEVER // 拒绝且不再询问
}
