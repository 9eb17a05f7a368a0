/*
 * Holds one user account profile as a serializable set of mostly string values, filled by the full
 * constructor, by individual setters, or by Gson from JSON. The fields from username to credits
 * that have an initializer start as empty strings, while the rest start as null or 0. What a
 * getter returns for an unset value therefore depends on which field is asked. When Gson builds
 * the object through the no-arg constructor, keys missing from the JSON leave those starting
 * values in place. No method validates, trims or converts anything.
 */
package com.velsanor.talk.greendao.Entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserItem implements Serializable{
    /**
     * Keeps the serialized form compatible; changing it stops previously serialized users from
     * being read back.
     */
    private static final long serialVersionUID = -3099431778593310885L;
    
   /**
    * Boxed key that stays null until set; it is separate from uid, which is held as a string.
    */
   private Long id;      
    private String uid;
    /**
     * This field and the others with an empty-string initializer read as "" rather than null when
     * the object comes from the no-arg constructor or from JSON that lacks the key.
     */
    private String username="";
    private String password="";
    /**
     * Gson reads and writes this field under the JSON key allowdelpost, so a JSON key named
     * houseauth is not mapped to it. The constructor and the accessors still use the Java name.
     */
    @SerializedName(value="allowdelpost")
    private String houseauth;
    private String auth="";
    private String ttauth="";
    private String avatar="";
    private String grouptitle="";
    private String email="";
    private String petName="";
    private String follower="";
    private String following="";
    private String friends="";
    private String oltime="";
    private String sharings="";
    private String regdate="";
    private String regip="";
    private String regip_loc="";
    private String lastip="";
    private String lastip_loc="";
    private String lastvisit="";
    private String status="";
    private String sightml="";
    private String credits="";
    /**
     * From here down no initializer is given, so these strings stay null until the constructor, a
     * setter or Gson fills them.
     */
    private String gender;
    private String mobile;
   private String dateline;
   private String posts;
   private String threads;
   private String onlinestatus;
   private String affectivestatus;
   private String birth;
   private String isperfect;
   private String tag;
   private String iswechat;
   private String password_status;
   private String level;
   private String code_image;
   /**
    * Primitive int, so it reads 0 when it is missing from the JSON or was never set.
    */
   private int code;
   
    /**
     * The parameter order differs from the field declaration order: gender follows password,
     * houseauth follows ttauth, and mobile and dateline sit among the profile fields. Callers must
     * follow this list, because a swapped pair of string arguments would still compile.
     */
    public UserItem(Long id, String uid, String username, String password, String gender,
            String auth, String ttauth, String houseauth, String avatar, String mobile,
            String dateline, String grouptitle, String email, String petName, String follower,
            String following, String friends, String posts, String threads, String oltime,
            String sharings, String regdate, String regip, String regip_loc, String lastip,
            String lastip_loc, String lastvisit, String onlinestatus, String status,
            String sightml, String credits, String affectivestatus, String birth,
            String isperfect, String tag, String iswechat, String password_status, String level,
            String code_image, int code) {
        // The field initializers have already run before this body, but every field is reassigned
        // here, so a null argument turns an empty-string default into null.
        this.id = id;
        this.uid = uid;
        this.username = username;
        this.password = password;
        this.gender = gender;
        this.auth = auth;
        this.ttauth = ttauth;
        this.houseauth = houseauth;
        this.avatar = avatar;
        this.mobile = mobile;
        this.dateline = dateline;
        this.grouptitle = grouptitle;
        this.email = email;
        this.petName = petName;
        this.follower = follower;
        this.following = following;
        this.friends = friends;
        this.posts = posts;
        this.threads = threads;
        this.oltime = oltime;
        this.sharings = sharings;
        this.regdate = regdate;
        this.regip = regip;
        this.regip_loc = regip_loc;
        this.lastip = lastip;
        this.lastip_loc = lastip_loc;
        this.lastvisit = lastvisit;
        this.onlinestatus = onlinestatus;
        this.status = status;
        this.sightml = sightml;
        this.credits = credits;
        this.affectivestatus = affectivestatus;
        this.birth = birth;
        this.isperfect = isperfect;
        this.tag = tag;
        this.iswechat = iswechat;
        this.password_status = password_status;
        this.level = level;
        this.code_image = code_image;
        this.code = code;
    }
    /**
     * Keeps the field initializers, so the empty-string defaults and null or 0 for the remaining
     * fields apply; Gson uses this constructor when it creates a UserItem.
     */
    public UserItem() {
    }
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getUid() {
        return uid;
    }
    public void setUid(String uid) {
        this.uid = uid;
    }
    /**
     * Returns "" for an object from the no-arg constructor, but null if null was passed to the
     * full constructor or the setter.
     */
    public String getUsername() {
        return username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getPassword() {
        return password;
    }
    public void setPassword(String password) {
        this.password = password;
    }
    public String getHouseauth() {
        return houseauth;
    }
    /**
     * Sets the value that Gson writes out under allowdelpost.
     */
    public void setHouseauth(String houseauth) {
        this.houseauth = houseauth;
    }
    public String getAuth() {
        return auth;
    }
    public void setAuth(String auth) {
        this.auth = auth;
    }
    public String getTtauth() {
        return ttauth;
    }
    public void setTtauth(String ttauth) {
        this.ttauth = ttauth;
    }
    public String getAvatar() {
        return avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getGrouptitle() {
        return grouptitle;
    }
    public void setGrouptitle(String grouptitle) {
        this.grouptitle = grouptitle;
    }
    public String getEmail() {
        return email;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public String getPetName() {
        return petName;
    }
    public void setPetName(String petName) {
        this.petName = petName;
    }
    public String getFollower() {
        return follower;
    }
    public void setFollower(String follower) {
        this.follower = follower;
    }
    public String getFollowing() {
        return following;
    }
    public void setFollowing(String following) {
        this.following = following;
    }
    public String getFriends() {
        return friends;
    }
    public void setFriends(String friends) {
        this.friends = friends;
    }
    public String getOltime() {
        return oltime;
    }
    public void setOltime(String oltime) {
        this.oltime = oltime;
    }
    public String getSharings() {
        return sharings;
    }
    public void setSharings(String sharings) {
        this.sharings = sharings;
    }
    public String getRegdate() {
        return regdate;
    }
    public void setRegdate(String regdate) {
        this.regdate = regdate;
    }
    public String getRegip() {
        return regip;
    }
    public void setRegip(String regip) {
        this.regip = regip;
    }
    public String getRegip_loc() {
        return regip_loc;
    }
    public void setRegip_loc(String regip_loc) {
        this.regip_loc = regip_loc;
    }
    public String getLastip() {
        return lastip;
    }
    public void setLastip(String lastip) {
        this.lastip = lastip;
    }
    public String getLastip_loc() {
        return lastip_loc;
    }
    public void setLastip_loc(String lastip_loc) {
        this.lastip_loc = lastip_loc;
    }
    public String getLastvisit() {
        return lastvisit;
    }
    public void setLastvisit(String lastvisit) {
        this.lastvisit = lastvisit;
    }
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    public String getSightml() {
        return sightml;
    }
    public void setSightml(String sightml) {
        this.sightml = sightml;
    }
    public String getCredits() {
        return credits;
    }
    public void setCredits(String credits) {
        this.credits = credits;
    }
    /**
     * Unlike the earlier fields, returns null rather than "" when nothing set it.
     */
    public String getGender() {
        return gender;
    }
    public void setGender(String gender) {
        this.gender = gender;
    }
    public String getMobile() {
        return mobile;
    }
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    public String getDateline() {
        return dateline;
    }
    public void setDateline(String dateline) {
        this.dateline = dateline;
    }
    public String getPosts() {
        return posts;
    }
    public void setPosts(String posts) {
        this.posts = posts;
    }
    public String getThreads() {
        return threads;
    }
    public void setThreads(String threads) {
        this.threads = threads;
    }
    public String getOnlinestatus() {
        return onlinestatus;
    }
    public void setOnlinestatus(String onlinestatus) {
        this.onlinestatus = onlinestatus;
    }
    public String getAffectivestatus() {
        return affectivestatus;
    }
    public void setAffectivestatus(String affectivestatus) {
        this.affectivestatus = affectivestatus;
    }
    public String getBirth() {
        return birth;
    }
    public void setBirth(String birth) {
        this.birth = birth;
    }
    public String getIsperfect() {
        return isperfect;
    }
    public void setIsperfect(String isperfect) {
        this.isperfect = isperfect;
    }
    public String getTag() {
        return tag;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public String getIswechat() {
        return iswechat;
    }
    public void setIswechat(String iswechat) {
        this.iswechat = iswechat;
    }
    public String getPassword_status() {
        return password_status;
    }
    public void setPassword_status(String password_status) {
        this.password_status = password_status;
    }
    public String getLevel() {
        return level;
    }
    public void setLevel(String level) {
        this.level = level;
    }
    public String getCode_image() {
        return code_image;
    }
    public void setCode_image(String code_image) {
        this.code_image = code_image;
    }
    /**
     * Returns 0 when no code was set.
     */
    public int getCode() {
        return code;
    }
    public void setCode(int code) {
        this.code = code;
    }
   
}
