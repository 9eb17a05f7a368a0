package com.velsanor.talk.ui.team.bean;

/**
 * A chat chosen as a forwarding target: its session type value and contact id.
 */
public class MultiForwardSessionBean {
    private final int sessionTypeValue;
    private final String contactId;

    public MultiForwardSessionBean(int sessionTypeValue, String contactId) {
        this.sessionTypeValue = sessionTypeValue;
        this.contactId = contactId;
    }

    public int getSessionTypeValue() {
        return sessionTypeValue;
    }

    public String getContactId() {
        return contactId;
    }
}
