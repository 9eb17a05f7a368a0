/*
 * Resolves a directory for each WbxStorageType, choosing the app's external files directory when
 * storage is mounted, the storage permission is granted and package info can be read, and
 * otherwise an internal files subdirectory. Each choice is written to a private SharedPreferences
 * file under "EXTERNAL_STORAGE_" plus the type's env string, and getStorageParentFileCompat reads
 * that saved path first and only resolves again when it can't reuse it. The single instance gets
 * its Context from WbxContext, so WbxContext must hold an application context before the first
 * call.
 */
package com.fenretix.sdk.wepay.kernel.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import com.fenretix.permissions.Permission;
import com.fenretix.permissions.PermissionSettings;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.utils.extentions.StringX;
import com.fenretix.utils.property.Lazy;

import java.io.File;
import java.util.Collections;

public class WbxStorageImpl implements WbxStorage {

    private static final String SP_NAME_WBX_PATH_CONFIG = "WBX_PATH_CONFIG";

    private static final String SP_KEY_WBX_EXTERNAL_STORAGE_PREFIX = "EXTERNAL_STORAGE_";

    private static final String INNER_STORAGE_PARENT_DIRECTORY = "/data";

    private static final String EXTERNAL_STORAGE_PARENT_DIRECTORY = "/storage";

    /**
     * The preferences are opened on the first getValue call, not at construction, so creating the
     * singleton does not need a Context yet.
     */
    private final Lazy<SharedPreferences> mWbxStorageSPLazy =
            new Lazy<>(() -> getContext().getSharedPreferences(SP_NAME_WBX_PATH_CONFIG, Context.MODE_PRIVATE));

    private WbxStorageImpl() {
        // empty
    }

    private Context getContext() {
        return WbxContext.getInstance().getApplicationContext();
    }

    public static WbxStorage getInstance() {
        return Helper.INSTANCE;
    }

    /**
     * Records the internal path under the same key the external branch uses, so
     * getStorageParentFileCompat returns it later without checking permission again; unlike the
     * external branch, no directory is created here.
     */
    private File saveInnerStorage(WbxStorageType type) {
        File storageFile = getInternalStorageParentFile(type);
        mWbxStorageSPLazy.getValue().edit()
                .putString(SP_KEY_WBX_EXTERNAL_STORAGE_PREFIX.concat(type.getEnv()), storageFile.getPath())
                .apply();
        return storageFile;
    }

    @Override
    public void clear() {
        mWbxStorageSPLazy.getValue().edit().clear().apply();
    }

    @Override
    public File getExternalStorageParentFile(WbxStorageType type) {
        Context context = getContext();
        boolean checkPermissionAfterOpening = PermissionSettings.INSTANCE
                .checkPermission(context, Collections.singletonList(Permission.storage()));
        // The mount check comes before the permission check, so unmounted storage returns null and
        // stores nothing, even when permission is missing.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return null;
        if (!checkPermissionAfterOpening)
            return saveInnerStorage(type);
        PackageInfo packageInfo = null;
        try {
            // The flag value is passed as shown; if the lookup throws or gives null, the internal
            // directory is saved and returned instead.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null)
            return saveInnerStorage(type);
        File storageFile = context.getExternalFilesDir(type.getEnv());
        // The key is the prefix plus the env string, for example DIRECTORY_PICTURES gives
        // "EXTERNAL_STORAGE_Pictures"; the path is saved before mkdirs runs, so it is stored even
        // if creating the directory fails.
        mWbxStorageSPLazy.getValue().edit()
                .putString(SP_KEY_WBX_EXTERNAL_STORAGE_PREFIX.concat(type.getEnv()), storageFile.getPath())
                .apply();
        storageFile.mkdirs();
        return storageFile;
    }

    @Override
    public File getInternalStorageParentFile(WbxStorageType type) {
        Context context = getContext();
        return new File(context.getFilesDir(), type.getEnv());
    }

    @Override
    public File getStorageParentFileCompat(WbxStorageType type) {
        Context context = getContext();
        boolean checkPermissionAfterOpening = PermissionSettings.INSTANCE
                .checkPermission(context, Collections.singletonList(Permission.storage()));
        // An empty default means no saved choice yet, which skips straight to resolving afresh.
        String pathName = mWbxStorageSPLazy.getValue().getString(SP_KEY_WBX_EXTERNAL_STORAGE_PREFIX.concat(type.getEnv()), StringX.empty());
        if (!TextUtils.isEmpty(pathName)) {
            File file = new File(pathName);
            // A saved path under "/data" is reused with no further check, while one under
            // "/storage" is reused only while permission and mounting still hold; any other saved
            // path falls through.
            if (file.getPath().startsWith(INNER_STORAGE_PARENT_DIRECTORY))
                return file;
            else if (file.getPath().startsWith(EXTERNAL_STORAGE_PARENT_DIRECTORY)) {
                if (checkPermissionAfterOpening && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
                    return file;
            }
        }
        // A null result means storage is not mounted; the internal path is then returned without
        // being saved, so the next call tries external storage again.
        File externalStorageParentFile = getExternalStorageParentFile(type);
        if (externalStorageParentFile == null)
            return getInternalStorageParentFile(type);
        return externalStorageParentFile;
    }

    @Override
    public boolean isInternalStorageParentFile(File file) {
        // Plain prefix match against getFilesDir, so a file in any subdirectory of it also counts
        // as internal.
        return file.getPath().startsWith(getContext().getFilesDir().getPath());
    }

    /**
     * Holder class: INSTANCE is built when Helper is first used, and the JVM runs that class
     * initialisation only once, even with several threads.
     */
    public static final class Helper {
        private static final WbxStorage INSTANCE = new WbxStorageImpl();

        private Helper() {}
    }

}
