/*
 * Serializable wrapper for a group's list of AaBean entries, plus a title, an info string, a tid
 * and a status. Three constructors set different subsets of these fields, and setters change them
 * later.
 */
package com.velsanor.talk.ui.team.aa.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupAabean implements Serializable  {
    /**
     * Stores the caller's ArrayList reference directly, so later changes to that list show through
     * getAaBeans.
     */
    private ArrayList<AaBean> aaBeans;
    private String title;
    private String groupAaInfo;
    private String tid;
    private String status;

    /**
     * Sets all five fields, including status.
     */
    public GroupAabean(ArrayList<AaBean> aaBeans, String title, String groupAaInfo, String tid, String status) {
        this.aaBeans = aaBeans;
        this.title = title;
        this.groupAaInfo = groupAaInfo;
        this.tid = tid;
        this.status = status;
    }

    public ArrayList<AaBean> getAaBeans() {
        return aaBeans;
    }

    public String getGroupAaInfo() {
        return groupAaInfo;
    }

    public String getStatus() {
        return status;
    }

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public void setAaBeans(ArrayList<AaBean> aaBeans) {
        this.aaBeans = aaBeans;
    }

    public void setGroupAaInfo(String groupAaInfo) {
        this.groupAaInfo = groupAaInfo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Sets the same fields as the five-argument constructor except status, which stays null.
     */
    public GroupAabean(ArrayList<AaBean> aaBeans, String title, String groupAaInfo, String tid) {
        this.aaBeans = aaBeans;
        this.title = title;
        this.groupAaInfo = groupAaInfo;
        this.tid = tid;

    }

    /**
     * Leaves every field null until the setters run.
     */
    public GroupAabean() {
    }
}
