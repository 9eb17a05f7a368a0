/*
 * Parses per-platform ad network settings from JSON into a map keyed by platform id, then
 * initializes each platform. Server data arrives with long keys and is rewritten by convertArray
 * to the short keys a to m that PlatformInfo reads and toJsonObject writes, the same short-key
 * form the String constructor parses. initAll submits one PlatformTask per enabled platform to a
 * thread pool. initPlatform dispatches on the id and, for the ids in isMainThreadPlatform, is
 * first posted to the main thread. reinitPlatform repeats this for one platform with overridden
 * credentials.
 */
package com.zj.zjsdkplug.internal.platformconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zj.zjsdkplug.internal.adtype.AdTypeParser;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.domain.DomainParser;
import com.zj.zjsdkplug.internal.domain.MainDomainSwitch;
import com.zj.zjsdkplug.internal.domain.RewardDomainConfig;
import com.zj.zjsdkplug.internal.domain.ZjReportDomainConfig;
import com.zj.zjsdkplug.internal.config.FlagsHolder;
import com.zj.zjsdkplug.internal.platforminit.ArgsParser;
import com.zj.zjsdkplug.internal.platforminit.Platform1Init;
import com.zj.zjsdkplug.internal.platforminit.Platform2Init;
import com.zj.zjsdkplug.internal.platforminit.Platform3Init;
import com.zj.zjsdkplug.internal.platforminit.Platform4Init;
import com.zj.zjsdkplug.internal.platforminit.Platform5Init;
import com.zj.zjsdkplug.internal.platforminit.Platform7Init;
import com.zj.zjsdkplug.internal.platforminit.Platform8Init;
import com.zj.zjsdkplug.internal.platforminit.Platform9Init;
import com.zj.zjsdkplug.internal.platforminit.Platform10Init;
import com.zj.zjsdkplug.internal.platforminit.Platform13Init;
import com.zj.zjsdkplug.internal.platforminit.Platform14Init;
import com.zj.zjsdkplug.internal.platforminit.Platform15Init;
import com.zj.zjsdkplug.internal.platforminit.Platform16Init;
import com.zj.zjsdkplug.internal.platforminit.Platform19Init;
import com.zj.zjsdkplug.internal.platforminit.Platform20Init;
import com.zj.zjsdkplug.internal.platforminit.Platform21Init;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;
import com.zj.zjsdkplug.internal.webconfig.WebViewConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformConfigs {

    public static final String TAG = "pc";

    /**
     * Null until parseConfigs succeeds; maps platform id to its settings, and a later entry with
     * the same id replaces an earlier one.
     */
    public HashMap<Integer, PlatformInfo> platforms;

    /**
     * Takes the short-key form; unlike the JSONArray constructor, parse errors are logged and
     * rethrown to the caller.
     */
    public PlatformConfigs(String json) throws Throwable {
        try {
            JSONArray configs = new JSONArray(json);
            parseConfigs(configs);
        } catch (Throwable th){
            ZjLogger.logWarnGatedWithStack(TAG, "parse error", th);
            throw th;
        }
    }

    /**
     * Takes the server's long-key array; errors are logged and reported with code 990002 rather
     * than thrown, so platforms may stay null.
     */
    public PlatformConfigs(JSONArray jsonArray) {
        try {
            parseConfigs(convertArray(jsonArray));
        } catch (Throwable th) {
            ZjLogger.logWarnGatedWithStack(TAG, "parse error", th);
            SdkConfig.getInstance().reportError(990002, Log.getStackTraceString(th));
        }
    }

    /**
     * 解析平台参数列表
     */
    public final void parseConfigs(JSONArray configs) throws JSONException {
        // Throws before assigning, so an empty array leaves platforms as it was.
        if (configs.length() <= 0) {
            throw new JSONException("empty JSONArray");
        }

        platforms = new HashMap<>();
        for (int i = 0; i < configs.length(); i++) {
            JSONObject obj = configs.optJSONObject(i);
            if (obj != null) {
                // An entry without an integer b throws from the PlatformInfo constructor and is
                // skipped; ids of 0 or below are not stored.
                try {
                    PlatformInfo info = new PlatformInfo(obj);
                    if (info.platformId > 0) {
                        platforms.put(info.platformId, info);
                    }
                } catch (JSONException ignore) {
                }
            }
        }
    }

    /**
     * 初始化平台
     */
    public void initAll() {
        // Requires a successful parse first.
        if (platforms == null || platforms.isEmpty()) {
            throw new IllegalArgumentException("hashMap is empty");
        }

        // A new cached pool is created per call; tasks run concurrently and HashMap order is
        // unspecified, so platforms initialize in no fixed order.
        Executor executor = Executors.newCachedThreadPool();
        ArrayList<Integer> idList = new ArrayList<>();
        for (PlatformInfo info : platforms.values()) {
            // 屏蔽的平台不初始化
            if (WebViewConfig.AdConfigManager.getInstance().isPlatformEnabled(info.platformId)) {
                // Only enabled ids are collected and later passed to update, which runs right
                // after submission without waiting for the tasks.
                idList.add(info.platformId);
                PlatformTask r = new PlatformTask(info);
                executor.execute(r);
            }
        }

        // 更新可用平台
        WebViewConfig.AdConfigManager.getInstance().update(idList);

        // 刷新应用配置
        SdkConfig.AppConfigHolder.getInstance().refresh();
    }

    /**
     * Inner, non-static so it can call initPlatform on the enclosing instance; it always passes
     * init as false.
     */
    public class PlatformTask implements Runnable {

        public final PlatformInfo info;

        public PlatformTask(PlatformInfo i) {
            this.info = i;
        }

        @Override
        public void run() {
            // Main-thread platforms are posted to the main looper and run later; the others
            // initialize on the pool thread itself.
            if (isMainThreadPlatform(info.platformId)) {
                Handler h = new Handler(Looper.getMainLooper());
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        initPlatform(info, false);
                    }
                });
            } else {
                initPlatform(info, false);
            }
        }
    }

    /**
     * 某些平台的初始化必须在主线程
     */
    public static boolean isMainThreadPlatform(int platformId) {
        // Ids 3, 5, 14, 15 and 21; this same list decides the thread in both PlatformTask and
        // reinitPlatform.
        return platformId == 3
                || platformId == 5
                || platformId == 21
                || platformId == 14
                || platformId == 15;
    }

    /**
     * Delegates to isMainThreadPlatform, so it gives the same answer for every id.
     */
    public static boolean runsOnMainThread(int platformId) {
        return isMainThreadPlatform(platformId);
    }

    /**
     * 初始化单个平台
     *
     * @param info 平台信息
     * @param init 初始化标记，透传给各平台
     */
    public void initPlatform(PlatformInfo info, boolean init) {
        ZjLogger.logInfoGated(TAG, "init [" + info.platformId + "-" + info.appId + "]");
        // Ids without a case, such as 17, are only logged; ids 0, 11, 12 and 18 are accepted and
        // do nothing.
        switch (info.platformId) {
            case 0:
            case 11:
            case 12:
            case 18:
                break;
            case 1:
                Platform1Init.init(info.appId);
                break;
            case 2:
                Platform2Init.init(info.appId);
                break;
            case 3:
                Platform3Init.init(info.appId, info.isMediation);
                break;
            case 4:
                Platform4Init.init(info.appId);
                break;
            case 5:
                Platform5Init.init(info.appId, info.appKey);
                break;
            case 6:
                // For id 6 the init flag goes to ArgsParser.parse along with the app id and key.
                ArgsParser.parse(info.appId, info.appKey, init);
                break;
            case 7:
                Platform7Init.init(info.appId, info.appKey);
                break;
            case 8:
                Platform8Init.init(info.appId);
                break;
            case 9:
                Platform9Init.init(info.appId);
                break;
            case 10:
                // Flags and any non-blank reward and report domain lists are pushed into their
                // holders even when canInit blocks the init below, e.g. canInit 1 updates them but
                // skips Platform10Init.init.
                FlagsHolder.Holder.getInstance().update(info.isDisconnect, info.skipPosConfReq);
                if (StringUtils.isNotBlank(info.rewardDomains)) {
                    RewardDomainConfig.Holder.getInstance().setDomains(DomainParser.parse(info.rewardDomains));
                }
                if (StringUtils.isNotBlank(info.zjReportDomains)) {
                    ZjReportDomainConfig.Holder.getInstance().setDomains(DomainParser.parse(info.zjReportDomains));
                }
                // canInit为0时才初始化
                if (info.canInit == 0) {
                    Platform10Init.init(info.appId, info.wxAppId, DomainParser.parse(info.dspDomains));
                }
                break;
            case 13:
                Platform13Init.init(info.appId, info.appKey);
                break;
            case 14:
                Platform14Init.init();
                break;
            case 15:
                Platform15Init.init(info.appId, init);
                break;
            case 16:
                Platform16Init.init(info.appId);
                break;
            case 19:
                Platform19Init.init(info.appId, init);
                break;
            case 20:
                Platform20Init.init(info.appId);
                break;
            case 21:
                Platform21Init.init(info.appId, init);
                break;
            default:
                ZjLogger.logInfoGated(TAG, "plat '" + info.platformId + "' not support");
                break;
        }
    }

    /**
     * 重置参数，重新初始化某个平台
     *
     * @param platformId 平台ID
     * @param appId      应用ID
     * @param appKey     应用KEY
     * @param init       初始化标记，透传给各平台
     */
    public void reinitPlatform(final int platformId, String appId, String appKey, boolean init) {
        // Nothing to reinitialize before a successful parse.
        if (platforms == null) {
            return;
        }
        try {
            // Works on a copy so the overrides do not change the stored entry; an unknown id makes
            // requireNonNull throw, which the catch below logs.
            PlatformInfo info = PlatformInfo.copy(Objects.requireNonNull(platforms.get(platformId)));
            // Blank arguments keep the stored values, e.g. a new appId with a blank appKey changes
            // only the id.
            if (StringUtils.isNotBlank(appId)) {
                info.appId = appId;
            }
            if (StringUtils.isNotBlank(appKey)) {
                info.appKey = appKey;
            }

            // Same thread choice as PlatformTask, but the caller's init flag is passed through.
            if (isMainThreadPlatform(info.platformId)) {
                Handler h = new Handler(Looper.getMainLooper());
                h.post(new Runnable() {
                    @Override
                    public void run() {
                        initPlatform(info, init);
                    }
                });
            } else {
                initPlatform(info, init);
            }
        } catch (Throwable th) {
            // Only errors thrown synchronously by initPlatform land here; a run posted to the main
            // thread happens outside this try.
            ZjLogger.logWarnGatedWithStack(TAG, "ri error", th);
        }
    }

    /**
     * 将服务端返回的平台配置转换为内部短键格式
     *
     * @param serverConfigs 平台配置数据
     */
    public final JSONArray convertArray(JSONArray serverConfigs) {
        JSONArray a = new JSONArray();
        for (int i = 0; i < serverConfigs.length(); i++) {
            try {
                // appId and platform are read with getString, so an entry missing either is
                // skipped; the other keys default to an empty string, 0 or false.
                JSONObject o = serverConfigs.getJSONObject(i);
                JSONObject o2 = new JSONObject();
                o2.put("a", o.getString("appId"));
                // The platform string is converted by AdTypeParser.parse and stored under b, which
                // parseConfigs reads as the map key.
                o2.put("b", AdTypeParser.parse(o.getString("platform")));
                o2.put("c", o.optString("appKey"));
                o2.put("d", o.optString("wx_app_id"));
                o2.put("e", o.optInt("can_init"));
                o2.put("f", o.optInt("can_read_oaid"));
                o2.put("g", o.optInt("is_disconnect"));
                o2.put("h", o.optInt("is_skip_pos_conf_req"));
                o2.put("i", o.optInt("switch_main_domain"));
                o2.put("j", o.optString("domain_list_reward"));
                o2.put("k", o.optString("domain_list_zj_report"));
                o2.put("l", o.optString("domain_list_dsp"));
                // Only is_mediation 1 gives true; 0, 2 or a missing key all give false.
                o2.put("m", o.optInt("is_mediation") == 1);
                a.put(o2);
            } catch (JSONException ignore) {
            }
        }
        return a;
    }

    /**
     * 按平台ID获取配置
     */
    public PlatformInfo getPlatformInfo(int platformId) {
        HashMap<Integer, PlatformInfo> map = this.platforms;
        // Null when nothing was parsed or the id is absent.
        return map != null && !map.isEmpty() ? this.platforms.get(platformId) : null;
    }

    /**
     * 所有平台的配置数据
     *
     * @return json数组字符串
     */
    public String toJsonString() {
        // Expects platforms to be non-null, meaning a parse has succeeded.
        JSONArray a = new JSONArray();
        for (PlatformInfo info : platforms.values()) {
            a.put(info.toJsonObject());
        }
        return a.toString();
    }

    /**
     * 平台配置信息
     */
    public static class PlatformInfo {
        /**
         * 应用ID/APP ID
         */
        public String appId;

        /**
         * 平台ID
         */
        public int platformId;

        /**
         * 应用KEY/Secret
         */
        public String appKey;

        /**
         * 微信应用ID
         */
        public String wxAppId;

        /**
         * 为0时初始化该平台
         */
        public int canInit;

        /**
         * 是否可以读取OAID
         */
        public int canReadOaid;

        /**
         * 是否断开连接
         */
        public int isDisconnect;

        /**
         * 是否跳过广告位配置请求
         */
        public int skipPosConfReq;

        /**
         * 激励视频域名列表
         */
        public String rewardDomains;

        /**
         * 上报域名列表
         */
        public String zjReportDomains;

        /**
         * DSP域名列表
         */
        public String dspDomains;

        /**
         * 是否聚合媒体
         */
        public boolean isMediation;

        /**
         * 用于深拷贝
         */
        public PlatformInfo() {
        }

        /**
         * b is read with getInt, so a missing or non-numeric id throws; all other keys are
         * optional.
         */
        public PlatformInfo(JSONObject o) throws JSONException {
            appId = o.optString("a");
            platformId = o.getInt("b");
            appKey = o.optString("c");
            wxAppId = o.optString("d");
            canInit = o.optInt("e");
            canReadOaid = o.optInt("f");
            isDisconnect = o.optInt("g");
            skipPosConfReq = o.optInt("h");
            // Key i is not stored: a value of 1 calls MainDomainSwitch.apply at parse time, and
            // toJsonObject does not write it back.
            if (o.optInt("i") == 1) {
                MainDomainSwitch.getInstance().apply();
            }
            rewardDomains = o.optString("j");
            zjReportDomains = o.optString("k");
            dspDomains = o.optString("l");
            isMediation = o.optBoolean("m");
        }

        /**
         * Copies field by field, so a field added to PlatformInfo must be added here too or
         * reinitPlatform loses it.
         */
        public static PlatformInfo copy(PlatformInfo info) {
            PlatformInfo i = new PlatformInfo();
            i.appId = info.appId;
            i.platformId = info.platformId;
            i.appKey = info.appKey;
            i.wxAppId = info.wxAppId;
            i.canInit = info.canInit;
            i.canReadOaid = info.canReadOaid;
            i.isDisconnect = info.isDisconnect;
            i.skipPosConfReq = info.skipPosConfReq;
            i.rewardDomains = info.rewardDomains;
            i.zjReportDomains = info.zjReportDomains;
            i.dspDomains = info.dspDomains;
            i.isMediation = info.isMediation;
            return i;
        }

        public final JSONObject toJsonObject() {
            JSONObject o = new JSONObject();
            try {
                o.put("a", appId);
                o.put("b", platformId);
                // Blank appKey and wxAppId are left out; the parsing constructor reads them back
                // as empty strings through optString.
                if (StringUtils.isNotBlank(appKey)) {
                    o.put("c", appKey);
                }
                if (StringUtils.isNotBlank(wxAppId)) {
                    o.put("d", wxAppId);
                }
                o.put("e", canInit);
                o.put("f", canReadOaid);
                o.put("g", isDisconnect);
                o.put("h", skipPosConfReq);
                o.put("j", rewardDomains);
                o.put("k", zjReportDomains);
                o.put("l", dspDomains);
                o.put("m", isMediation);
            } catch (JSONException ignore) {
            }
            // A JSONException from put is swallowed, so the object may hold only the keys written
            // before it.
            return o;
        }
    }
}
