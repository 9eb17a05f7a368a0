/*
 * Holds the body of a red packet message as seven string fields. packData writes them to JSON and
 * parseData reads them back under the same key constants. The Rp-prefixed getters and setters map
 * onto the content, id, title and money fields. Money and status stay strings, so no number or
 * state checks happen here.
 */
package com.netease.nim.uikit.session.extension;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class RedPacketAttachment extends CustomAttachment implements Serializable {

    // body
    private String content;//红包文案
    private String redPacketId;

    private String title;
    private String money;
    private String status;
    /**
     * Kept apart from redPacketId and packed under its own key, so the two can hold different
     * values.
     */
    private String redpackageinfo;

    /**
     * 指定人
     **/
    private String specified;


    private static final String KEY_REDPACKET_INFO = "redpackageinfo";

    private static final String KEY_CONTENT = "content";
    private static final String KEY_ID = "redPacketId";
    private static final String KEY_TITLE = "title";
    private static final String KEY_MONEY = "money";
    private static final String KEY_STATUS = "status";
    private static final String KEY_SPECIFIED = "specified";


    public RedPacketAttachment() {
        // Tags every instance with the red packet type.
        super(CustomAttachmentType.RedPacket);
    }

    /**
     * ****************************** get/set ********************************
     */

    public String getRpContent() {
        return content;
    }

    public void setRpContent(String content) {
        this.content = content;
    }

    public String getRpId() {
        return redPacketId;
    }

    public void setRpId(String redPacketId) {
        this.redPacketId = redPacketId;
    }

    public String getRpTitle() {
        return title;
    }

    public void setRpTitle(String title) {
        this.title = title;
    }

    public String getRpMoney() {
        return money;
    }

    public void setRpMoney(String money) {
        this.money = money;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    /**
     * **************************** 打包&解包 ***********************************
     */

    @Override
    protected void parseData(JSONObject data) {
        // Missing keys leave the matching field null rather than failing, because getString
        // returns null for an absent key.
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
        JSONObject data = new JSONObject();
        // Keys match parseData one for one; a field added to only one of the two methods is lost
        // when a message is packed and then read.
        data.put(KEY_CONTENT, content);
        data.put(KEY_ID, redPacketId);
        data.put(KEY_TITLE, title);
        data.put(KEY_MONEY, money);
        data.put(KEY_STATUS, status);
        data.put(KEY_REDPACKET_INFO, redpackageinfo);
        data.put(KEY_SPECIFIED, specified);
        return data;
    }

}
