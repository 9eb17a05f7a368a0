package com.velsanor.talk.bean;

/**
 * One item of the share sheet (widget.ShareDialog): its label, icon and, for the items that act inside
 * the app, the action name ("collect", "copy", "report", "delete", "move", "push").
 */
public class ShareBean {

    private String name;
    private int icon;
    /**
     * Null for items that act outside the app. Compared as a plain string.
     */
    private String action;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
