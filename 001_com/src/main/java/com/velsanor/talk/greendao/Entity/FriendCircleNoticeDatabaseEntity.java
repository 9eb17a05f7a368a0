/*
 * Holds one notice about activity on a feed post: who acted, on which post, for which current
 * session, when, with what text, and whether the notice has been read. Values are set through the
 * full constructor or individual setters and read back through getters, and none of them validates
 * or converts its input. The core setters return this for chaining, while the five spare-field
 * setters and setIsReaded return nothing.
 */
package com.velsanor.talk.greendao.Entity;

import java.io.Serializable;

public class FriendCircleNoticeDatabaseEntity implements Serializable{
    /**
     * Keeps the serialized form compatible across edits; changing it stops earlier serialized
     * notices from being read back.
     */
    private static final long serialVersionUID = 6347814078917055579L;
    private Long id;
    private String sessionId;//当前用户
    private String fromAccount;//点赞，评论人的账号ID
    /**
     * Primitive long, so it reads 0 rather than null when it was never set; this class fixes no
     * unit for it.
     */
    private long time;
    private String content;//内容
    private boolean isReaded;//是否已读
    private String op;//类型 1:点赞  2：评论  6：回复
    private String moment_id;//朋友圈ID
    private String SpareField1;//备用字段1
    private String SpareField2;//备用字段2
    private String SpareField3;//备用字段3
    private String SpareField4;//备用字段4
    private String SpareField5;//备用字段5
    
    
    /**
     * Each argument goes to the field of the same name, in declaration order, with no checks, so
     * callers must match this exact parameter order.
     */
    public FriendCircleNoticeDatabaseEntity(Long id, String sessionId, String fromAccount,
            long time, String content, boolean isReaded, String op, String moment_id,
            String SpareField1, String SpareField2, String SpareField3, String SpareField4,
            String SpareField5) {
        this.id = id;
        this.sessionId = sessionId;
        this.fromAccount = fromAccount;
        this.time = time;
        this.content = content;
        this.isReaded = isReaded;
        this.op = op;
        this.moment_id = moment_id;
        this.SpareField1 = SpareField1;
        this.SpareField2 = SpareField2;
        this.SpareField3 = SpareField3;
        this.SpareField4 = SpareField4;
        this.SpareField5 = SpareField5;
    }
        /**
         * Leaves time at 0, isReaded at false, and every reference, id included, at null.
         */
        public FriendCircleNoticeDatabaseEntity() {
        }

    public Long getId() {
        return id;
    }
    public FriendCircleNoticeDatabaseEntity setId(Long id) {
        this.id = id;
        return this;
    }
    public String getSessionId() {
        return sessionId;
    }
    public FriendCircleNoticeDatabaseEntity setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }
    public String getFromAccount() {
        return fromAccount;
    }
    public FriendCircleNoticeDatabaseEntity setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
        return this;
    }
    public long getTime() {
        return time;
    }
    public FriendCircleNoticeDatabaseEntity setTime(long time) {
        this.time = time;
        return this;
    }
    public String getContent() {
        return content;
    }
    public FriendCircleNoticeDatabaseEntity setContent(String content) {
        this.content = content;
        return this;
    }
    /**
     * Reads the same flag as getIsReaded below, so either accessor can be used.
     */
    public boolean isReaded() {
        return isReaded;
    }
    /**
     * Returns this, so setReaded(true).setOp(op) updates both fields on one notice; setIsReaded
     * writes the same field without returning anything.
     */
    public FriendCircleNoticeDatabaseEntity setReaded(boolean isReaded) {
        this.isReaded = isReaded;
        return this;
    }

    public String getOp() {
        return op;
    }

    public FriendCircleNoticeDatabaseEntity setOp(String op) {
        this.op = op;
        return this;
    }

    public String getMoment_id() {
        return moment_id;
    }

    public FriendCircleNoticeDatabaseEntity setMoment_id(String moment_id) {
        this.moment_id = moment_id;
        return this;
    }

    public String getSpareField1() {
        return this.SpareField1;
    }

    /**
     * Stores the value as given and returns nothing, unlike the chained setters above; the other
     * spare-field setters work the same way.
     */
    public void setSpareField1(String SpareField1) {
        this.SpareField1 = SpareField1;
    }

    public String getSpareField2() {
        return this.SpareField2;
    }

    public void setSpareField2(String SpareField2) {
        this.SpareField2 = SpareField2;
    }

    public String getSpareField3() {
        return this.SpareField3;
    }

    public void setSpareField3(String SpareField3) {
        this.SpareField3 = SpareField3;
    }

    public String getSpareField4() {
        return this.SpareField4;
    }

    public void setSpareField4(String SpareField4) {
        this.SpareField4 = SpareField4;
    }

    public String getSpareField5() {
        return this.SpareField5;
    }

    public void setSpareField5(String SpareField5) {
        this.SpareField5 = SpareField5;
    }

    /**
     * Returns the same value as isReaded().
     */
    public boolean getIsReaded() {
        return this.isReaded;
    }

    public void setIsReaded(boolean isReaded) {
        this.isReaded = isReaded;
    }

}
