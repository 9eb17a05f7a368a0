package com.zj.zjsdkplug.internal.action;

import org.json.JSONObject;

/**
 * The parameters of a host action: the slot and user, where an embedded ad goes (size and
 * margins in px), whether to hide or remove it, and free options / extra text.
 */
public class ActionParams {
    public String adId;
    public String userId;
    public int width;
    public int height;
    public int marginLeft;
    public int marginTop;
    public boolean hide;
    public boolean remove;
    public JSONObject options;
    public String extra;

    /**
     * Reads "ad_id", "user_id", "width", "height", "margin_left", "margin_top", "hide", "remove",
     * "options" and "extra"; missing values stay at their defaults.
     */
    public static ActionParams fromJson(JSONObject json) {
        ActionParams p = new ActionParams();
        // A null object returns all defaults: null strings, false flags, zero margins, and width
        // and height 0, not -1 and -2.
        if (json != null) {
            p.adId = json.optString("ad_id", null);
            p.userId = json.optString("user_id", null);
            // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT in ViewGroup.LayoutParams.
            p.width = json.optInt("width", -1);
            p.height = json.optInt("height", -2);
            p.marginLeft = json.optInt("margin_left");
            p.marginTop = json.optInt("margin_top");
            p.hide = json.optBoolean("hide");
            p.remove = json.optBoolean("remove");
            p.options = json.optJSONObject("options");
            p.extra = json.optString("extra", null);
        }
        return p;
    }
}
