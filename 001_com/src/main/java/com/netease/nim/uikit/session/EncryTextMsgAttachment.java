/*
 * Holds an encrypted text message as four string fields and moves them to and from a fastjson
 * object under fixed keys. packData writes every field, and parseData, like the JSON constructor,
 * reads the same four keys back, so a packed object that is parsed again gives the same field
 * values. A key missing from the input leaves its field null, because fastjson getString returns
 * null for absent keys.
 */
package com.netease.nim.uikit.session;

import com.alibaba.fastjson.JSONObject;
import com.netease.nim.uikit.session.extension.CustomAttachment;
import com.netease.nim.uikit.session.extension.CustomAttachmentType;

public class EncryTextMsgAttachment extends CustomAttachment {


    private static final String KEY_ENCRY_TEXT = "encryptText";
    private static final String KEY_ENCRY_SECRET_TEXT = "secretText";
    private static final String KEY_TEXT = "text";
    private String encryptText;
    private String secretText;
    private String text;
    private String localMsgId;


    /**
     * Reads the same keys as parseData, so building from JSON here and parsing later give the same
     * state.
     */
    public EncryTextMsgAttachment(JSONObject data) {
        super(CustomAttachmentType.EncryTextMessage);
        encryptText = data.getString(KEY_ENCRY_TEXT);
        secretText = data.getString(KEY_ENCRY_SECRET_TEXT);
        text = data.getString(KEY_TEXT);
        localMsgId = data.getString(KEY_LOCAL_MSG_ID);
    }


    public EncryTextMsgAttachment() {
        super(CustomAttachmentType.EncryTextMessage);
    }


    public String getEncryptText() {
        return encryptText;
    }

    public String getLocalMsgId() {
        return localMsgId;
    }

    public String getSecretText() {
        return secretText;
    }

    public String getText() {
        return text;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        data.put(KEY_ENCRY_TEXT, encryptText);
        data.put(KEY_ENCRY_SECRET_TEXT, secretText);
        data.put(KEY_TEXT, text);
        data.put(KEY_LOCAL_MSG_ID, localMsgId);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        encryptText = data.getString(KEY_ENCRY_TEXT);
        secretText = data.getString(KEY_ENCRY_SECRET_TEXT);
        text = data.getString(KEY_TEXT);
        localMsgId = data.getString(KEY_LOCAL_MSG_ID);
    }

    public void setEncryptText(String encryptText) {
        this.encryptText = encryptText;
    }


    public void setLocalMsgId(String localMsgId) {
        this.localMsgId = localMsgId;
    }

    public void setSecretText(String secretText) {
        this.secretText = secretText;
    }

    public void setText(String text) {
        this.text = text;
    }


    /**
     * Though it is declared last, this compile-time constant can still be used by the constructor
     * and both JSON methods above it.
     */
    private static final String KEY_LOCAL_MSG_ID = "localMsgId";
}
