/*
 * Keeps per-wallet key files on disk and an in-memory byte cache of them, and also supplies device
 * facts (ANDROID_ID, device name, OS and SDK version strings, a root check) and a request id.
 * Selecting a wallet through setWallet fires a callback that, when that wallet's key file exists
 * and is not cached, loads it through fetchPfx and then refreshes the two tracker services. Key
 * paths come from getPfxFileCompat, which prefers an existing legacy file and otherwise builds an
 * HMAC-named path. savePfx writes decoded bytes there, caches them and copies them into internal
 * storage. CACHE_MAP, the selected wallet and existsOldPfxFile are shared mutable state, and only
 * savePfx takes a lock.
 */
package com.fenretix.sdk.wepay.kernel.biz;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.fenretix.crypto.EhkJNI;
import com.fenretix.permissions.Permission;
import com.fenretix.permissions.PermissionSettings;
import com.fenretix.sdk.tracker.NetworkBehaviorTrackService;
import com.fenretix.sdk.tracker.UserBehaviorTrackService;
import com.fenretix.sdk.wepay.kernel.api.ServiceManager;
import com.fenretix.sdk.wepay.kernel.biz.bo.WalletPairBO;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.sdk.wepay.kernel.storage.WbxStorage;
import com.fenretix.sdk.wepay.kernel.storage.WbxStorageType;
import com.fenretix.sdk.wepay.platform.exception.Failure;
import com.fenretix.sdk.wepay.utlis.DebugLogUtils;
import com.fenretix.sdk.wepay.utlis.FileUtils;
import com.fenretix.sdk.wepay.utlis.PLogUtil;
import com.fenretix.utils.extentions.MapX;
import com.fenretix.utils.extentions.ObjectX;
import com.fenretix.utils.extentions.StringX;
import com.fenretix.utils.property.Delegates;
import com.fenretix.utils.property.Lazy;
import com.fenretix.utils.result.Either;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class KeyStorageImpl implements KeyStorage {
    /**
     * Preferences file "ENABLE_CERT"; it holds only the "STATUS" flag that mEnableCertDelegate
     * reads and writes.
     */
    private final SharedPreferences sp;
    /**
     * Id handed out by getRequestId; lastRequestId records the last id it generated, which lets
     * that method tell generated ids from ids set through setRequestId.
     */
    private String sRequestId;
    private String lastRequestId;

    /**
     * Static guard that lets createKeyFile wipe storage and retry only once after an IOException;
     * a successful createNewFile resets it.
     */
    private static final AtomicBoolean mAtomicClearStorageFlag = new AtomicBoolean(false);

    private final Delegates<Boolean> mEnableCertDelegate;
    /**
     * ANDROID_ID is read on first use; every key file name is an HMAC of it, so the resolved paths
     * depend on it staying the same.
     */
    private final Lazy<String> mAndroidIdLazy;
    /**
     * Currently selected wallet; it starts as WalletPairBO.NULLABLE, which every path helper maps
     * to a null file.
     */
    private final Delegates<WalletPairBO> mWalletIdDelegate;

    /**
     * Key bytes per wallet, filled by loadPfxFileToBytes and savePfx; a plain HashMap with no
     * locking, keyed by WalletPairBO's equals and hashCode.
     */
    private final Map<WalletPairBO, byte[]> CACHE_MAP;
    /**
     * Starts true so the legacy key location is probed first; once a lookup misses it turns false
     * and getNewPfxFile no longer checks legacy paths; getPfxFileCompat always checks them.
     */
    private boolean existsOldPfxFile;

    /**
     * Returns the holder-created singleton; the constructor reads SharedPreferences through
     * WbxContext, so that context must be available before the first call.
     */
    public static KeyStorage getInstance() {
        return Helper.INSTANCE;
    }

    private KeyStorageImpl() {
        this.sp = getContext().getSharedPreferences("ENABLE_CERT", Context.MODE_PRIVATE);
        // STATUS defaults to true when it was never stored; the third lambda persists each new
        // value with apply, which writes asynchronously.
        this.mEnableCertDelegate = new Delegates<Boolean>(
                () -> sp.getBoolean("STATUS", true),
                (oldValue, newValue) -> true,
                (oldValue, newValue) -> sp.edit().putBoolean("STATUS", newValue).apply());
        this.mAndroidIdLazy = new Lazy<>(() -> Settings.Secure.getString(WbxContext.getInstance().getApplicationContext().getContentResolver(), "android_id"));
        this.CACHE_MAP = new HashMap<>();
        this.sRequestId = StringX.empty();
        // Null, NULLABLE and wallets without a key file are ignored. For a different or uncached
        // wallet, a cached entry only refreshes the trackers; otherwise fetchPfx loads the file
        // and, on success, its bytes are cached under newBo before the refresh.
        this.mWalletIdDelegate = new Delegates<>(WalletPairBO.NULLABLE, (oldBo, newBo) -> {
            if (newBo != null && (newBo != WalletPairBO.NULLABLE && KeyStorage.getInstance().checkPfx(newBo))) {
                if (oldBo != newBo || !CACHE_MAP.containsKey(newBo)) {
                    // A cached entry can be found here only when oldBo differs from newBo; a null
                    // cached value is loaded again.
                    if (CACHE_MAP.get(newBo) != null) {
                        refreshTrackService();
                    } else {
                        KeyStorage.getInstance().fetchPfx().doIfRight(fileBytes -> {
                            CACHE_MAP.put(newBo, fileBytes);
                            refreshTrackService();
                        });
                    }
                }
            }
        });
        this.lastRequestId = StringX.empty();
        this.existsOldPfxFile = true;
    }

    /**
     * Lists the file with ls -l and reads character 3 of the first output line, the owner-execute
     * slot of the mode string; for "-rwsr-xr-x" that is 's', so the result is true. Output shorter
     * than four characters, empty output or an IOException give false.
     */
    private boolean checkRunCommandSudo(String path) {
        String execLine = "ls -l " + path;
        Process process = null;
        BufferedReader reader = null;
        InputStreamReader isReader = null;
        try {
            process = Runtime.getRuntime().exec(execLine);
            isReader = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(isReader);
            String str = reader.readLine();
            if (!TextUtils.isEmpty(str) && str.length() >= 4) {
                char flag = str.toCharArray()[3];
                if ('s' == flag || 'x' == flag) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ObjectX.autoClose(reader, isReader, process);
        }
        return false;
    }

    /**
     * Resolves the key path and creates an empty file when it is missing. On the first IOException
     * it clears WbxStorage and recurses once; a second consecutive failure only logs and returns
     * the path, which may not exist, so callers check exists().
     */
    private File createKeyFile(@NonNull WalletPairBO walletId) {
        File file = getPfxFileCompat(walletId);
        if (file == null) {
            return null;
        }

        if (!file.exists()) {
            try {
                file.createNewFile();
                /*重置*/
                mAtomicClearStorageFlag.set(false);
            } catch (IOException e) {
                if (!mAtomicClearStorageFlag.getAndSet(true)) {
                    PLogUtil.w("Clear the storage directory and try again");
                    WbxStorage.getInstance().clear();
                    return createKeyFile(walletId);
                } else {
                    PLogUtil.w("", e);
                }
            }
        }

        return file;
    }

    private Context getContext() {
        return WbxContext.getInstance().getApplicationContext();
    }

    /**
     * Builds the internal-storage path .keyStore/hmac(merchantId)/hmac(walletId)/hmac(androidId),
     * creating the directories but not the file; while existsOldPfxFile is set, an existing legacy
     * file is returned instead.
     */
    private File getNewPfxFile(@NonNull WalletPairBO walletId) {
        if (walletId == WalletPairBO.NULLABLE) {
            return null;
        } else if (existsOldPfxFile) {
            File oldFile = getOldPfxFile(walletId);
            if (oldFile != null) {
                return oldFile;
            } else {
                existsOldPfxFile = false;
            }
        }

        final String rootDir = ".keyStore/";
        final String produceDir = rootDir + EhkJNI.hmac(walletId.getMerchantId()) + "/" + EhkJNI.hmac(walletId.getWalletId());
        final File folderPfxDir = new File(WbxStorage.getInstance().getInternalStorageParentFile(WbxStorageType.DIRECTORY_DOCUMENTS), produceDir);
        folderPfxDir.mkdirs();
        final String fileName = EhkJNI.hmac(mAndroidIdLazy.getValue());
        File pfxFile = new File(folderPfxDir, fileName);
        DebugLogUtils.d("PrivateKey Internal File: " + pfxFile);

        return pfxFile;
    }

    /**
     * Returns the legacy key file only when both its directory and the file exist, else null, so
     * callers treat null as "no legacy key".
     */
    private File getOldPfxFile(@NonNull WalletPairBO walletId) {
        if (walletId == WalletPairBO.NULLABLE) {
            return null;
        }

        final String rootDir = ".keyStore/";
        // The two HMACs are joined with no separator; for wallet id "W1" the second input is
        // "wallet_W1_sdk".
        final String produceDir = rootDir + EhkJNI.hmac("pay_sdk") + EhkJNI.hmac(String.format("wallet_%s_sdk", walletId.getWalletId()));
        final File folderPfxDir = new File(WbxStorage.getInstance().getStorageParentFileCompat(WbxStorageType.DIRECTORY_DOCUMENTS), produceDir);
        if (!folderPfxDir.exists()) {
            return null;
        }

        // Old key file name: hmac of "5upay_{androidId}sdk"
        final String fileName = EhkJNI.hmac(String.format("5upay_%ssdk", mAndroidIdLazy.getValue()));
        File pfxFile = new File(folderPfxDir, fileName);
        if (!pfxFile.exists()) {
            return null;
        }
        DebugLogUtils.d("Old PrivateKey File: " + pfxFile);

        return pfxFile;
    }

    /**
     * Same layout as getNewPfxFile but rooted at WbxStorage's compat parent directory; the
     * returned file may not exist yet.
     */
    private File getPfxFileCompat(@NonNull WalletPairBO walletId) {
        if (walletId == WalletPairBO.NULLABLE) {
            return null;
        } else {
            File oldFile = getOldPfxFile(walletId);
            if (oldFile != null) {
                return oldFile;
            } else {
                existsOldPfxFile = false;
            }
        }

        final String rootDir = ".keyStore/";
        final String produceDir = rootDir + EhkJNI.hmac(walletId.getMerchantId()) + "/" + EhkJNI.hmac(walletId.getWalletId());
        final File folderPfxDir = new File(WbxStorage.getInstance().getStorageParentFileCompat(WbxStorageType.DIRECTORY_DOCUMENTS), produceDir);
        folderPfxDir.mkdirs();
        final String fileName = EhkJNI.hmac(mAndroidIdLazy.getValue());
        File pfxFile = new File(folderPfxDir, fileName);
        DebugLogUtils.d("PrivateKey Compat File: " + pfxFile);

        return pfxFile;
    }

    /**
     * Allocates a buffer of the file's length, fills it with one read call and caches it under the
     * currently selected wallet, so callers must pass that wallet's file. On an IOException the
     * trace is printed and the buffer is still cached and returned.
     */
    private byte[] loadPfxFileToBytes(File pfxFile) {
        FileInputStream fis = null;
        byte[] buffer = null;
        try {
            buffer = new byte[(int) pfxFile.length()];
            fis = new FileInputStream(pfxFile);
            fis.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            ObjectX.autoClose(fis);
        }
        CACHE_MAP.put(mWalletIdDelegate.getValue(), buffer);
        return buffer;
    }

    /**
     * Runs after a wallet's key bytes become available in the cache.
     */
    private void refreshTrackService() {
        UserBehaviorTrackService.refreshConfigOfTracker();
        NetworkBehaviorTrackService.refreshConfigOfTracker();
    }

    /**
     * Right only when the current wallet's file exists and its bytes are already cached; this
     * method does not load the file.
     */
    @Override
    public Either<Failure, File> checkPfx() {
        File file = getPfxFileCompat(mWalletIdDelegate.getValue());
        if (file != null && file.exists() && getPfxBytes() != null) {
            return new Either.Right<>(file);
        } else {
            return new Either.Left<>(new Failure.FetchPrivateKeyError());
        }
    }

    /**
     * Checks only that the file exists and leaves CACHE_MAP untouched.
     */
    @Override
    public boolean checkPfx(@NonNull WalletPairBO walletId) {
        File file = getPfxFileCompat(walletId);
        return file != null && file.exists();
    }

    @Override
    public void clearCache() {
        sRequestId = StringX.empty();
        // Removes the entry before switching to NULLABLE, because after the switch getValue no
        // longer names the old wallet; selecting NULLABLE triggers no load.
        CACHE_MAP.remove(mWalletIdDelegate.getValue());
        setWallet(WalletPairBO.NULLABLE);
    }

    /**
     * Evicts cached bytes only when walletId is the selected instance (reference comparison), then
     * deletes the one resolved file, which is the legacy file when that exists. The map reports
     * the delete result, the parent directory (or "" when no path resolves) and whether the file
     * still exists.
     */
    @Override
    public Map<String, Object> deleteCer(@NonNull WalletPairBO walletId) {
        final String cerFile;
        final boolean existCer;
        final File file;
        if (mWalletIdDelegate.getValue() == walletId) {
            CACHE_MAP.remove(mWalletIdDelegate.getValue());
        }
        file = getPfxFileCompat(walletId);
        boolean delResult = file != null && file.delete();
        cerFile = file != null ? file.getParent() : "";
        existCer = file != null && file.exists();
        return MapX.toMap(
                new Pair<>("delResult", delResult),
                new Pair<>("cerFile", cerFile),
                new Pair<>("existCer", existCer));
    }

    @Override
    public boolean enableCert() {
        return mEnableCertDelegate.getValue();
    }

    @Override
    public Either<Failure, byte[]> fetchPfx() {
        // A missing path or file gives SavePrivateKeyPathError; a successful read also refreshes
        // CACHE_MAP through loadPfxFileToBytes.
        File file = getPfxFileCompat(mWalletIdDelegate.getValue());
        if (file != null && file.exists()) {
            byte[] buffer = loadPfxFileToBytes(file);
            if (buffer != null) {
                return new Either.Right<>(buffer);
            } else {
                return new Either.Left<>(new Failure.FetchPrivateKeyError());
            }
        } else {
            return new Either.Left<>(new Failure.SavePrivateKeyPathError());
        }
    }

    @Override
    public String getDeviceName() {
        // Fallback order: the system bluetooth_name setting, then the adapter name, then
        // Build.MODEL, then "UNKNOWN".
        String deviceName = Settings.System.getString(getContext().getContentResolver(), "bluetooth_name");

        Boolean needBluetoothPermission;
        // True on API 31 and above only when BLUETOOTH_CONNECT is granted, and always true below
        // that; it gates the adapter lookup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            needBluetoothPermission = getContext().checkSelfPermission(
                    android.Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
        } else {
            needBluetoothPermission = true;
        }

        if (needBluetoothPermission && TextUtils.isEmpty(deviceName)) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                deviceName = bluetoothAdapter.getName();
            }
        }
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = Build.MODEL;
        }
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = "UNKNOWN";
        }
        // A name made only of spaces counts as unknown
        boolean hasNonEmpty = false;
        // The flag records whether the last checked char was a space, and the loop stops at the
        // first non-space, so it ends true only when every char is a space; "  a" breaks on 'a'
        // and keeps the name.
        for (char ch : deviceName.toCharArray()) {
            boolean isEmptyText = ' ' == ch;
            hasNonEmpty = isEmptyText;
            if (!hasNonEmpty) {
                break;
            }
        }
        if (hasNonEmpty)
            deviceName = "UNKNOWN";

        return deviceName;
    }

    @Override
    public String getDeviceNumber() {
        return mAndroidIdLazy.getValue();
    }

    @Override
    public String getOSVersion() {
        return "android-" + Build.VERSION.SDK_INT;
    }

    @Override
    public byte[] getPfxBytes() {
        return CACHE_MAP.get(mWalletIdDelegate.getValue());
    }

    @Override
    public String getRequestId() {
        // A generated id is served once, because it is copied to lastRequestId and the next call
        // generates again. An id set through setRequestId differs from lastRequestId, so it is
        // returned on every call until replaced: generate A, then B, then after setRequestId("X")
        // the calls return X, X.
        if (TextUtils.isEmpty(sRequestId) || lastRequestId.equals(sRequestId)) {
            sRequestId = KeyStorage.getRandomRequestId();
            lastRequestId = sRequestId;
        }
        return sRequestId;
    }

    @Override
    public String getVersion() {
        String bizVersion = ServiceManager.getBizApi().getSdkVersion();

        // Integration version from the host app's manifest meta-data
        String originVersion = "";
        Context appContext = getContext();
        // A missing package or a null metaData bundle ends in the catch and leaves the suffix
        // empty.
        try {
            ApplicationInfo appInfo = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            originVersion = appInfo.metaData.getString("com.payeasenet.sdk.integrations.VERSION_NAME", StringX.empty());
            if (!TextUtils.isEmpty(originVersion))
                originVersion = "/a-i-c-" + originVersion;
        } catch (Exception e) {
            PLogUtil.w(e.getMessage());
        }

        // SDK version 2.1.0 with meta-data 1.0 gives "a-p-c-2.1.0/a-i-c-1.0"; without the
        // meta-data it gives "a-p-c-2.1.0".
        return String.format(Locale.CHINA, "a-p-%s-%s%s", "c", bizVersion, originVersion);
    }

    @Override
    public WalletPairBO getWallet() {
        return mWalletIdDelegate.getValue();
    }

    @Override
    public boolean isRoot() {
        // Checks /system/bin/su first and probes only the first path that exists; when neither
        // exists the result is false.
        String binPath = "/system/bin/su";
        String xbinPath = "/system/xbin/su";
        if (new File(binPath).exists()) {
            return checkRunCommandSudo(binPath);
        } else if (new File(xbinPath).exists()) {
            return checkRunCommandSudo(xbinPath);
        }
        return false;
    }

    @Override
    public Either<Failure, Void> savePfx(String base64pfx) {
        // Class-level lock serializes concurrent saves, including createKeyFile's storage clear
        // and retry.
        synchronized (KeyStorageImpl.class) {
            try {
                final File file = createKeyFile(mWalletIdDelegate.getValue());
                if (file != null && file.exists()) {
                    // Base64.decode throws IllegalArgumentException on malformed input, and the
                    // catch below turns that into CreatePrivateKeyFileError.
                    File pfxFile = FileUtils.saveFile(file.getPath(), Base64.decode(base64pfx, Base64.DEFAULT));
                    if (pfxFile == null || !pfxFile.exists()) {
                        return new Either.Left<>(new Failure.SavePrivateKeyPathError());
                    }
                    // Reading back the written file confirms the bytes and caches them for
                    // getPfxBytes.
                    byte[] buffer = loadPfxFileToBytes(file);
                    CACHE_MAP.put(mWalletIdDelegate.getValue(), buffer);

                    // A key stored outside internal storage is also copied to the internal path;
                    // getNewPfxFile returns the legacy file instead while existsOldPfxFile is
                    // true. The copy's outcome does not affect the return value.
                    if (buffer != null && !WbxStorage.getInstance().isInternalStorageParentFile(file)) {
                        final File pfxNewFile = getNewPfxFile(mWalletIdDelegate.getValue());
                        if (pfxNewFile != null) {
                            FileUtils.saveFile(pfxNewFile.getPath(), Base64.decode(base64pfx, Base64.DEFAULT));
                        }
                    }

                    if (buffer != null) {
                        return new Either.Right<>((Void) null);
                    } else {
                        return new Either.Left<>(new Failure.FetchPrivateKeyError());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when no file could be created or any exception was thrown.
            return new Either.Left<>(new Failure.CreatePrivateKeyFileError());
        }
    }

    @Override
    public void setEnableCert(boolean enable) {
        mEnableCertDelegate.setValue(enable);
    }

    @Override
    public void setRequestId(String requestId) {
        sRequestId = requestId;
    }

    @Override
    public void setWallet(WalletPairBO walletId) {
        mWalletIdDelegate.setValue(walletId);
    }

    /**
     * INSTANCE is built on first access to Helper, and JVM class initialization runs that
     * construction once even under concurrent first calls.
     */
    public static final class Helper {
        private static final KeyStorage INSTANCE = new KeyStorageImpl();

        private Helper() {}
    }

}
