/*
 * Carries the fields of a transfer message as strings and converts them to and from a JSON object
 * for the custom-attachment base class. packData writes each of the ten fields under its key
 * constant, and parseData reads the same keys back, so packing and then parsing restores the same
 * values. The setters return the instance, so a message can be built in one chained expression
 * before it is packed.
 */
package com.netease.nim.uikit.session.extension;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * All state is held in the ten String fields, which keeps the Serializable form simple and keeps
 * it matched to the JSON form.
 */
public class TransferAttachment extends CustomAttachment implements Serializable {

    /**
     * Values are kept as raw strings and never parsed or checked here, so amounts and times keep
     * whatever format the sender wrote.
     */
    private String content;
    private String description;
    private String endtime;
    private String money;
    private String msgid;
    private String recaccid;
    private String status;
    private String title;
    private String transferinfo;
    private String transfertime;

    /**
     * packData and parseData both use these keys. Changing one changes the JSON that is produced,
     * and messages packed with the old key would then parse that field as null.
     */
    private static final String KEY_CONTENT = "content";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_ENDTIME = "endtime";
    private static final String KEY_MONEY = "money";
    private static final String KEY_MSGID = "msgid";
    private static final String KEY_RECACCID = "recaccid";
    private static final String KEY_STATUS = "status";
    private static final String KEY_TITLE = "title";
    private static final String KEY_TRANSFERINFO = "transferinfo";
    private static final String KEY_TRANSFERTIME = "transfertime";


    /**
     * Tags the instance with the Transfer type through the base constructor. Every field stays
     * null until a setter or parseData fills it.
     */
    public TransferAttachment(){
        super(CustomAttachmentType.Transfer);
    }

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getMoney() {
        return money;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getRecaccid() {
        return recaccid;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getTransferinfo() {
        return transferinfo;
    }

    public String getTransfertime() {
        return transfertime;
    }



    @Override
    protected JSONObject packData() {
        // A field that was never set is put with a null value rather than skipped.
        JSONObject data = new JSONObject();
        data.put(KEY_TRANSFERTIME,transfertime);
        data.put(KEY_MONEY,money);
        data.put(KEY_DESCRIPTION,description);
        data.put(KEY_ENDTIME,endtime);
        data.put(KEY_TITLE,title);
        data.put(KEY_RECACCID,recaccid);
        data.put(KEY_CONTENT,content);
        data.put(KEY_TRANSFERINFO,transferinfo);
        data.put(KEY_STATUS,status);
        data.put(KEY_MSGID,msgid);
        return data;
    }

    @Override
    protected void parseData(JSONObject object) {
        // fastjson's getString returns null for a missing key and converts a non-string value to
        // its text, so a numeric money of 12.5 arrives as "12.5".
        this.transfertime = object.getString(KEY_TRANSFERTIME);
        this.money = object.getString(KEY_MONEY);
        this.description = object.getString(KEY_DESCRIPTION);
        this.endtime = object.getString(KEY_ENDTIME);
        this.title = object.getString(KEY_TITLE);
        this.recaccid = object.getString(KEY_RECACCID);
        this.content = object.getString(KEY_CONTENT);
        this.transferinfo = object.getString(KEY_TRANSFERINFO);
        this.status = object.getString(KEY_STATUS);
        this.msgid = object.getString(KEY_MSGID);
    }


    /**
     * Each setter returns this, so calls chain, for example new
     * TransferAttachment().setMoney("10").setTitle("t").
     */
    public TransferAttachment setContent(String content) {
        this.content = content;
        return this;
    }

    public TransferAttachment setDescription(String description) {
        this.description = description;
        return this;
    }

    public TransferAttachment setEndtime(String endtime) {
        this.endtime = endtime;
        return this;
    }

    public TransferAttachment setMoney(String money) {
        this.money = money;
        return this;
    }

    public TransferAttachment setMsgid(String msgid) {
        this.msgid = msgid;
        return this;
    }

    public TransferAttachment setRecaccid(String recaccid) {
        this.recaccid = recaccid;
        return this;
    }

    public TransferAttachment setStatus(String status) {
        this.status = status;
        return this;
    }

    public TransferAttachment setTitle(String title) {
        this.title = title;
        return this;
    }

    public TransferAttachment setTransferinfo(String transferinfo) {
        this.transferinfo = transferinfo;
        return this;
    }

    public TransferAttachment setTransfertime(String transfertime) {
        this.transfertime = transfertime;
        return this;
    }
}
