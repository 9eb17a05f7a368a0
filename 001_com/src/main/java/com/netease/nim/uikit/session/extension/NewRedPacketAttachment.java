/*
 * Red packet attachment of type NewRedPacket (22) with seven string fields, each mapped to its own
 * JSON key. parseData and packData use the same keys, so a parse-then-pack round trip keeps every
 * field. It also implements Serializable, so instances can go through Java serialization.
 */
package com.netease.nim.uikit.session.extension;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class NewRedPacketAttachment extends CustomAttachment implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after the class is recompiled.
     */
    private static final long serialVersionUID = 929005146397099586L;
    private static final String KEY_CONTENT = "content";
    private static final String KEY_MONEY = "money";
    private static final String KEY_TITLE = "title";
    private static final String KEY_STATUS = "status";
    private static final String KEY_REDPACKET_INFO = "redpackageinfo";
    private static final String KEY_SPECIFIED = "specified";
    /**
     * The id is stored under "redPacketId"; the other keys match their field names.
     */
    private static final String KEY_ID = "redPacketId";
    private String content;
    private String money;
    private String redPacketId;
    private String title;
    private String status;
    private String redpackageinfo;
    /**
     * Money and status stay strings, so whatever form the sender used is passed on unchanged.
     */
    private String specified;


    public NewRedPacketAttachment() {
        super(CustomAttachmentType.NewRedPacket);
    }

    @Override
    protected void parseData(JSONObject data) {
        // fastjson's getString returns the string form of non-string values, and null for missing
        // keys.
        content = data.getString(KEY_CONTENT);
        redPacketId = data.getString(KEY_ID);
        title = data.getString(KEY_TITLE);
        money = data.getString(KEY_MONEY);
        status = data.getString(KEY_STATUS);
        redpackageinfo = data.getString(KEY_REDPACKET_INFO);
        specified = data.getString(KEY_SPECIFIED);

    }

    @Override
    protected JSONObject packData() {
        // Null fields are put as null, and by default fastjson leaves null values out of the
        // serialized string.
        JSONObject data = new JSONObject();
        data.put(KEY_CONTENT, content);
        data.put(KEY_ID, redPacketId);
        data.put(KEY_TITLE, title);
        data.put(KEY_MONEY, money);
        data.put(KEY_STATUS, status);
        data.put(KEY_REDPACKET_INFO, redpackageinfo);
        data.put(KEY_SPECIFIED, specified);
        return data;
    }

    /**
     * The accessors use an "Rp" prefix: getRpContent and getRpId read content and redPacketId.
     */
    public String getRpContent() {
        return content;
    }

    public void setRpContent(String rpContent) {
        this.content = rpContent;
    }

    public String getRpId() {
        return redPacketId;
    }

    public void setRpId(String rpId) {
        this.redPacketId = rpId;
    }

    public String getRpTitle() {
        return title;
    }


    /**
     * Despite its parameter name, this setter writes title, not content.
     */
    public void setRpTitle(String content) {
        this.title = content;
    }


    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    public String getRpMoney() {
        return money;
    }

    public void setRpMoney(String money) {
        this.money = money;
    }


    public String getRedpackageinfo() {
        return redpackageinfo;
    }

    public void setRedpackageinfo(String redpackageinfo) {
        this.redpackageinfo = redpackageinfo;
    }

    public String getSpecified() {
        return specified;
    }

    public void setSpecified(String specified) {
        this.specified = specified;
    }
}
