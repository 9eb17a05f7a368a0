package com.velsanor.talk.ui.team.bean;

import java.io.Serializable;

/**
 * A session picked for a multi-forward: its NIM session type value and its id (account or team id).
 */
public class MultiForwardSessionBean implements Serializable {
    /**
     * The int value of the session type, kept instead of the enum so the bean stays Serializable.
     */
    private final int sessionTypeValue;
    private final String contactId;

    /**
     * Both fields are final; a picked session cannot change after creation.
     */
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
