/*
 * Base class for ad slot loaders. A load fetches the slot's configuration from the server, or
 * skips the fetch when offline, resolves it through ConfigManager into a status code plus a
 * SlotConfig, and passes the outcome to the subclass through onAdLoaded or onAdError. Subclasses
 * must set adType and adSession before loading, because requestAd filters responses by adType and
 * every report method reads and writes adSession. All report helpers end in reportEvent, which
 * builds one key/value map per event and sends it through AdRequester.
 */
package com.zj.zjsdkplug.internal.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.config.ConfigManager;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.adtype.AdTypeParser;
import com.zj.zjsdkplug.internal.session.AdReport;
import com.zj.zjsdkplug.internal.request.SlotConfigRequest;
import com.zj.zjsdkplug.internal.request.AdRequester;
import com.zj.zjsdkplug.internal.request.RequestCallback;
import com.zj.zjsdkplug.internal.appinfo.AppInfoProvider;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class AdLoader {

    public static final String TAG = "Loader";

    /**
     * Null until loadAdWithActivity or a subclass sets it; because the reference is weak, get()
     * returns null once the Activity has been collected.
     */
    public WeakReference<Activity> activityRef = null;
    /**
     * Ad category this loader serves; a fetched config whose type differs from it is discarded in
     * requestAd.
     */
    public int adType;
    public final String posId;
    /**
     * Per-loader report state shared by every report helper; it must be non-null before any report
     * call, since reportEventDetail and reportEvent dereference it without a check.
     */
    public AdReport adSession;

    public AdLoader(String posId) {
        this.posId = posId;
    }

    public void loadAd2() {
        requestAd(false);
    }

    public void loadAdWithActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        requestAd(false);
    }

    /**
     * With offline true no request is sent. Otherwise the server response is used only when it
     * matches both adType and posId. A mismatch, a null response or a failure all pass null, so
     * handleAdResponse falls back to ConfigManager's lookup by adType and posId.
     */
    public void requestAd(final boolean offline) {
        ZjLogger.logDebug(TAG, "onLoad " + posId + "-" + adType);
        if (offline) {
            handleAdResponse(null);
        } else {
            AdRequester.getInstance().send(new SlotConfigRequest(posId, new RequestCallback<SlotConfig>() {
                @Override
                public void onSuccess(SlotConfig response) {
                    // Example: a loader with adType 8 keeps a type-8 response only if its key
                    // equals posId; a type-5 response is dropped and null is passed on instead.
                    if (response != null && response.type == adType && posId.equals(response.key)) {
                        handleAdResponse(response);
                    } else {
                        handleAdResponse(null);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, @Nullable Throwable t) {
                    // A failed request does not end the load; it still resolves through the
                    // fallback lookup below.
                    ZjLogger.logWarnGated(TAG, "request failed:" + errorCode + " - " + errorMsg);
                    handleAdResponse(null);
                }
            }));
        }
    }

    /**
     * Maps the status in adPair.first to exactly one subclass callback: 3 may load, 2 gives 991002
     * (type mismatch), 1 gives 991001 (slot not found), and any other value gives 990004
     * (initialization failed).
     */
    public void handleAdResponse(SlotConfig slotConfig) {
        ZjLogger.logDebug(TAG, "onLoad " + posId + "-" + adType);
        Pair<Integer, SlotConfig> adPair;
        if (slotConfig != null) {
            adPair = ConfigManager.ManagerHolder.getInstance().getAdPairByItem(slotConfig);
        } else {
            adPair = ConfigManager.ManagerHolder.getInstance().getAdPair(adType, posId);
        }
        if (adPair.first == 3) {
            SlotConfig slotConfig1 = adPair.second;
            // The parentheses make this mean non-null AND (non-empty levels OR non-empty items),
            // so a config with items but an empty levels list still reaches onAdLoaded.
            if (slotConfig1 != null && (slotConfig1.levels != null && !slotConfig1.levels.isEmpty() || (slotConfig1.items != null && !slotConfig1.items.isEmpty()))) {
                ZjLogger.logDebug(TAG + ":" + posId, "load-" + adType + "-" + (slotConfig1.items != null ? slotConfig1.items.size() : 0) + "-" + (slotConfig1.levels != null ? slotConfig1.levels.size() : 0));
                onAdLoaded(slotConfig1);
            } else if (slotConfig1 != null && slotConfig1.fromList) {
                onAdError(991003, "广告数据为空，请稍后重新请求，不要频繁重复请求广告");
            } else {
                onAdError(991005, "没有匹配的适配器，请检查依赖项");
            }
        } else if (adPair.first == 2) {
            onAdError(991002, "广告类型不匹配，请检查广告位类型与请求的方法");
        } else if (adPair.first == 1) {
            onAdError(991001, "未找到广告位，请检查调用的广告位是否正确");
        } else {
            onAdError(990004, "初始化失败，请重新初始化SDK");
        }
    }

    /**
     * Reinitializes the vendor SDK for itemConfig.type only when its config sets init or
     * init_switch to 1; a null config skips this. A Throwable from reinitPlatform is logged and
     * swallowed so loading continues, but getAppCredentials runs outside the try.
     */
    public void initPlatform(ItemConfig itemConfig) {
        if (itemConfig.config != null && (itemConfig.config.getInt("init") == 1 || itemConfig.config.getInt("init_switch") == 1)) {
            //初始化厂商SDK
            Pair<String, String> pair = getAppCredentials(itemConfig);
            try {
                ConfigManager.ManagerHolder.getInstance().getSdkConfig().reinitPlatform(itemConfig.type, pair.first, pair.second, true);
            } catch (Throwable e) {
                ZjLogger.logWarnGatedStackOnly(TAG, e);
            }
        }
    }

    /**
     * Called with a slot config that has levels or items to load.
     */
    public abstract void onAdLoaded(SlotConfig slotConfig);

    /**
     * Receives the codes chosen in handleAdResponse; subclasses turn them into listener errors.
     */
    public abstract void onAdError(int code, String msg);

    /**
     * Numeric codes written under the event key of each report; each helper below picks one for
     * its lifecycle step.
     */
    public interface EventType {
        public static final int EVENT_REQUEST = 1;
        public static final int EVENT_REQUEST_FAIL = 2;
        public static final int EVENT_SUCCESS = 3;
        public static final int EVENT_ERROR = 4;
        public static final int EVENT_CLOSE = 5;
        public static final int EVENT_CANCEL = 6;
        public static final int EVENT_DISPLAY = 7;
        public static final int EVENT_COMPLETE = 8;
        public static final int EVENT_DISMISS = 9;
        public static final int EVENT_EXTRA = 10;
    }

    public void reportRequest(ItemConfig itemConfig) {
        reportEventType(itemConfig, EventType.EVENT_REQUEST);
    }

    public void reportRequestError(ItemConfig itemConfig, int errorCode) {
        reportActionWithCode(itemConfig, EventType.EVENT_REQUEST_FAIL, errorCode);
    }

    /**
     * Uses the given pmId and pmType as they are, without updating adSession, and reports them as
     * EVENT_SUCCESS.
     */
    public void reportExposure(String pmId, int pmType) {
        reportEvent(adSession, pmId, pmType, EventType.EVENT_SUCCESS, null, 0);
    }

    /**
     * Reports EVENT_REQUEST and carries the caller's ecpm value instead of the 0 sent by the other
     * helpers.
     */
    public void reportAction(ItemConfig itemConfig, int ecpm) {
        reportActionWithCode(itemConfig, EventType.EVENT_REQUEST, ecpm);
    }

    /**
     * A non-null itemConfig overwrites the session's pm fields, so later calls with a null
     * itemConfig report the last platform recorded.
     */
    public final void reportActionWithCode(ItemConfig itemConfig, int event, int ecpm) {
        if (itemConfig != null) {
            adSession.pmType = itemConfig.type;
            adSession.pmId = itemConfig.name;
        }
        reportEvent(adSession, adSession.pmId, adSession.pmType, event, null, ecpm);
    }

    public void reportSuccess(ItemConfig itemConfig) {
        reportEventType(itemConfig, EventType.EVENT_SUCCESS);
    }

    /**
     * Builds the message as code:text, so 40020 with "no fill" becomes "40020:no fill"; the
     * session's pm fields are left unchanged.
     */
    public void reportDetail(String pmId, int pmType, int errorCode, String specifyMsg) {
        String message = errorCode + ":" + specifyMsg;
        reportEvent(adSession, pmId, pmType, EventType.EVENT_ERROR, message, 0);
    }

    public void reportFailure(ItemConfig itemConfig, int errorCode, String specifyMsg) {
        String message = errorCode + ":" + specifyMsg;
        reportEventDetail(itemConfig, EventType.EVENT_ERROR, message);
    }

    public void reportRequestFailed(ItemConfig itemConfig) {
        reportEventType(itemConfig, EventType.EVENT_REQUEST_FAIL);
    }

    public void reportCancel(String pmId, int pmType) {
        reportEvent(adSession, pmId, pmType, EventType.EVENT_CANCEL, null, 0);
    }

    public void reportLoadFailure(String pmId, int pmType, String message) {
        reportEvent(adSession, pmId, pmType, EventType.EVENT_REQUEST_FAIL, message, 0);
    }

    public void reportDisplay(ItemConfig itemConfig) {
        reportEventType(itemConfig, EventType.EVENT_DISPLAY);
    }

    public void reportComplete(ItemConfig itemConfig) {
        reportEventType(itemConfig, EventType.EVENT_COMPLETE);
    }

    /**
     * Stores the reward details on the session and then reports a display event; reportEvent adds
     * them only while the reward is above 0, and they stay until resetAdState clears them.
     */
    public void reportVoiceRedBag(ItemConfig itemConfig, float reward, int currentStep, boolean isMultiple) {
        adSession.voiceRedBagReward = reward;
        adSession.voiceRedBagStep = currentStep;
        adSession.voiceRedBagMultiple = isMultiple;
        reportEventType(itemConfig, EventType.EVENT_DISPLAY);
    }

    public void reportDismiss(ItemConfig itemConfig) {
        reportEventType(itemConfig, EventType.EVENT_DISMISS);
    }

    public void reportClose(ItemConfig itemConfig) {
        reportEventType(itemConfig, EventType.EVENT_CLOSE);
    }

    public void reportCancelEvent(ItemConfig itemConfig) {
        reportEventType(itemConfig, EventType.EVENT_CANCEL);
    }

    public final void reportEventType(ItemConfig itemConfig, int event) {
        reportEventDetail(itemConfig, event, null);
    }

    /**
     * Passes ecpm 0, and since reportEvent keeps any ecpm of 0 or more, every report from these
     * helpers carries ecpm 0.
     */
    public final void reportEventDetail(ItemConfig itemConfig, int event, String message) {
        if (itemConfig != null) {
            adSession.pmType = itemConfig.type;
            adSession.pmId = itemConfig.name;
        }
        reportEvent(adSession, adSession.pmId, adSession.pmType, event, message, 0);
    }

    /**
     * Synchronized, so concurrent reports build their maps one at a time. user_id is read from the
     * session argument; every other session field is read from adSession.
     */
    public final synchronized void reportEvent(AdReport session, String pmId, int pmType, int event, String more, int ecpm) {
        HashMap<String, Object> map = new HashMap<>();
        if (StringUtils.isNotBlank(session.userId)) {
            map.put("user_id", session.userId);
        }
        map.put("appid", SdkConfig.AppConfigHolder.getInstance().getAppId());
        map.put("ad_id", adSession.adId);
        map.put("ad_type", AdTypeParser.getAdTypeName(adSession.adType));
        map.put("pm_type", AdTypeParser.getPmTypeName(pmType));
        map.put("pm_id", pmId);
        map.put("event", event);
        if (StringUtils.isNotBlank(more)) {
            map.put("message", more);
        }
        // reward_id is added only when the session's ad type is 1 and a reward id is set.
        if (adSession.adType == 1 && StringUtils.isNotBlank(adSession.rewardId)) {
            map.put("reward_id", adSession.rewardId);
        }
        // Only a negative ecpm leaves the key out.
        if (ecpm >= 0)
            map.put("ecpm", ecpm);
        map.put("trade_id", adSession.tradeId);
        map.put("sdk_ver", ZjSdk.getSdkVersion(null));
        map.put("plug_ver", 2041702);
        if (adSession.voiceRedBagReward > 0) {
            map.put("voice_red_bag_reward", adSession.voiceRedBagReward);
            map.put("voice_red_bag_step", adSession.voiceRedBagStep);
            map.put("is_voice_red_bag_multiple", adSession.voiceRedBagMultiple);
        }
        // Added last, so any app-info key with the same name as a key set above replaces it.
        map.putAll(AppInfoProvider.AppInfoHolder.getInstance().getAppInfo());
        AdRequester.getInstance().sendReport(map);
    }

    /**
     * Starts a new trade: tradeId becomes the current time in milliseconds, so the reports of one
     * load share an id that differs from the previous load's. Reward state is cleared as well.
     * ContentLoader and ContentVideoLoader call this before each fresh fetch.
     */
    public void resetAdState() {
        adSession.tradeId = System.currentTimeMillis();
        adSession.rewardId = "";
        adSession.voiceRedBagReward = 0;
        adSession.voiceRedBagStep = 0;
        adSession.voiceRedBagMultiple = false;
    }

    /**
     * Tries app_id, then pm_app_id, then pm_appid for the id, and app_key, then pm_app_key for the
     * key. For example, a config with only pm_appid and app_key yields that pair. Either value may
     * still be empty, and discovered.config must be non-null.
     */
    public final Pair<String, String> getAppCredentials(ItemConfig discovered) {
        String appId = discovered.config.getString("app_id");
        if (TextUtils.isEmpty(appId)) {
            appId = discovered.config.getString("pm_app_id");
            if (TextUtils.isEmpty(appId))
                appId = discovered.config.getString("pm_appid");
        }
        String appKey = discovered.config.getString("app_key");
        if (TextUtils.isEmpty(appKey)) {
            appKey = discovered.config.getString("pm_app_key");
        }
        return new Pair<>(appId, appKey);
    }

    public void sendMessage(Handler handler, int what) {
        sendMessage(handler, what, null);
    }

    /**
     * A null handler drops the message; otherwise it runs later on the handler's thread, which is
     * the main thread for the loaders here.
     */
    public void sendMessage(Handler handler, int what, Object obj) {
        if (handler != null)
            handler.obtainMessage(what, obj).sendToTarget();
    }
}
