/*
 * Holds one feed post and its like and reply counters as plain mutable values that can pass
 * through Java serialization. Values go in all at once through the full constructor or one at a
 * time through setters, most of which return this so calls can be chained. They come back out
 * unchanged through the matching getters. No method checks or converts a value, so the code rules
 * noted beside the fields hold only if whoever sets them keeps them.
 */
package com.velsanor.talk.greendao.Entity;

import java.io.Serializable;

public class FriendCircleListDatabaseEntity implements Serializable{

    /**
     * Fixed so that serialized instances stay readable after compatible edits to the class;
     * changing it makes Java reject earlier serialized objects with an InvalidClassException.
     */
    private static final long serialVersionUID = -4092168309982573639L;

    /**
     * Boxed Long, so null is a legal value, and it is what the no-arg constructor leaves here.
     */
    private Long id;      
        /**
         * 用作分时显示
         */
    private int mYear;
    private int likeid; //点赞id
    /**
     * Starts at 0 after the no-arg constructor, which is neither of the two codes listed here,
     * until setStatus or the full constructor gives it a value.
     */
    private int status;//1.已点赞    2.未点赞
    private int   likenum;//点赞数量
    private int replynum;//评论数量
    private int link_type;//1/转载;3/视频;5/图片
    private String mFullData;
    private String moment_id;
    private String user_id;
    private String name;
    private String icon;
    private String content;
    private String create_time;
    private String accid;
    private String link;
    
    
    /**
     * Assigns each argument to the field of the same name with no checks or copying. Callers must
     * pass the arguments in exactly this order, because a swapped pair of the adjacent int or
     * String parameters would still compile.
     */
    public FriendCircleListDatabaseEntity(Long id, int mYear, int likeid, int status, int likenum,
            int replynum, int link_type, String mFullData, String moment_id, String user_id,
            String name, String icon, String content, String create_time, String accid, String link) {
        this.id = id;
        this.mYear = mYear;
        this.likeid = likeid;
        this.status = status;
        this.likenum = likenum;
        this.replynum = replynum;
        this.link_type = link_type;
        this.mFullData = mFullData;
        this.moment_id = moment_id;
        this.user_id = user_id;
        this.name = name;
        this.icon = icon;
        this.content = content;
        this.create_time = create_time;
        this.accid = accid;
        this.link = link;
    }
    /**
     * Leaves every int field at 0 and every reference, id included, at null.
     */
    public FriendCircleListDatabaseEntity() {
    }
    public Long getId() {
        return id;
    }
    /**
     * Returns this, so new FriendCircleListDatabaseEntity().setId(1L).setLikenum(3) sets both
     * fields on the same object.
     */
    public FriendCircleListDatabaseEntity setId(Long id) {
        this.id = id;
        return this;
    }
    public int getmYear() {
        return mYear;
    }
    public FriendCircleListDatabaseEntity setmYear(int mYear) {
        this.mYear = mYear;
        return this;
    }
    public String getmFullData() {
        return mFullData;
    }
    public FriendCircleListDatabaseEntity setmFullData(String mFullData) {
        this.mFullData = mFullData;
        return this;
    }
    public int getLikeid() {
        return likeid;
    }
    public FriendCircleListDatabaseEntity setLikeid(int likeid) {
        this.likeid = likeid;
        return this;
    }
    public int getStatus() {
        return status;
    }
    public FriendCircleListDatabaseEntity setStatus(int status) {
        this.status = status;
        return this;
    }
    public int getLikenum() {
        return likenum;
    }
    public FriendCircleListDatabaseEntity setLikenum(int likenum) {
        this.likenum = likenum;
        return this;
    }
    public int getReplynum() {
        return replynum;
    }
    public FriendCircleListDatabaseEntity setReplynum(int replynum) {
        this.replynum = replynum;
        return this;
    }
    public int getLink_type() {
        return link_type;
    }
    public FriendCircleListDatabaseEntity setLink_type(int link_type) {
        this.link_type = link_type;
        return this;
    }
    /**
     * Reads the same mFullData field as getmFullData above, so the two getters always agree.
     */
    public String getMFullData() {
        return this.mFullData;
    }
    /**
     * Writes the same field as setmFullData but returns nothing, so it cannot be used in a chain.
     */
    public void setMFullData(String mFullData) {
        this.mFullData = mFullData;
    }
    public int getMYear() {
        return this.mYear;
    }
    /**
     * Writes the same field as setmYear, without returning this.
     */
    public void setMYear(int mYear) {
        this.mYear = mYear;
    }
    public String getMoment_id() {
        return moment_id;
    }
    public FriendCircleListDatabaseEntity setMoment_id(String moment_id) {
        this.moment_id = moment_id;
        return this;
    }
    public String getUser_id() {
        return user_id;
    }
    public FriendCircleListDatabaseEntity setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }
    public String getName() {
        return name;
    }
    public FriendCircleListDatabaseEntity setName(String name) {
        this.name = name;
        return this;
    }
    public String getIcon() {
        return icon;
    }
    public FriendCircleListDatabaseEntity setIcon(String icon) {
        this.icon = icon;
        return this;
    }
    public String getContent() {
        return content;
    }
    public FriendCircleListDatabaseEntity setContent(String content) {
        this.content = content;
        return this;
    }
    public String getCreate_time() {
        return create_time;
    }
    public FriendCircleListDatabaseEntity setCreate_time(String create_time) {
        this.create_time = create_time;
        return this;
    }
    public String getAccid() {
        return accid;
    }
    public FriendCircleListDatabaseEntity setAccid(String accid) {
        this.accid = accid;
        return this;
    }
    public String getLink() {
        return link;
    }
    /**
     * Stores the reference as given, null included, and returns this like the other chained
     * setters.
     */
    public FriendCircleListDatabaseEntity setLink(String link) {
        this.link = link;
        return this;
    }

}
