package com.fenretix.sdk.wepay.kernel.storage;

import java.io.File;

/**
 * Entry point for locating per-type storage directories; getInstance always returns the single
 * shared WbxStorageImpl, so every caller sees the same saved path config.
 */
public interface WbxStorage {

    /**
     * @return {@link WbxStorageImpl}
     */
    static WbxStorage getInstance() {
        // Delegates to the holder class, so the implementation is created on first use.
        return WbxStorageImpl.getInstance();
    }

    /**
     * 清除所有SharedPreferences配置
     */
    void clear();

    /**
     * 获取外部存储路径, 如果有权限则: {@code /storage/emulated/0/Android/data/ applicationId/files/xxxxxxx}
     * 如果没有权限则: {@code /data/data/applicationId/files/xxxxxxx}
     * @param type {@link WbxStorageType type}
     * @return {@link File}
     */
    File getExternalStorageParentFile(WbxStorageType type);

    /**
     * 获取内部存储路径, {@link Context#getFilesDir()}
     * @param type {@link WbxStorageType type}
     * @return {@link File}
     */
    File getInternalStorageParentFile(WbxStorageType type);

    /**
     * 获取兼容性存储路径，count on {@link PermissionSettings#checkPermission(Context, List)} <br>
     * <br>
     * 此方法用于在有权限的情况下保存在外部存储文件目录，在无权限的情况下保存在内部存储文件目录。<br>
     * 但该存储路径会被保存在Sp中，后续调用优先使用已保存的路径。<br>
     * <br>
     * 用户可通过 {@link #isInternalStorageParentFile(File)} 来确定该文件位于哪个存储目录。
     * @param type {@link WbxStorageType type}
     * @return {@link File}
     */
    File getStorageParentFileCompat(WbxStorageType type);

    /**
     * check file path was {@link Context#getFilesDir()}
     *
     * @param file {@link File}
     * @return true/false
     */
    boolean isInternalStorageParentFile(File file);
}
