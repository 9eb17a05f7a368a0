/*
 * Personal authentication states, each carrying a description and a label (currently the same
 * text), with toEnum parsing a name and defaulting to NONE.
 */
package com.fenretix.sdk.wepay.domain.bean;

import com.fenretix.sdk.wepay.utlis.PLogUtil;

public enum PersonAuthStatus {

    SUCCESS("认证成功", "认证成功"),
    EXPIRED("已过期", "已过期"),
    NONE("未认证", "未认证");

    private final String desc;
    private final String label;

    PersonAuthStatus(String desc, String label) {
        this.desc = desc;
        this.label = label;
    }

    /**
     * Unknown, differently cased or null input is caught, logged as a warning and treated as NONE,
     * so this never returns null.
     */
    public static PersonAuthStatus toEnum(String value) {
        try {
            return PersonAuthStatus.valueOf(value);
        } catch (Throwable e) {
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", value, PersonAuthStatus.class.getSimpleName()));
            return PersonAuthStatus.NONE;
        }
    }

    public String getDesc() {
        return desc;
    }

    public String getLabel() {
        return label;
    }
}
