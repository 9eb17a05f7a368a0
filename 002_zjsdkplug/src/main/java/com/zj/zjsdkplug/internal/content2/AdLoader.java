/*
 * Looks up the ad slot for a position, passes it to a subclass, and reports each stage of an ad's
 * life to a remote collector. load2 asks AdManager for the slot matching posId and adType. It then
 * calls exactly one of the two abstract hooks: onAdResponse with a usable slot, or onLoadError
 * with a numbered error code. Every report method ends in sendReport, which builds a flat key map
 * from the shared AdRecord in request and hands it to HttpClient. Subclasses must assign adType
 * and request before loading or reporting, since both are read directly.
 */
package com.zj.zjsdkplug.internal.content2;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.zj.zjsdk.ZjSdk;
import com.zj.zjsdkplug.internal.common.ConfigHolder;
import com.zj.zjsdkplug.internal.config.AdConfigManager;
import com.zj.zjsdkplug.internal.manager.AdManager;
import com.zj.zjsdkplug.internal.config.AdSlotConfig;
import com.zj.zjsdkplug.internal.config.AdSourceConfig;
import com.zj.zjsdkplug.internal.net.HttpClient;
import com.zj.zjsdkplug.internal.adconfig.AdConfigParser;
import com.zj.zjsdkplug.internal.record.AdRecord;
import com.zj.zjsdkplug.internal.log.Logger;
import com.zj.zjsdkplug.internal.log.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class AdLoader {
    private static final String LOG_TAG = "Loader";
    public final String posId;
    /**
     * Slot category passed to findSlot; both loaders below set it to 8 in their constructors.
     */
    public int adType;
    /**
     * Per-load record shared by every report. Report methods write the platform type and name into
     * it, and resetState clears its per-load fields.
     */
    public AdRecord request;
    /**
     * Held weakly so the loader does not keep an Activity alive; get() returns null once the
     * activity has been collected.
     */
    public WeakReference<Activity> activityRef = null;

    public AdLoader(String posId) {
        this.posId = posId;
    }

    /**
     * Reads the app id and key from the source params, trying alternative key names in order:
     * app_id, pm_app_id, pm_appid for the id, and app_key, pm_app_key for the key. A later name is
     * consulted only while the value so far is null or empty.
     */
    private Pair<String, String> extractAppIds(AdSourceConfig source) {
        String appId = source.params.getStringOrEmpty("app_id");
        if (TextUtils.isEmpty(appId)) {
            appId = source.params.getStringOrEmpty("pm_app_id");
            if (TextUtils.isEmpty(appId)) {
                appId = source.params.getStringOrEmpty("pm_appid");
            }
        }
        String appKey = source.params.getStringOrEmpty("app_key");
        if (TextUtils.isEmpty(appKey)) {
            appKey = source.params.getStringOrEmpty("pm_app_key");
        }
        return new Pair<>(appId, appKey);
    }

    /**
     * Report that carries a bid price. The caller's ecpm is passed straight through, so a negative
     * value leaves the ecpm key out of the payload.
     */
    private void reportResult(AdSourceConfig source, final int event, final int ecpm) {
        // A null source keeps the platform type and name from the previous report, so later events
        // still name the last platform seen.
        if (null != source) {
            request.state = source.type;
            request.title = source.platform;
        }
        sendReport(request, request.title, request.state, event, null, ecpm);
    }

    /**
     * Builds the report map from the record and sends it. The method is synchronized on this
     * loader, so two reports are never assembled at the same time.
     */
    private synchronized void sendReport(AdRecord request, String pmId, int pmType, int event, String msg, int ecpm) {
        HashMap<String, Object> output = new HashMap<>();
        // user_id is sent only when the record has a non-blank label.
        if (StringUtils.isNotBlank(request.label)) {
            output.put("user_id", request.label);
        }

        output.put("appid", AdConfigManager.getInstance().getAppId());
        output.put("ad_id", this.request.source);
        output.put("ad_type", AdConfigParser.encodeAdType(this.request.type));
        output.put("pm_type", AdConfigParser.encodePlatform(pmType));
        output.put("pm_id", pmId);
        output.put("event", event);
        if (StringUtils.isNotBlank(msg)) {
            output.put("message", msg);
        }

        // reward_id is added only for type 1 records that still hold a url; resetState clears url
        // to empty, which drops the key.
        if (this.request.type == 1
                && StringUtils.isNotBlank(this.request.url)) {
            output.put("reward_id", this.request.url);
        }
        // Zero counts as a price here. Status reports pass 0, so they always send ecpm=0, while
        // reportResult with ecpm=-1 omits the key entirely.
        if (ecpm >= 0) {
            output.put("ecpm", ecpm);
        }
        output.put("trade_id", this.request.createdTime);
        output.put("sdk_ver", ZjSdk.getSdkVersion(null));
        output.put("plug_ver", 2041104);
        // The three voice red bag keys appear only while progress is positive. For example,
        // progress 0.5 sends all three, and progress 0 (as set by resetState) sends none.
        if (this.request.progress > 0) {
            output.put("voice_red_bag_reward", this.request.progress);
            output.put("voice_red_bag_step", this.request.index);
            output.put("is_voice_red_bag_multiple", this.request.loaded);
        }

        // Global params are merged last, so any key they share with the fields above replaces the
        // value set here.
        output.putAll(ConfigHolder.getInstance().getParams());
        HttpClient.getInstance().report(output);
    }

    private void reportStatus(AdSourceConfig source, final int event) {
        reportStatusWithMessage(source, event, null);
    }

    /**
     * Status report with an optional message, always sent with ecpm 0; a blank message is left out
     * of the payload.
     */
    private void reportStatusWithMessage(AdSourceConfig source, final int event, String message) {
        if (null != source) {
            request.state = source.type;
            request.title = source.platform;
        }
        sendReport(request, request.title, request.state, event, message, 0);
    }

    /**
     * Dispatches exactly one of onAdResponse or onLoadError. pair.first is a status code: 3 means
     * a slot was found, while 2, 1 and any other value map to errors 991002, 991001 and 990004.
     */
    public void load2() {
        Logger.debug(LOG_TAG, "onLoad " + posId + "-" + adType);
        Pair pair = AdManager.getInstance().findSlot(adType, posId);
        if ((Integer) pair.first == 3) {
            AdSlotConfig slot = (AdSlotConfig) pair.second;
            // the slot is usable when it has at least one group or one source
            if (null == slot || ((null == slot.groups || slot.groups.isEmpty()) && (null == slot.sources || slot.sources.isEmpty()))) {
                // An empty slot whose flag is set yields 991003; a missing slot, or an empty one
                // without the flag, yields 991005.
                if (null != slot && slot.flag) {
                    onLoadError(991003, "\u5e7f\u544a\u6570\u636e\u4e3a\u7a7a\uff0c\u8bf7\u7a0d\u540e\u91cd\u65b0\u8bf7\u6c42\uff0c\u4e0d\u8981\u9891\u7e41\u91cd\u590d\u8bf7\u6c42\u5e7f\u544a");
                } else {
                    onLoadError(991005, "\u6ca1\u6709\u5339\u914d\u7684\u9002\u914d\u5668\uff0c\u8bf7\u68c0\u67e5\u4f9d\u8d56\u9879");
                }
            } else {
                // Logs the source and group counts, counting a null list as 0.
                Logger.debug("Loader:" + posId, "load-" + adType + "-" + (null == slot.sources ? 0 : slot.sources.size()) + "-" + (null == slot.groups ? 0 : slot.groups.size()));
                onAdResponse(slot);
            }
        } else if ((Integer) pair.first == 2) {
            onLoadError(991002, "\u5e7f\u544a\u7c7b\u578b\u4e0d\u5339\u914d\uff0c\u8bf7\u68c0\u67e5\u5e7f\u544a\u4f4d\u7c7b\u578b\u4e0e\u8bf7\u6c42\u7684\u65b9\u6cd5");
        } else if ((Integer) pair.first == 1) {
            onLoadError(991001, "\u672a\u627e\u5230\u5e7f\u544a\u4f4d\uff0c\u8bf7\u68c0\u67e5\u8c03\u7528\u7684\u5e7f\u544a\u4f4d\u662f\u5426\u6b63\u786e");
        } else {
            onLoadError(990004, "\u521d\u59cb\u5316\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u521d\u59cb\u5316SDK");
        }
    }

    public abstract void onLoadError(int code, String msg);

    /**
     * Replaces the held activity and starts a load at once, so the new activity is in place before
     * any adapter is built.
     */
    public void bindActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
        load2();
    }

    public void postMessage(Handler handler, int what) {
        postMessageWithPayload(handler, what, null);
    }

    /**
     * Posts what and payload to the handler's thread; with a null handler the message is dropped
     * without error.
     */
    public void postMessageWithPayload(Handler handler, int what, Object payload) {
        if (handler != null) {
            handler.obtainMessage(what, payload).sendToTarget();
        }
    }

    public abstract void onAdResponse(AdSlotConfig slot);

    /**
     * Stores the voice red bag values on the record before reporting. This report and every later
     * one carry them while progress is positive, until resetState clears them.
     */
    public void reportVoiceRedBag(AdSourceConfig pmConfig, float progress, int index, boolean loaded) {
        this.request.progress = progress;
        this.request.index = index;
        this.request.loaded = loaded;
        reportStatus(pmConfig, EventType.VIDEO_FINISH);
    }
    
    /**
     * Goes through reportResult, so the ecpm comes from the caller and is left out when negative.
     */
    public void reportReceived(AdSourceConfig pmConfig, int ecpm) {
        reportResult(pmConfig, EventType.LOAD, ecpm);
    }

    /**
     * The message is sent as code:message; for example, code 40 with message timeout gives
     * 40:timeout.
     */
    public void reportFailure(AdSourceConfig pmConfig, int code, String message) {
        reportStatusWithMessage(pmConfig, EventType.CLICK, code + ":" + message);
    }

    /**
     * Uses the given platform id and type directly and leaves the record's stored platform
     * unchanged.
     */
    public void reportCustomEvent(String pmId, int pmType) {
        sendReport(this.request, pmId, pmType, EventType.SHOW, null, 0);
    }

    /**
     * Same code:message format as reportFailure, but with platform fields supplied by the caller.
     */
    public void reportCustomError(String pmId, int pmType, int code, String message) {
        sendReport(this.request, pmId, pmType, EventType.CLICK, code + ":" + message, 0);
    }

    /**
     * Starts a new load cycle. A fresh createdTime becomes the trade_id of every later report, and
     * the url and voice red bag fields are cleared so their keys stop appearing.
     */
    public void resetState() {
        this.request.createdTime = System.currentTimeMillis();
        this.request.url = "";
        this.request.progress = 0;
        this.request.index = 0;
        this.request.loaded = false;
    }

    public void reportSuccess(AdSourceConfig pmConfig) {
        reportStatus(pmConfig, EventType.SHOW);
    }

    public void reportCustomStatus(String pmId, int pmType) {
        sendReport(this.request, pmId, pmType, EventType.EXPOSE, null, 0);
    }

    public void reportShow(AdSourceConfig pmConfig) {
        reportStatus(pmConfig, EventType.LOAD);
    }

    /**
     * Like reportReceived, passes the caller's ecpm through reportResult, so a negative value
     * omits it.
     */
    public void reportClick(AdSourceConfig pmConfig, int ecpm) {
        reportResult(pmConfig, EventType.ERROR, ecpm);
    }

    public void reportVideoFinish(AdSourceConfig pmConfig) {
        reportStatus(pmConfig, EventType.VIDEO_FINISH);
    }

    public void reportClose(AdSourceConfig pmConfig) {
        reportStatus(pmConfig, EventType.ERROR);
    }

    public void reportExpose(AdSourceConfig pmConfig) {
        reportStatus(pmConfig, EventType.EXPOSE);
    }

    public void reportReward(AdSourceConfig pmConfig) {
        reportStatus(pmConfig, EventType.REWARD);
    }

    /**
     * Initializes the source's platform only when its params exist and either init or init_switch
     * equals 1. The last initPlatform argument is always true here.
     */
    public void initAdapter(AdSourceConfig source) {
        if (null != source.params && (source.params.getIntOrNegative("init") == 1 || source.params.getIntOrNegative("init_switch") == 1)) {
            Pair<String, String> ids = extractAppIds(source);
            AdManager.getInstance().getInitializer().initPlatform(source.type, ids.first, ids.second, true);
        }
    }

    /**
     * Event codes sent as the event field of reports; the loaders below also reuse LOAD, ERROR and
     * SHOW as Handler message codes.
     */
    public interface EventType {
        int LOAD = 1;
        int ERROR = 2;
        int SHOW = 3;
        int CLICK = 4;
        int CLOSE = 5;
        int EXPOSE = 6;
        int VIDEO_FINISH = 7;
        int REWARD = 8;
        int VOICE_RED_BAG = 9;
        int VOICE_RED_BAG_MULTIPLE = 10;
    }
}
