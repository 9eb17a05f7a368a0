package com.zj.zjsdkplug.internal.config;

import android.content.Context;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdkplug.internal.consent.ConsentParams;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.storage.SdkSettings;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The plug-in's runtime switches: which platforms are on, which generation of a network's adapter to
 * use, and feature flags. Values come from the remote config's extra list (ConfigLoader) and keep
 * their defaults until one arrives. One shared instance, also reached through the holder classes.
 * <p>
 * It also takes the app's settings from the host API (init, user, consent, logging, https) and
 * hands them to the parts that use them.
 */
public class AdConfigManager {

    private static final AdConfigManager INSTANCE = new AdConfigManager();

    /**
     * The field, InstanceHolder and Companion all return INSTANCE, so switches set through one
     * path are seen through the others.
     */
    public static final Companion Companion = new Companion();

    private final Map<String, Object> switches = new HashMap<>();
    private final Set<Integer> disabledPlatforms = new HashSet<>();
    private final Set<Integer> activePlatforms = new HashSet<>();
    private final AdConfig config = new AdConfig();

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    public static final class InstanceHolder {
        public static AdConfigManager getInstance() {
            return INSTANCE;
        }
    }

    public static final class Companion {
        public AdConfigManager getInstance() {
            return INSTANCE;
        }
    }

    private final ConsentParams consent = new ConsentParams();
    /**
     * Both start at 1, so personalized and programmatic ads are on until the app sets another
     * value.
     */
    private int personalized = 1;
    private int programmatic = 1;

    /**
     * Starts the plug-in: keeps the app's context and id, applies the consent values set so far,
     * and loads the ad configuration; the listener hears initSuccess or initFail once.
     */
    public void init(Context context, String appId, ZjSdk.ZjSdkInitListener listener) {
        // SdkConfig is set up first: the logging call right after reads its debug flag.
        SdkConfig.getInstance().init(context, appId, listener);
        ZjLogger.initLogging(context, SdkConfig.getInstance().isDebug());
        // Consent is read under this lock, so it sees a complete set of the values setGdpr,
        // setCoppa and setAge wrote.
        synchronized (this) {
            SdkSettings.getInstance().loadConsent(context, consent);
        }
        ConfigManager.getInstance().fetchRemoteConfig();
    }

    public void setUserId(String userId) {
        SdkConfig.getInstance().setUserId(userId);
    }

    public void setDebug(boolean debug) {
        SdkConfig.getInstance().setDebug(debug);
    }

    public void setHttpsOnly(boolean https) {
        SdkConfig.getInstance().setForceHttps(https);
    }

    /**
     * true stores 1 and false 0; -1 (not given) remains only if this is never called.
     */
    public synchronized void setGdpr(boolean gdpr) {
        consent.gdpr = gdpr ? 1 : 0;
    }

    public synchronized void setCoppa(int coppa) {
        consent.coppa = coppa;
    }

    public synchronized void setAge(int age) {
        consent.age = age;
    }

    /**
     * 1 turns personalized ads on, any other value off.
     */
    public synchronized void setPersonalized(int personal) {
        personalized = personal;
    }

    public synchronized boolean isPersonalized() {
        return personalized == 1;
    }

    /**
     * 1 turns programmatic ads on, any other value off.
     */
    public synchronized void setProgrammatic(int programmatic) {
        this.programmatic = programmatic;
    }

    public synchronized boolean isProgrammatic() {
        return programmatic == 1;
    }

