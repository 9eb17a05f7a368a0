package com.velsanor.talk.ui.cxim.bean;

/**
 * An account saved on this device for the login screen's account switch: phone, display name and
 * login password.
 */
public class AccountEntity {
    /**
     * Fields are set only by the constructor, and no setter changes them later.
     */
    private String phone;
    private String name;
    private String pwd;

    public AccountEntity(String phone, String name, String pwd) {
        this.phone = phone;
        this.name = name;
        this.pwd = pwd;
    }

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public String getPwd() {
        return pwd;
    }
}
