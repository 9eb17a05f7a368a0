/*
 * Builds a map from platform number to per-platform credentials (app id, app key, wx app id) out
 * of a JSON array, then starts each platform's SDK from it. The String constructor expects entries
 * already in the short-key form that toJsonString writes, while the JSONArray constructor first
 * rewrites long-named fields into that form. initAll queues one InitTask per supported entry on a
 * thread pool, and each task calls initPlatform, which switches on the platform number to the
 * matching init call. reinit starts one platform again from a stored entry with optional
 * overrides.
 */
package com.zj.zjsdkplug.internal.platform;

import android.os.Handler;
import android.os.Looper;

import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;
import com.zj.zjsdkplug.internal.manager.ADConfigManager;
import com.zj.zjsdkplug.internal.adconfig.AdConfigParser;
import com.zj.zjsdkplug.internal.sdkinit.ArgsParser;
import com.zj.zjsdkplug.internal.sdkinit.PlatformSdkInit1;
import com.zj.zjsdkplug.internal.sdkinit.PlatformSdkInit10;
import com.zj.zjsdkplug.internal.sdkinit.PlatformSdkInit13;
import com.zj.zjsdkplug.internal.sdkinit.PlatformSdkInit14;
import com.zj.zjsdkplug.internal.sdkinit.PlatformSdkInit2;
import com.zj.zjsdkplug.internal.sdkinit.PlatformSdkInit3;
import com.zj.zjsdkplug.internal.sdkinit.PlatformSdkInit4;
import com.zj.zjsdkplug.internal.sdkinit.PlatformSdkInit5;
import com.zj.zjsdkplug.internal.sdkinit.PlatformSdkInit7;
import com.zj.zjsdkplug.internal.sdkinit.PlatformSdkInit8;
import com.zj.zjsdkplug.internal.sdkinit.PlatformSdkInit9;
import com.zj.zjsdkplug.internal.version.SdkVersions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformRegistry {

    private static final String TAG = "pc";
    /**
     * Keyed by platform number; stays null when parsing fails before any entry is read, which
     * getEntry and initAll both check for.
     */
    private HashMap<Integer, PlatformEntry> entries;

    /**
     * Accepts the short-key format written by toJsonString, so that output can be fed back here;
     * any parse failure, including an empty array, is logged and rethrown.
     */
    public PlatformRegistry(String config) throws Throwable {
        try {
            this.parseConfigs(new JSONArray(config));
        } catch(Throwable t) {
            Logger.error(TAG, "parse error", t);
            throw t;
        }
    }

    /**
     * Unlike the String constructor, failures here are logged, reported as error 990002 and
     * swallowed, leaving entries null so getEntry returns null and initAll throws.
     */
    public PlatformRegistry(JSONArray t2cArray) {
        try {
            this.parseConfigs(this.normalizeConfigs(t2cArray));
        } catch(Throwable t) {
            Logger.error(TAG, "parse error", t);
            ADConfigManager.getInstance().reportError(990002, t.getClass().getSimpleName());
        }
    }

    /**
     * An element that is not an object, or lacks appId or platform, throws JSONException and is
     * dropped; missing appKey or wx_app_id become empty strings.
     */
    private JSONArray normalizeConfigs(JSONArray raw) {
        JSONArray out = new JSONArray();
        for(int i = 0; i < raw.length(); ++i) {
            try {
                JSONObject src = raw.getJSONObject(i);
                JSONObject obj = new JSONObject();
                obj.put(PlatformEntry.K_APP_ID, src.getString("appId"));
                obj.put(PlatformEntry.K_PLATFORM, AdConfigParser.parsePlatform(src.getString("platform")));
                obj.put(PlatformEntry.K_APP_KEY, src.optString("appKey"));
                obj.put(PlatformEntry.K_WX_APPID, src.optString("wx_app_id"));
                out.put(obj);
            } catch(JSONException e) {
            }
        }
        return out;
    }

    /**
     * Entries whose platform is missing or not an integer are skipped, as are those with a
     * platform of zero or less; when two entries share a platform number, the later one replaces
     * the earlier.
     */
    private void parseConfigs(JSONArray input) throws JSONException {
        if(input.length() > 0) {
            this.entries = new HashMap();
            for(int i = 0; i < input.length(); ++i) {
                JSONObject data = input.optJSONObject(i);
                if(data != null) {
                    try {
                        PlatformEntry o = new PlatformEntry(data);
                        if(PlatformEntry.getPlatform(o) > 0) {
                            this.entries.put(PlatformEntry.getPlatform(o), o);
                        }
                    } catch(JSONException e) {
                    }
                }
            }
        } else {
            // Thrown before entries is assigned, so an empty input leaves the map null rather than
            // empty.
            throw new JSONException("empty JSONArray");
        }
    }

    public PlatformEntry getEntry(int platform) {
        return this.entries != null && !this.entries.isEmpty() ? this.entries.get(platform) : null;
    }

    /**
     * Only queues the tasks: update and onPlatformsInit run right after submission, so they may
     * run before any platform has finished starting. Entries SdkVersions does not report as
     * supported are neither started nor passed to update.
     */
    public void initAll() {
        if(this.entries != null && !this.entries.isEmpty()) {
            ExecutorService e = Executors.newCachedThreadPool();
            ArrayList platforms = new ArrayList();
            Iterator iterator = entries.values().iterator();

            while(iterator.hasNext()) {
                PlatformEntry entry = (PlatformEntry)iterator.next();
                if(SdkVersions.getInstance().isSupported(PlatformEntry.getPlatform(entry))) {
                    platforms.add(PlatformEntry.getPlatform(entry));
                    e.execute(new InitTask(entry));
                }
            }

            SdkVersions.getInstance().update(platforms);
            ADConfigManager.getInstance().onPlatformsInit();
        } else {
            throw new IllegalArgumentException("hashMap is empty");
        }
    }

    /**
     * Runs on the calling thread with a copy of the stored entry, so overrides never change the
     * registry's own data; blank appId or appKey keep the stored values. An unknown platform makes
     * requireNonNull throw, which is caught and only logged.
     */
    public void reinit(int platform, String appId, String appKey, boolean initFlag) {
        if(this.entries != null) {
            try {
                PlatformEntry s = new PlatformEntry(Objects.requireNonNull(this.entries.get(platform)));
                if(StringUtils.isNotBlank(appId)) {
                	s.appId = appId;
                }

                if(StringUtils.isNotBlank(appKey)) {
                	s.appKey = appKey;
                }

                this.initPlatform(s, initFlag);
            } catch(Throwable t) {
                Logger.error(TAG, "ri error", t);
            }

        }
    }

    /**
     * initFlag reaches only platform 6; platforms 11 and 12 are accepted with nothing started, and
     * numbers outside 1 to 14 are only logged. This runs on whichever thread calls it.
     */
    public void initPlatform(PlatformEntry entry, boolean initFlag) {
    	Logger.info(TAG, "init [" + PlatformEntry.getPlatform(entry) + "-" + entry.appId + "]");
        switch(PlatformEntry.getPlatform(entry)) {
            case 1:
                PlatformSdkInit1.init(entry.appId);
                break;
            case 2:
                PlatformSdkInit2.init(entry.appId);
                break;
            case 3:
                PlatformSdkInit3.init(entry.appId);
                break;
            case 4:
                PlatformSdkInit4.init(entry.appId);
                break;
            case 5:
                PlatformSdkInit5.init(entry.appId, entry.appKey);
                break;
            case 6:
                ArgsParser.init(entry.appId, entry.appKey, initFlag);
                break;
            case 7:
                PlatformSdkInit7.init(entry.appId, entry.appKey);
                break;
            case 8:
            	PlatformSdkInit8.init(entry.appId);
                break;
            case 9:
            	PlatformSdkInit9.init(entry.appId);
                break;
            case 10:
            	PlatformSdkInit10.init(entry.appId, entry.wxAppId);
                break;
            case 11:
            case 12:
                return;
            case 13:
            	PlatformSdkInit13.init(entry.appId, entry.appKey);
                break;
            case 14:
            	PlatformSdkInit14.init();
                break;
            default:
            	Logger.info(TAG, "plat '" + PlatformEntry.getPlatform(entry) + "' not support");
        }

    }

    /**
     * Omits blank app keys and wx app ids, producing the form the String constructor reads back.
     */
    public String toJsonString() {
        JSONArray array = new JSONArray();
        Iterator iterator = entries.values().iterator();

        while(iterator.hasNext()) {
            PlatformEntry entry = (PlatformEntry)iterator.next();
            array.put(PlatformEntry.toJson(entry));
        }

        return array.toString();
    }

    /**
     * The platform number is fixed at construction and serves as the map key, while the credential
     * fields stay public and mutable so reinit can override them on a copy.
     */
    public static class PlatformEntry {
        private final int platform;
        public String appKey;
        public String wxAppId;
        public String appId;

        private PlatformEntry(PlatformEntry obj) {
        	this.appId = obj.appId;
            this.platform = obj.platform;
            this.appKey = obj.appKey;
            this.wxAppId = obj.wxAppId;
        }

        /**
         * Only the platform key is required; getInt throws for a missing or non-numeric value, and
         * the other fields default to empty strings.
         */
        private PlatformEntry(JSONObject object) throws JSONException {
        	this.appId = object.optString(K_APP_ID);
            this.platform = object.getInt(K_PLATFORM);
            this.appKey = object.optString(K_APP_KEY);
            this.wxAppId = object.optString(K_WX_APPID);
        }

        public static int getPlatform(PlatformEntry entry) {
            return entry.platform;
        }

        private JSONObject buildJson() {
            JSONObject obj = new JSONObject();

            try {
                obj.put(K_APP_ID, this.appId);
                obj.put(K_PLATFORM, this.platform);
                if(StringUtils.isNotBlank(this.appKey)) {
                    obj.put(K_APP_KEY, this.appKey);
                }

                if(StringUtils.isNotBlank(this.wxAppId)) {
                    obj.put(K_WX_APPID, this.wxAppId);
                }
            } catch(JSONException e) {
            }

            return obj;
        }

        public static JSONObject toJson(PlatformEntry entry) {
            return entry.buildJson();
        }

        private static final String K_APP_ID = "a";
        private static final String K_PLATFORM = "b";
        private static final String K_APP_KEY = "c";
        private static final String K_WX_APPID = "d";
    }

    public class InitTask implements Runnable {
        private final PlatformEntry entry;

        public InitTask(PlatformEntry entry) {
            this.entry = entry;
        }

        public void run() {
            // All other platforms start directly on the pool thread; the listed ones are posted to
            // the main looper and run later, after this run has returned.
            if(PlatformEntry.getPlatform(entry) != 5 && PlatformEntry.getPlatform(entry) != 3 && PlatformEntry.getPlatform(entry) != 14) {//这些平台需要在主线程中初始化
                PlatformRegistry.this.initPlatform(this.entry, false);
            } else {
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    public void run() {
                        InitTask.this.getRegistry().initPlatform(InitTask.this.entry, false);
                    }
                });
            }

        }

        private PlatformRegistry getRegistry() {
            return PlatformRegistry.this;
        }
    }
}