    /** Takes the switches of the remote config's extra list: objects with "key" and "value". */
    public synchronized void load(JSONArray items) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            // Entries without "key" are skipped. When a key repeats, the later entry wins.
            if (o == null || !o.has("key")) {
                continue;
            }
            String key = o.optString("key");
            if ("disabled_platforms".equals(key)) {
                JSONArray ids = o.optJSONArray("value");
                // Each "disabled_platforms" entry replaces the whole set; a missing or non-array
                // value leaves it empty, and a non-numeric id becomes 0 through optInt.
                disabledPlatforms.clear();
                for (int j = 0; ids != null && j < ids.length(); j++) {
                    disabledPlatforms.add(ids.optInt(j));
                }
            } else {
                // load never removes a switch, so a key absent from a later list keeps its earlier
                // value.
                switches.put(key, o.opt("value"));
            }
        }
    }

    private synchronized int intSwitch(String key, int def) {
        Object v = switches.get(key);
        // Only JSON numbers count: the string "3" gives def. Fractions are cut, so 3.9 gives 3.
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    private synchronized boolean boolSwitch(String key, boolean def) {
        Object v = switches.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        // A Boolean is taken as is; a number is true only when it is 1. Strings and missing keys
        // give def.
        return v instanceof Number ? ((Number) v).intValue() == 1 : def;
    }

    public synchronized boolean isPlatformEnabled(int platformId) {
        return !disabledPlatforms.contains(platformId);
    }

    /** The platforms that were initialised with the last config. */
    public synchronized void update(List<Integer> platformIds) {
        // The whole set is replaced, so a platform missing from the new list is no longer active.
        activePlatforms.clear();
        activePlatforms.addAll(platformIds);
    }

    public synchronized boolean isPlatformActive(int platformId) {
        return activePlatforms.contains(platformId);
    }

    /** Generation of the Sigmob splash/interstitial integration: 4 the current API, 3 the older one. */
    public int getIntegrationStyle() {
        return intSwitch("integration_style", 4);
    }

    /** Generation of the Sigmob reward/full-screen adapters: 4 or 3, as getIntegrationStyle. */
    public int getAdnVersion() {
        return intSwitch("adn_version", 4);
    }

    /** Generation of the XLX voice integration: 4 or 3. */
    public int getVoiceType() {
        return intSwitch("voice_type", 4);
    }

    public boolean isVoiceEnabled() {
        return boolSwitch("voice", true);
    }

    public boolean isNewRewardEnabled() {
        return boolSwitch("new_reward", false);
    }

    public boolean isNewApiEnabled() {
        return boolSwitch("new_api", true);
    }

    public boolean isNewSdkEnabled() {
        return boolSwitch("new_sdk", true);
    }

    public boolean isDspEnabled() {
        return boolSwitch("dsp", true);
    }

    public boolean isDspAdapterEnabled() {
        return boolSwitch("dsp_adapter", true);
    }

    public boolean isYmAdapterEnabled() {
        return boolSwitch("ym_adapter", true);
    }

    public boolean isGroMoreEnabled() {
        return boolSwitch("gro_more", false);
    }

    public boolean isNovelAdEnabled() {
        return boolSwitch("novel_ad", true);
    }

    public boolean isContentAdEnabled() {
        return boolSwitch("content_ad", true);
    }

    public boolean isItemTypeEnabled(int type) {
        // Type 5 reads "item_type_5"; types with no switch stay enabled.
        return boolSwitch("item_type_" + type, true);
    }

    public boolean isUseX5() {
        return boolSwitch("use_x5", false);
    }

    public boolean isListModeEnabled() {
        return boolSwitch("list_mode", true);
    }

    public boolean isRemoteEnabled() {
        return boolSwitch("remote", true);
    }

    public AdConfig getConfig() {
        return config;
    }

    /** Device-related switches. */
    public final class AdConfig {
        public boolean isDebugEnabled() {
            return boolSwitch("debug", false);
        }

        public boolean shouldFetchOaid() {
            return boolSwitch("fetch_oaid", true);
        }

        /** Address to fetch the OAID from when the device does not give it; empty for none. */
        public String getOaid() {
            // switches is guarded by the outer instance, so this inner class locks that instance.
            synchronized (AdConfigManager.this) {
                Object v = switches.get("oaid_url");
                return v instanceof String ? (String) v : "";
            }
        }
    }
}
