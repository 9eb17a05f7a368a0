package com.velsanor.talk.ui.square.bean;

/** A report reason offered for a post or comment. */
public class ReportEntity {

    /**
     * id is the number of the reason. reason is its text as shown to the user.
     */
    private int id;
    private String reason;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
