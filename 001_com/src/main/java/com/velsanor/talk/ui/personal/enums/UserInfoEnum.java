/*
 * Lists user profile fields, pairing each constant with an integer code and the Java type its
 * value holds, and maps codes back to constants through typeOfValue.
 */
package com.velsanor.talk.ui.personal.enums;

public enum UserInfoEnum {

    /**
     * 未定义
     */
    undefined(-1, null),

    /**
     * IM账户
     */
    accid(0, String.class),

    /**
     * 用户账户
     */
    cx_username(1, String.class),

    /**
     * 用户Token
     */
    cx_usertoken(2, String.class),

    /**
     * 昵称
     */
    name(3, String.class),

    /**
     * 头像路径
     */
    icon(4, String.class),

    /**
     * 个性签名
     */
    sign(5, String.class),

    /**
     * 性别
     */
    gender(6, Integer.class),

    /**
     * 邮箱
     */
    email(7, String.class),

    /**
     * 生日
     */
    birth(8, String.class),

    /**
     * 手机号码
     */
    mobile(9, String.class),

    /**
     * 扩展字段
     */
    ex(10, String.class);


    /**
     * Null only for undefined, so callers using the type should check that case first.
     */
    private Class<? extends Object> fieldType;

    private int value = 0;

    private UserInfoEnum(int value, Class<? extends Object> fieldType) {
        this.value = value;
        this.fieldType = fieldType;
    }

    /**
     * Scans values() in order and returns the first constant with this code; unmatched codes such
     * as 11 fall back to undefined, never null.
     */
    public static UserInfoEnum typeOfValue(int value) {
        for (UserInfoEnum uie : values()) {
            if (uie.getValue() == value) {
                return uie;
            }
        }
        return undefined;
    }

    public final Class<? extends Object> getFieldType() {
        return this.fieldType;
    }

    /**
     * Real fields use 0 to 10; undefined uses -1.
     */
    public final int getValue() {
        return this.value;
    }
}
