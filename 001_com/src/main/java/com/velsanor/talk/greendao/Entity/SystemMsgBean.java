/*
 * Holds one system message as string fields plus a boxed numeric key, and can be moved through
 * Java serialization. Each field has a plain getter and a void setter, and only the key has two
 * setters, one taking Long and one taking long.
 */
package com.velsanor.talk.greendao.Entity;

import java.io.Serializable;

public class SystemMsgBean implements Serializable {
    /**
     * Keeps the serialized form compatible; changing it breaks reading back instances serialized
     * earlier.
     */
    private static final long serialVersionUID = 422568225111210921L;
    /**
     * Null until set, because the no-arg constructor assigns nothing.
     */
    private Long _id;//主键
    private String type;
    private String description;
    private String customContentString;
    private String time;
    private String click;
    private String view_pid;
    private String username;
    private String test2;//备用字段2
    private String test3;//备用字段3
    /**
     * Assigns each argument to the field of the same name, in declaration order, without checks.
     */
    public SystemMsgBean(Long _id, String type, String description,
            String customContentString, String time, String click, String view_pid,
            String username, String test2, String test3) {
        this._id = _id;
        this.type = type;
        this.description = description;
        this.customContentString = customContentString;
        this.time = time;
        this.click = click;
        this.view_pid = view_pid;
        this.username = username;
        this.test2 = test2;
        this.test3 = test3;
    }
    public SystemMsgBean() {
    }
    public Long get_id() {
        return this._id;
    }
    /**
     * Java picks this overload for a Long argument or a null literal, while a primitive such as 5L
     * picks the long overload below.
     */
    public void set_id(Long _id) {
        this._id = _id;
    }
    public String getType() {
        return this.type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getDescription() {
        return this.description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getCustomContentString() {
        return this.customContentString;
    }
    public void setCustomContentString(String customContentString) {
        this.customContentString = customContentString;
    }
    public String getTime() {
        return this.time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public String getClick() {
        return this.click;
    }
    public void setClick(String click) {
        this.click = click;
    }
    public String getView_pid() {
        return this.view_pid;
    }
    public void setView_pid(String view_pid) {
        this.view_pid = view_pid;
    }
    public String getUsername() {
        return this.username;
    }
    public void setUsername(String username) {
        this.username = username;
    }
    public String getTest2() {
        return this.test2;
    }
    public void setTest2(String test2) {
        this.test2 = test2;
    }
    public String getTest3() {
        return this.test3;
    }
    public void setTest3(String test3) {
        this.test3 = test3;
    }
    /**
     * Autoboxes the primitive into the Long field, so after set_id(5L) get_id() returns a Long
     * equal to 5; this path can never store null.
     */
    public void set_id(long _id) {
        this._id = _id;
    }
   
}
