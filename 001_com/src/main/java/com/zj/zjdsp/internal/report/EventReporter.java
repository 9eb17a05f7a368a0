package com.zj.zjdsp.internal.report;

import com.zj.zjdsp.internal.model.AdInfo;
import com.zj.zjdsp.internal.net.AdFetcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports what happened to a shown ad (EVENT_SHOW, EVENT_CLICK, EVENT_REWARD, EVENT_PAGE_OPEN ...).
 */
public class EventReporter {

    /**
     * A null ad sends only the event name. data is added only when it is given.
     */
    public static void report(AdInfo ad, String event, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            if (ad != null) {
                json.put("ad_id", ad.id);
                json.put("unit_id", ad.unitId);
            }
            if (data != null) {
                json.put("data", data);
            }
        } catch (JSONException ignore) {
        }
        // Sent in the background; a failed send is only logged.
        AdFetcher.postEvent(json.toString());
    }
}
