/*
 * Two outcome kinds, failure and success, each carrying a Chinese label.
 */
package com.fenretix.sdk.wepay.kernel.biz.bo;

public enum HandlerType {

    FAILURE("失败"),
    SUCCESSFUL("成功");

    private final String desc;

    HandlerType(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
