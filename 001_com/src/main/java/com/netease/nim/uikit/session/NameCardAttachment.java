/*
 * Stores a name card as a single id string, which is written to and read from the value key of a
 * fastjson object.
 */
package com.netease.nim.uikit.session;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.session.extension.CustomAttachment;
import com.netease.nim.uikit.session.extension.CustomAttachmentType;

public class NameCardAttachment extends CustomAttachment {

    /**
     * The id is stored under this key, not under a key named id.
     */
    private static final String KEY_CONTENT = "value";
    private String id;

    public NameCardAttachment(String id) {
        super(CustomAttachmentType.NameCard);
        this.id = id;
    }

    public NameCardAttachment() {
        super(CustomAttachmentType.NameCard);
    }

    /**
     * load reads the same key as parseData, so both construction paths set id the same way. A
     * missing key leaves id null.
     */
    public NameCardAttachment(JSONObject data) {
        super(CustomAttachmentType.NameCard);
        load(data);
    }

    private void load(JSONObject data) {
        id = data.getString(KEY_CONTENT);
    }

    public String getId() {
        return id;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();

        data.put(KEY_CONTENT, id);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        id = data.getString(KEY_CONTENT);
    }

    public void setId(String id) {
        this.id = id;
    }
}
