package com.zj.zjdsp.internal.model;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad as the ZjDsp server describes it: texts, pictures, an optional video, where a click
 * leads (landing), its price, and for reward videos how long the viewer watches before the
 * reward and before the close button.
 */
public class AdInfo implements Serializable {
    public String id;
    public String unitId;
    public String title;
    public String desc;
    public String image;
    public String logo;
    public String video;
    public int ecpm;
    /** Seconds of watching until the reward. */
    public int rewardDuration;
    /** Seconds until the close button appears. */
    public int skipDuration;
    /**
     * Never null: fromJson fills only its url.
     */
    public Landing landing = new Landing();

    public static class Landing implements Serializable {
        public String url;
    }

    public static AdInfo fromJson(String unitId, JSONObject o) {
        AdInfo ad = new AdInfo();
        ad.unitId = unitId;
        ad.id = o.optString("id");
        ad.title = o.optString("title");
        ad.desc = o.optString("desc");
        ad.image = o.optString("image");
        ad.logo = o.optString("logo");
        ad.video = o.optString("video");
        ad.ecpm = o.optInt("ecpm");
        // Missing or non-numeric reward_duration means 15 seconds.
        ad.rewardDuration = o.optInt("reward_duration", 15);
        // Defaults to the reward duration. With neither key present, the close button comes at 15
        // seconds.
        ad.skipDuration = o.optInt("skip_duration", ad.rewardDuration);
        JSONObject landing = o.optJSONObject("landing");
        // A nested landing object wins over a top-level landing_url, even when the landing object
        // has no url.
        ad.landing.url = landing != null ? landing.optString("url") : o.optString("landing_url");
        return ad;
    }

    public static List<AdInfo> listFromJson(String unitId, JSONObject response) {
        List<AdInfo> list = new ArrayList<>();
        org.json.JSONArray ads = response.optJSONArray("ads");
        // A missing ads array gives an empty list, and entries that are not objects are skipped.
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject o = ads.optJSONObject(i);
            if (o != null) {
                list.add(fromJson(unitId, o));
            }
        }
        return list;
    }
}
