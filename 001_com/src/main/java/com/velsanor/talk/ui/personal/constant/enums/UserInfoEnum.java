/*
 * Maps integer codes for user-profile fields to enum constants, each holding the Java type that
 * field's value takes (String or Integer; null for undefined). typeOfValue turns a code back into
 * its constant.
 */
package com.velsanor.talk.ui.personal.constant.enums;

public enum UserInfoEnum {

    undefined(-1, null),
    accid(0, String.class),
    cx_username(1, String.class),
    cx_usertoken(2, String.class),
    name(3, String.class),
    icon(4, String.class),
    sign(5, String.class),
    gender(6, Integer.class),
    email(7, String.class),
    birth(8, String.class),
    mobile(9, String.class),
    ex(10, String.class)
    ;

    private int value;
    private Class<? extends Object> fieldType;

    UserInfoEnum(int value, Class<? extends Object> fieldType){
        this.value = value;
        this.fieldType = fieldType;
    }

    /**
     * Scans values() in order; an unknown code such as 42 returns undefined rather than null, so
     * callers need no null check.
     */
    public static UserInfoEnum typeOfValue(int value) {
        for (UserInfoEnum t : UserInfoEnum.values()) {
            if (t.getValue() == value) {
                return t;
            }
        }
        return undefined;
    }


    public final Class<? extends Object> getFieldType() {
        return fieldType;
    }

    public final int getValue() {
        return value;
    }


}
