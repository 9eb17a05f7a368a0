/*
 * One news entry parsed from a JSON object, with URLs given a scheme when they lack one; isValid
 * tells whether it has both a title and a URL.
 */
package com.zj.zjsdkplug.internal.news2;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsItem {
    public String title;
    public String url;
    public String newsId;
    public String createTime;
    public String readCount;
    public String imageUrl;
    public String platformName;

    public NewsItem(JSONObject jsonObject) {
        this.newsId = jsonObject.optString("news_id");
        this.title = jsonObject.optString("news_title");
        this.createTime = jsonObject.optString("create_time");
        // read_number becomes text with a suffix: 25 gives "25阅读", and a missing value gives
        // "0阅读".
        this.readCount = jsonObject.optInt("read_number") + "阅读";
        this.url = normalizeUrl(jsonObject.optString("url"));
        JSONArray imgs = jsonObject.optJSONArray("imgs");
        if (imgs != null && imgs.length() > 0) {
            // Only the first image is kept; imageUrl stays null when there are no images.
            this.imageUrl = normalizeUrl(imgs.optString(0));
        }
        this.platformName = jsonObject.optString("platform_name");
    }

    private String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) return url;
        if (!url.startsWith("http")) return "https://" + url;
        return url;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(this.title) && !TextUtils.isEmpty(this.url);
    }
}
