package com.zj.zjsdkplug.internal.adtype;

import com.zj.zjsdkplug.internal.config2.ConfigGroup;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.config2.JsonParams;
import com.zj.zjsdkplug.internal.config2.SlotConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Names and numbers of platforms and ad types, and the conversion of the server's slot list into
 * SlotConfigs.
 */
public class AdTypeParser {

    /** Platform names by id (index = platform id). */
    private static final String[] PLATFORMS = {"zj", "ks", "gdt", "csj", "baidu", "mintegral", "sigmob", "xlx", "ym", "zj_h5",
            "zjdsp", "zj_news", "zjtask", "yw", "admob", "csj_template", "windmill", "", "zj_wap", "ipd", "pag", "octopus"};

    /** Ad type names by id (index = ad type id). */
    private static final String[] AD_TYPES = {"splash", "reward_video", "full_screen_video", "interstitial", "banner", "native_express",
            "express_feed_full_video", "native", "content", "red", "news", "suspend", "mini_program", "yw", "task", "novel", "search"};

    /**
     * An id outside the table comes back as its number, e.g. 30 gives "30".
     */
    public static String getPmTypeName(int platform) {
        return platform >= 0 && platform < PLATFORMS.length ? PLATFORMS[platform] : String.valueOf(platform);
    }

    public static String getAdTypeName(int adType) {
        return adType >= 0 && adType < AD_TYPES.length ? AD_TYPES[adType] : String.valueOf(adType);
    }

    /** The id of a platform or ad type name, a number given as text, or -1. */
    public static int parse(String name) throws JSONException {
        if (name == null) {
            return -1;
        }
        // Platforms are searched before ad types, so a name in both lists resolves to its platform
        // id; "yw" is 13 in both.
        for (int i = 0; i < PLATFORMS.length; i++) {
            // The empty entry at 17 is skipped so an empty name never resolves to 17; it falls
            // through and gives -1.
            if (!PLATFORMS[i].isEmpty() && PLATFORMS[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        for (int i = 0; i < AD_TYPES.length; i++) {
            if (AD_TYPES[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        try {
            // Numeric text is read after trimming, e.g. " 4 " gives 4; any other text gives -1.
            return Integer.parseInt(name.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The server's slot list: objects with "pos_id", "ad_type", optional "levels" (each with "rate",
     * "type", "limit" and "items") and "items" (each with "pm_id", "platform", "ratio", "max", "min",
     * "delay", "interval" and "params"), and for reward slots "flag", "level", "closable", "limit".
     * Entries without a slot id or type are skipped.
     */
    public static List<SlotConfig> parse(JSONArray array) {
        List<SlotConfig> list = new ArrayList<>();
        // A null array gives an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) {
                continue;
            }
            try {
                SlotConfig slot = new SlotConfig();
                // A missing "pos_id" or "ad_type" throws and the catch below drops the entry. Any
                // JSONException from its levels or items, such as an item without "pm_id", drops
                // the whole slot too.
                slot.key = o.getString("pos_id");
                Object type = o.get("ad_type");
                // The type may be a number or a name; an unknown name gives -1 and the slot is
                // still kept.
                slot.type = type instanceof Number ? ((Number) type).intValue() : parse(String.valueOf(type));
                slot.levels = new LinkedList<>();
                JSONArray levels = o.optJSONArray("levels");
                for (int j = 0; levels != null && j < levels.length(); j++) {
                    JSONObject l = levels.getJSONObject(j);
                    ConfigGroup group = new ConfigGroup();
                    group.rate = (float) l.optDouble("rate", 0);
                    // A level without "type" defaults to 2, and without "limit" to 0.
                    group.type = l.optInt("type", 2);
                    group.limit = l.optInt("limit");
                    // Items inside levels are marked not from the list; top-level items are marked
                    // as from it.
                    group.items = items(l.optJSONArray("items"), false);
                    slot.levels.add(group);
                }
                slot.items = items(o.optJSONArray("items"), true);
                slot.flag = o.optBoolean("flag");
                // Without "level" or "limit" the slot defaults to 1 for each.
                slot.level = o.optInt("level", 1);
                slot.closable = o.optBoolean("closable");
                slot.limit = o.optInt("limit", 1);
                slot.fromList = true;
                list.add(slot);
            } catch (JSONException skipped) {
                // an entry without an id or type is no slot
            }
        }
        return list;
    }

    private static LinkedList<ItemConfig> items(JSONArray array, boolean fromList) throws JSONException {
        LinkedList<ItemConfig> items = new LinkedList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // A non-object entry throws here and drops the whole slot.
            JSONObject o = array.getJSONObject(i);
            ItemConfig item = new ItemConfig();
            item.name = o.getString("pm_id");
            Object platform = o.get("platform");
            item.type = platform instanceof Number ? ((Number) platform).intValue() : parse(String.valueOf(platform));
            // A missing ratio, max, min, delay or interval is 0.
            item.ratio = (float) o.optDouble("ratio", 0);
            item.maxCount = o.optInt("max");
            item.minCount = o.optInt("min");
            item.delay = o.optInt("delay");
            item.interval = o.optInt("interval");
            item.config = new JsonParams(o.optJSONObject("params"));
            item.fromList = fromList;
            items.add(item);
        }
        return items;
    }
}
