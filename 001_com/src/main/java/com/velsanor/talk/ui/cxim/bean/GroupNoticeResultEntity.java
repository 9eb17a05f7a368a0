/*
 * Pairs a header string with a list of ApplyGroupBean items, so one section can carry its title
 * and its rows together. The constructor and setChildren keep the list reference they are given,
 * so later changes to that list show through getChildren.
 */
package com.velsanor.talk.ui.cxim.bean;

import com.selbelia.mpImSdk.Bean.ApplyGroupBean;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupNoticeResultEntity  implements Serializable {
    private ArrayList<ApplyGroupBean> children;
    private String header;

    public GroupNoticeResultEntity(String header, ArrayList<ApplyGroupBean> children) {
        this.header = header;
        this.children = children;
    }

    public ArrayList<ApplyGroupBean> getChildren() {
        return children;
    }

    public String getHeader() {
        return header;
    }

    public void setChildren(ArrayList<ApplyGroupBean> children) {
        this.children = children;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
