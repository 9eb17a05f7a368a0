package com.zj.zjsdkplug.internal.search;

import android.app.Activity;
import android.net.Uri;

import com.zj.zjsdk.ad.ZjSearchAd;
import com.zj.zjsdkplug.internal.activity.ActivityLauncher;
import com.zj.zjsdkplug.internal.config2.ItemConfig;
import com.zj.zjsdkplug.internal.report.AdReporter;
import com.zj.zjsdkplug.internal.util.StringUtils;

import org.json.JSONObject;

/**
 * A search slot's page (adType 16): the item's "url" opened as a light page, with the user id
 * and slot id added as query parameters ("title" is the page title).
 */
public class SearchAdImpl implements ZjSearchAd {
    public final String posId;
    public final String userId;
    public final ItemConfig config;

    public SearchAdImpl(String posId, String userId, ItemConfig config) {
        this.posId = posId;
        this.userId = userId;
        this.config = config;
    }

    @Override
    public boolean show(Activity activity) {
        String url = config.config.getString("url");
        // Without an activity or a non-blank url, no page opens and the caller gets false.
        if (activity == null || !StringUtils.isNotBlank(url)) return false;
        try {
            // user_id and pos_id are added to any query the url already has; a null user id is
            // sent as an empty value.
            String page = Uri.parse(url).buildUpon()
                    .appendQueryParameter("user_id", userId == null ? "" : userId)
                    .appendQueryParameter("pos_id", posId)
                    .build().toString();
            JSONObject json = new JSONObject();
            json.put("title", config.config.optString("title", ""));
            json.put("url", page);
            ActivityLauncher.startLightPage(activity, json.toString());
            // Event 2 is reported only after the page launch returns. Any throw along the way
            // gives false and no report.
            AdReporter.report(config, 2);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
