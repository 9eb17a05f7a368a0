package com.velsanor.talk.ui.team.bean;

/**
 * A phone-book contact matched to an account: the contact's id in the phone book, the account and
 * the contact's name.
 */
public class MobileBean {
    /**
     * All three are strings, including the phone-book id.
     */
    private String contactid;
    private String accid;
    private String name;

    public String getContactid() {
        return contactid;
    }

    public String getAccid() {
        return accid;
    }

    public String getName() {
        return name;
    }
}
