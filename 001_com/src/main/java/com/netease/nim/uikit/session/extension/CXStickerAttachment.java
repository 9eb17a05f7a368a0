/*
 * Custom attachment of type CXSticker (26) that carries a sticker name and URL under the keys
 * "CXStickerName" and "CXStickerUrl" of the envelope's data object.
 */
package com.netease.nim.uikit.session.extension;

import com.alibaba.fastjson.JSONObject;

public class CXStickerAttachment extends CustomAttachment {

    private String mStickerName;
    private String mStickerUrl;

    private final String KEY_STICKER_NAME = "CXStickerName";
    private final String KEY_STICKER_URL = "CXStickerUrl";

    /**
     * CustomAttachParser uses this form; the fields stay null until fromJson supplies data.
     */
    public CXStickerAttachment() {
        super(CustomAttachmentType.CXSticker);
    }

    public String getmStickerName() {
        return mStickerName;
    }

    public String getmStickerUrl() {
        return mStickerUrl;
    }

    public CXStickerAttachment(String stickerName, String stickerUrl) {
        this();
        this.mStickerName = stickerName;
        this.mStickerUrl = stickerUrl;
    }

    @Override
    protected void parseData(JSONObject data) {
        // A missing key leaves the matching field null.
        this.mStickerName = data.getString(KEY_STICKER_NAME);
        this.mStickerUrl = data.getString(KEY_STICKER_URL);

    }

    @Override
    protected JSONObject packData() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_STICKER_NAME, mStickerName);
        jsonObject.put(KEY_STICKER_URL, mStickerUrl);
        return jsonObject;
    }
}
