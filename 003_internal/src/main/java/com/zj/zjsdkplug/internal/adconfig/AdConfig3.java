package com.zj.zjsdkplug.internal.adconfig;

import com.zj.zjsdkplug.internal.session.AdReport;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a reward video load asks of its platform ad: sound, the user and reward the app gave
 * (setParams), and, when the slot verifies rewards on the server (flag, level above 1), the extra
 * text the platform hands back to that server.
 */
public class AdConfig3 {
    /**
     * Fixed at construction; the no-argument constructor sets 1.
     */
    public final int type;
    public boolean mute;

    // the slot's server-side verification switch and its level
    public boolean flag;
    public int level;

    // verification extra passed to the platform, made by bindSession
    public String extra = "";

    /**
     * getAdCode also returns this field, so the app's user id is the load's ad code as well.
     */
    public String userId;
    public String extraInfo;
    public int rewardCount;
    public String rewardName;

    public AdConfig3() {
        this(1);
    }

    public AdConfig3(int type) {
        this.type = type;
    }

    /**
     * The code the app gave to this load (setParams' first argument).
     */
    public String getAdCode() {
        return userId;
    }

    /**
     * Builds the verification extra from the current trade of the session.
     */
    public void bindSession(AdReport adSession) {
        // A null app value becomes an empty string, so every key is always present. rewardCount
        // goes in as a number and tradeId in its string form. For example, rewardCount 10 with
        // rewardName null gives "reward_count":10 and "reward_name" empty.
        JSONObject json = new JSONObject();
        try {
            json.put("pos_id", adSession.adId);
            json.put("trade_id", String.valueOf(adSession.tradeId));
            json.put("user_id", userId == null ? "" : userId);
            json.put("reward_name", rewardName == null ? "" : rewardName);
            json.put("reward_count", rewardCount);
            json.put("extra", extraInfo == null ? "" : extraInfo);
        } catch (JSONException ignore) {
        }
        // This overwrites any earlier extra, so call it again after the session's trade changes.
        extra = json.toString();
    }
}
