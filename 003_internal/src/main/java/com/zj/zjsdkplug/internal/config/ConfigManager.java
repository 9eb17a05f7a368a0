/*
 * Loads, caches and serves the SDK's remote configuration through one shared instance.
 * fetchRemoteConfig asks the server for the current config version; refreshConfig then chooses
 * between restoring the cached copy through initSdkConfig and downloading a new one through
 * requestConfig, whose decrypted response goes to parseConfig. The parsed results live in adConfig
 * and sdkConfig, which the getters read, falling back to defaults before any load. The cache is
 * split between SharedPreferences metadata in ConfigStore and JSON files written by AlphaFileStore
 * and BetaFileStore, and is used only when the metadata matches and both files read back
 * non-blank.
 */
package com.zj.zjsdkplug.internal.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.config2.AdConfigMap;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.extconfig.ConfigLoader;
import com.zj.zjsdkplug.internal.adtype.AdTypeParser;
import com.zj.zjsdkplug.internal.request.AdRequester;
import com.zj.zjsdkplug.internal.request.RequestCallback;
import com.zj.zjsdkplug.internal.requests.ConfigRequest;
import com.zj.zjsdkplug.internal.requests.RequestWrapper;
import com.zj.zjsdkplug.internal.platformconfig.PlatformConfigs;
import com.zj.zjsdkplug.internal.util.FileStore;
import com.zj.zjsdkplug.internal.util.KeyUtils;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {

    //本地缓存配置的版本号，与缓存中的版本不一致时不使用缓存
    public static final long CONF_VERSION = 2041300L;

    public static ConfigManager getInstance() {
        return ManagerHolder.getInstance();
    }

    /**
     * Slot configuration, null until a download parses or a cache restore succeeds; the lookups
     * below check or catch that case.
     */
    public AdConfigMap adConfig;
    /**
     * Platform configuration built from the same source as adConfig; both are replaced together
     * and initAll runs on each new instance.
     */
    public PlatformConfigs sdkConfig;

    //region 加载配置

    /**
     * 请求配置版本，再决定从本地缓存还是从接口加载配置
     */
    public void fetchRemoteConfig() {
        // Both outcomes continue into refreshConfig, so a failed version request still leads to a
        // cache restore or a full download.
        AdRequester.getInstance().enqueue(new ConfigRequest(new RequestCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //检查下发的配置版本，如果发现有变化，需要刷新配置
                refreshConfig(true, result);
            }

            @Override
            public void onFailure(int code, String msg, @Nullable Throwable t) {
                //请求配置版本失败，按本地缓存情况刷新配置
                refreshConfig(false, null);
            }
        }));
    }

    /**
     * 刷新配置，是否从服务器拉取
     */
    public final void refreshConfig(boolean fromRemote, @Nullable String confVerFromRemote) {
        //读取配置缓存
        String confVer = ConfigStore.getInstance().getConfVer();
        // The cache is usable only when all three hold: the stored format version equals
        // CONF_VERSION, the stored app id matches the running app, and a config version was saved;
        // otherwise a download is made with no cache attempt first.
        boolean isCacheConfUsable = ConfigStore.getInstance().getConfLong(CONF_VERSION) == CONF_VERSION && Objects.equals(ConfigStore.getInstance().getAppId(), SdkConfig.AppConfigHolder.getInstance().getAppId()) && !TextUtils.isEmpty(confVer);
        if (!isCacheConfUsable) {
            //没有本地缓存的配置
            requestConfig(confVerFromRemote, false);
            return;
        }
        String loadVer;
        // With a remote version, the cache is reused only if it equals the saved one, e.g. saved
        // "12" and remote "12"; without one, it is reused only within an hour (3600000 ms) of the
        // last store.
        boolean fromLocal = fromRemote
                //请求配置版本成功，且版本未变化
                ? (StringUtils.isNotBlank(confVerFromRemote) && confVerFromRemote.equals(confVer))
                //请求版本失败，且距离初始化不足1小时，尝试读取本地，失败则重新拉取
                : (System.currentTimeMillis() - ConfigStore.getInstance().getInitTime() < 3600000L);
        if (fromLocal) {
            //尝试从本地缓存取配置进行初始化
            if (initSdkConfig()) {
                return;
            }
        }
        // Reached when the cache was not tried or failed to restore; the remote version is
        // preferred, so saved "12" and remote "13" downloads with "13", while a failed version
        // request downloads with "12".
        loadVer = StringUtils.isNotBlank(confVerFromRemote) ? confVerFromRemote : confVer;
        // fromLocal tells requestConfig whether the cache was already tried, which decides its
        // fallback on failure.
        requestConfig(loadVer, fromLocal);
    }


    /**
     * 从接口新拉取配置
     */
    public final void requestConfig(@Nullable final String confVer, final boolean tryFromLocal) {
        AdRequester.getInstance().enqueue(new RequestWrapper(new RequestCallback<LinkedList<String>>() {
            @Override
            public void onSuccess(LinkedList<String> result) {
                try {
                    // The response must hold three parts passed in order to decryptConfig; a
                    // shorter list or a decrypt or parse error throws and is routed to onFailure
                    // with 990002.
                    String configString = KeyUtils.decryptConfig(result.get(0), result.get(1), result.get(2));
                    //解析配置文件
                    parseConfig(configString, confVer);
                } catch (Throwable t) {
                    onFailure(990002, "解析失败", t);
                }
            }

            // If the cache was already tried, the error is reported at once; otherwise
            // initSdkConfig runs first and the error is reported only if it also fails. A null
            // throwable is reported with a generic message.
            @Override
            public void onFailure(int code, String msg, @Nullable Throwable t) {
                //已尝试过本地缓存则直接报错，否则先尝试本地缓存
                if (tryFromLocal || !initSdkConfig()) {
                    SdkConfig.AppConfigHolder.getInstance().onInitError(code, t == null ? "未知错误" : Log.getStackTraceString(t));
                }
            }
        }));
    }

    /**
     * 解析置文件
     */
    public final void parseConfig(String configString, @Nullable String confVer) throws JSONException {
        JSONObject jsonObjectSrc = new JSONObject(configString);
        JSONArray platformArray = jsonObjectSrc.optJSONArray(KeyUtils.resolveKey(KeyUtils.platformKey()));
        JSONArray configArray = jsonObjectSrc.optJSONArray(KeyUtils.restoreKey(KeyUtils.adConfigKey()));
        // Both fields and initAll are set on the calling thread, so the getters work before the
        // caching below runs.
        sdkConfig = new PlatformConfigs(platformArray);
        adConfig = new AdConfigMap(configArray);
        sdkConfig.initAll();
        //异步写入缓存
        ConfigStore.storeConfig(true, confVer);
        // The preferences metadata is written just above, while the files are written in the task
        // given to AdRequester.execute; each step there has its own try, so one failed write or
        // extra-config load does not stop the others.
        AdRequester.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AlphaFileStore.writeAlphaFile(sdkConfig.toJsonString());
                } catch (Throwable t) {
                }
                try {
                    BetaFileStore.writeBetaFile(adConfig.toJson());
                } catch (Throwable t) {
                }
                try {
                    // The extra block is optional; when present, its list is passed to
                    // ConfigLoader.load.
                    JSONObject interactiveJson = jsonObjectSrc.optJSONObject(KeyUtils.resolveKey(KeyUtils.extraConfigKey()));
                    if (interactiveJson != null) {
                        JSONArray countdown = interactiveJson.optJSONArray(KeyUtils.restoreKey(KeyUtils.extraListKey()));
                        ConfigLoader.load(countdown);
                    }
                } catch (Throwable t) {
                }
            }
        });
    }

    /**
     * 检测从本地读取配置
     */
    public final boolean initSdkConfig() {
        // The metadata checks come first, so the files are read only when the cache matches this
        // format version and app id.
        if (ConfigStore.getInstance().getConfLong(CONF_VERSION) != CONF_VERSION) {
            //版本不一致
            return false;
        }
        if (!Objects.equals(ConfigStore.getInstance().getAppId(), SdkConfig.AppConfigHolder.getInstance().getAppId())) {
            //不是同一个应用
            return false;
        }
        String alphaStr = AlphaFileStore.loadAlphaFile();
        String betaStr = BetaFileStore.loadBetaFile();
        // Both files must be non-blank; one missing or empty file rejects the whole cache.
        if (!StringUtils.isNotBlank(alphaStr) || !StringUtils.isNotBlank(betaStr)) {
            //本地文件读取异常，不使用
            return false;
        }
        try {
            // If either constructor or initAll throws, the error is logged and false is returned,
            // which sends callers to a download or an init error.
            adConfig = new AdConfigMap(betaStr);
            sdkConfig = new PlatformConfigs(alphaStr);
            sdkConfig.initAll();
            //校验通过
            ConfigStore.clearConfig();
            return true;
        } catch (Throwable t) {
            ZjLogger.logNonSdkException(t);
        }
        return false;
    }

    /**
     * 上次加载配置时间
     */
    public void recordGammaTime() {
        // Stores the current time in milliseconds as text, the form isDateChanged parses back.
        GammaFileStore.writeGammaFile(String.valueOf(System.currentTimeMillis()));
    }

    public boolean isDateChanged() {
        try {
            //判断当前日期与上一次检查日期
            boolean changed;
            // Both times are formatted as yyyyMMdd, so the comparison is by calendar day in the
            // default time zone, e.g. 23:59 and 00:01 the next morning count as changed.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            String currentDate = sdf.format(new Date(System.currentTimeMillis()));
            String lastTime = GammaFileStore.loadGammaFile();
            changed = !currentDate.equals(sdf.format(Long.parseLong(lastTime)));
            return changed;
        } catch (Throwable ignore) {
        }
        // Any failure, such as no stored time or text that is not a number, counts as a changed
        // date.
        return true;
    }
    //endregion

    public int getIntValue(String adId, int defaultValue) {
        if (StringUtils.isNotBlank(adId)) {
            try {
                // Returns the slot's type field; a blank id, unknown slot or null adConfig gives
                // the default.
                SlotConfig config = adConfig.getConfig(adId);
                return config != null ? config.type : defaultValue;
            } catch (Throwable t) {
            }
        }
        return defaultValue;
    }

    public int getAdIntValue(String adId, int defaultValue) {
        if (adId != null) {
            try {
                // Returns the slot's limit field; unlike getIntValue, a blank but non-null id is
                // still looked up.
                SlotConfig config = adConfig.getConfig(adId);
                return config != null ? config.limit : defaultValue;
            } catch (Throwable t) {
            }
        }
        return defaultValue;
    }

    //region 配置读取
    public Pair<Integer, SlotConfig> getAdPair(int adType, String pageId) {
        if (adConfig == null) {
            // A pair of zero and null stands for no loaded configuration.
            return new Pair<>(0, null);
        }
        return adConfig.resolveByType(adType, pageId);
    }

    public Pair<Integer, SlotConfig> getAdPairByItem(SlotConfig itemConfig) {
        if (adConfig == null) {
            return new Pair<>(0, null);
        }
        return adConfig.resolveConfig(itemConfig);
    }

    public String getConfigValue(String cdKey) throws JSONException {
        if (adConfig == null) {
            return "";
        }
        // The key is first parsed by AdTypeParser; an empty string is returned when no config is
        // loaded.
        return adConfig.findKeyById(AdTypeParser.parse(cdKey));
    }

    public PlatformConfigs getSdkConfig() {
        return sdkConfig;
    }
    //endregion

    public static class ManagerHolder {
        /**
         * Built when the holder class is first used, giving a single lazily created instance.
         */
        public static final ConfigManager INSTANCE = new ConfigManager();

        public static ConfigManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 配置缓存
     */
    public static class ConfigStore {

        /**
         * Built on first use of ConfigStore, reading the Context from SdkConfig at that moment.
         */
        public static final ConfigStore INSTANCE = new ConfigStore();

        public final SharedPreferences prefs;

        public ConfigStore() {
            prefs = SdkConfig.getInstance().getContext().getSharedPreferences("HZ_ZJ_CONF", Context.MODE_PRIVATE);
        }

        public static ConfigStore getInstance() {
            return INSTANCE;
        }

        /**
         * 保存配置信息，后置使用
         */
        public static void storeConfig(final boolean apply, @Nullable String confVer) {
            doSaveConfig(apply, confVer);
        }

        public static void resetConfig() {
            clearConfig();
        }

        public static void doSaveConfig(final boolean apply, @Nullable String confVer) {
            // Writes happen only when apply is true; a false call returns without touching the
            // preferences.
            if (apply) {
                SharedPreferences.Editor editor = getInstance().prefs.edit();
                editor.putLong("init_ts", System.currentTimeMillis())
                        .putLong("conf", CONF_VERSION)
                        .putString("app_id", SdkConfig.AppConfigHolder.getInstance().getAppId());
                // A null or empty version is stored as an empty string, which refreshConfig treats
                // as no usable cache.
                editor.putString("conf_ver", TextUtils.isEmpty(confVer) ? "" : confVer);
                editor.apply();
            }
        }

        public static void clearConfig() {
            doSaveConfig(false, null);
        }

        public final long getConfLong(long defaultValue) {
            return getLong("conf", defaultValue);
        }

        /**
         * Read errors, such as a key stored with another type, return the default instead of
         * throwing.
         */
        public final long getLong(String key, long defaultValue) {
            try {
                return prefs.getLong(key, defaultValue);
            } catch (Throwable ignored) {
            }
            return defaultValue;
        }

        public final String getString(String key, String defaultValue) {
            try {
                return prefs.getString(key, defaultValue);
            } catch (Throwable ignored) {
            }
            return defaultValue;
        }

        public final String getAppId() {
            // Null when no app id was saved, which does not equal a non-null running app id.
            return getString("app_id", null);
        }

        public final String getConfVer() {
            return getString("conf_ver", null);
        }

        public final long getInitTime() {
            // Zero when never stored, so the one-hour window in refreshConfig has long passed.
            return getLong("init_ts", 0);
        }
    }

    /**
     * 上次下载配置文件的时间
     */
    public static class GammaFileStore {

        public static final String GAMMA_KEY = "HZ_ZJ_GAMMA";

        public static String loadGammaFile() {
            return FileStore.read(GAMMA_KEY);
        }

        public static void saveGammaFile(String dataString) {
            writeGammaFile(dataString);
        }

        public static void writeGammaFile(String dataString) {
            boolean success = FileStore.write(GAMMA_KEY, dataString);
            if (!success) {
                ZjLogger.logInfo(GAMMA_KEY, "write file failed");
            }
        }

        public static String readGammaFile() {
            return FileStore.read(GAMMA_KEY);
        }
    }

    /**
     * 保存Alpha下发数据
     */
    public static class AlphaFileStore {

        public static final String ALPHA_KEY = "HZ_ZJ_ALPHA";

        public static String loadAlphaFile() {
            return FileStore.read(ALPHA_KEY);
        }

        public static void saveAlphaFile(String dataString) {
            writeAlphaFile(dataString);
        }

        public static void writeAlphaFile(String dataString) {
            // A failed write is only logged and not reported to the caller.
            boolean success = FileStore.write(ALPHA_KEY, dataString);
            if (!success) {
                ZjLogger.logInfo(ALPHA_KEY, "write file failed");
            }
        }

        public static String readAlphaFile() {
            return FileStore.read(ALPHA_KEY);
        }
    }

    /**
     * 保存Beta下发数据
     */
    public static class BetaFileStore {

        public static final String BETA_KEY = "HZ_ZJ_BETA";

        public static String loadBetaFile() {
            return FileStore.read(BETA_KEY);
        }

        public static void saveBetaFile(String dataString) {
            writeBetaFile(dataString);
        }

        public static void writeBetaFile(String dataString) {
            boolean success = FileStore.write(BETA_KEY, dataString);
            if (!success) {
                ZjLogger.logInfo(BETA_KEY, "write file failed");
            }
        }

        public static String readBetaFile() {
            return FileStore.read(BETA_KEY);
        }
    }

    /**
     * 本地持久化的两个开关标记，B在A开启时同样视为开启
     */
    public static class DeltaFlags {

        /**
         * Null means not yet read; the first getter call loads the stored value and caches it.
         */
        public Boolean cachedFlagA = null;
        public Boolean cachedFlagB = null;

        public SharedPreferences prefs;

        public DeltaFlags() {
            try {
                // If the preferences cannot be opened, prefs stays null and both flags read as
                // false until update sets them.
                prefs = SdkConfig.getInstance().getContext().getSharedPreferences("HZ_ZJ_DELTA", Context.MODE_PRIVATE);
            } catch (Throwable ignored) {
                prefs = null;
            }
        }

        public static DeltaFlags getInstance() {
            return FlagsHolder.getInstance();
        }

        public boolean isFlagA() {
            if (cachedFlagA == null) {
                cachedFlagA = prefs != null && prefs.getBoolean("a", false);
            }
            return cachedFlagA;
        }

        public boolean isFlagB() {
            // When A is already cached as true, B is forced true without reading its stored value;
            // A is not loaded here, so this applies only after isFlagA or update.
            if (cachedFlagA == Boolean.TRUE) {
                cachedFlagB = true;
                return true;
            }
            if (cachedFlagB == null) {
                cachedFlagB = prefs != null && prefs.getBoolean("b", false);
            }
            return cachedFlagB;
        }

        public void update(int flagA, int flagB) {
            // B is stored as on whenever A is, e.g. update(1, 0) stores a=true and b=true.
            cachedFlagA = flagA == 1;
            cachedFlagB = cachedFlagA || flagB == 1;
            if (prefs != null) {
                try {
                    prefs.edit().putBoolean("a", cachedFlagA).putBoolean("b", cachedFlagB).apply();
                } catch (Throwable t) {
                    ZjLogger.logNonSdkException(t);
                }
                // After the first write the handle is dropped, so later updates change only the
                // cached values and the getters no longer read the file.
                prefs = null;
            }
        }

        public static class FlagsHolder {

            public static final DeltaFlags INSTANCE = new DeltaFlags();

            public static DeltaFlags getInstance() {
                return INSTANCE;
            }
        }
    }
}
