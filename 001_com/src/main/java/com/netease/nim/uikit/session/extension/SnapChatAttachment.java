/*
 * Extends the SDK file attachment to describe a file by path, md5, url and size. The JSON
 * constructor fills those fields through load. toJson builds the reverse JSON and wraps it with
 * CustomAttachParser.packData under type 2.
 */
package com.netease.nim.uikit.session.extension;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;

public class SnapChatAttachment extends FileAttachment {
    private static final String KEY_PATH = "path";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_SIZE = "size";

    public SnapChatAttachment() {
    }

    private void load(JSONObject json) {
        this.path = json.getString("path");
        this.md5 = json.getString("md5");
        this.url = json.getString("url");
        // A missing size falls back to 0 instead of failing.
        this.size = json.containsKey("size")?json.getLong("size").longValue():0L;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();

        try {
            // The local path is included only when not sending, so it stays on this device.
            if(!send) {
                if(!TextUtils.isEmpty(this.path)) {
                    json.put("path", this.path);
                }
            }

            if(!TextUtils.isEmpty(this.md5)) {
                json.put("md5", this.md5);
            }

            // url and size are always written, even when url is null or size is 0.
            json.put("url", this.url);
            json.put("size", Long.valueOf(this.size));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return CustomAttachParser.packData(2, json);
    }

    public SnapChatAttachment(JSONObject json){
        load(json);
    }

}
