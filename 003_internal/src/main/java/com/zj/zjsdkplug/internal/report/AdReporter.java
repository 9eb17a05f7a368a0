package com.zj.zjsdkplug.internal.report;

import com.zj.zjsdkplug.internal.adtype.AdTypeParser;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.SlotConfig;
import com.zj.zjsdkplug.internal.request.AdRequester;
import com.zj.zjsdkplug.internal.sdk.SdkConfig;
import com.zj.zjsdkplug.internal.util.StringUtils;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import org.json.JSONException;

import java.util.HashMap;

/**
 * Reports what happened to one platform item of a slot (state 0 requested, 1 loaded, 2 shown,
 * 3 rewarded or clicked, 4 failed with the platform's code and message), and copies slot configs
 * so a loader can change its copy freely.
 */
public class AdReporter {
    public static final String TAG = "AdReporter";

    public static void report(ItemConfig item, int state) {
        // For states other than 4, where the code and message are never sent.
        report(item, state, 0, null);
    }

    /**
     * Sends one event for the item and does nothing for a null item. The code always goes out for
     * state 4, even as 0, and a blank message is left out. Other states carry neither.
     */
    public static void report(ItemConfig item, int state, int code, String msg) {
        if (item == null) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("appid", SdkConfig.AppConfigHolder.getInstance().getAppId());
        map.put("pm_type", AdTypeParser.getPmTypeName(item.type));
        map.put("pm_id", item.name);
        map.put("state", state);
        if (state == 4) {
            map.put("code", code);
            if (StringUtils.isNotBlank(msg)) {
                map.put("message", msg);
            }
        }
        ZjLogger.logDebug(TAG, item.type + "-" + item.name + ":" + state + (state == 4 ? " " + code + ":" + msg : ""));
        AdRequester.getInstance().sendReport(map);
    }

    /**
     * A deep copy made through the slot's own JSON form; null for null or a slot that does not
     * read back.
     */
    public static SlotConfig copyConfig(SlotConfig slotConfig) {
        if (slotConfig == null) {
            return null;
        }
        try {
            SlotConfig copy = new SlotConfig(slotConfig.toJson());
            // fromList is set after the JSON round trip, so the copy keeps the source's value
            // whatever the JSON form holds.
            copy.fromList = slotConfig.fromList;
            return copy;
        } catch (JSONException e) {
            // A slot that does not read back gives null, so callers must handle a missing copy.
            ZjLogger.logWarnGatedWithStack(TAG, "copy", e);
            return null;
        }
    }
}
