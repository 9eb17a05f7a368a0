/*
 * Turns error code strings into enum constants that each carry a short description, and falls back
 * to NONE for any code it cannot match. Two predicates sort constants into groups: certificate and
 * encryption failures, and native key or data parsing failures.
 */
package com.fenretix.sdk.wepay.platform.exception;

import com.fenretix.sdk.wepay.utlis.PLogUtil;

public enum ErrorCode {
    EJ0000302("密码错误"),
    EJ0000312("人脸错误"),
    EJ0000410("认证失败"),
    E1004016("验证失败"),
    EJ0000518("重复绑卡"),
    EJ0000120("账户限额"),
    EJ0000121("账户限额 绑卡"),
    EJ0000998("证书失效"),
    EJ0000169("身份证识别不正确，请重新拍摄"),
    EJ0000020("付款码业务未开通"),

    EM0000998("证书失效(EM)"),
    EM1000404("返回内容缺失数据"),

    RSE000000(".RS加解密出现错误"),
    RSE001000("公钥获取失败"),
    RSE002000("私钥获取失败"),

    RSE010001("E请求体数据加密失败"),
    RSE010002("E密码加密失败"),
    RSE010003("E识别码签名失败"),

    RSE020001("D响应体解密失败"),
    RSE020002("D密码解密失败"),
    RSE020003("D缺失数据识别码"),
    RSE020004("D数据识别码验证失败"),

    RSE101000("J解析公钥失败"),
    RSE102000("J解析私钥失败"),
    RSE100001("J解析指纹失败"),
    RSE100002("J解析密钥失败"),
    RSE100003("J解析数据体失败1"),
    RSE100004("J解析数据体失败2"),

    NONE("");

    private final String desc;

    ErrorCode(String desc) {
        this.desc = desc;
    }

    /**
     * Enum.valueOf throws on a null or unmatched name, and the catch turns either case into a
     * logged warning plus NONE. The match is case-sensitive, so "ej0000302" gives NONE while
     * "EJ0000302" gives EJ0000302.
     */
    public static ErrorCode toEnum(String code) {
        try {
            return valueOf(code);
        } catch (Exception e) {
            PLogUtil.w(String.format("Cannot be convert '%s' to %s enum", code, ErrorCode.class.getSimpleName()));
            return NONE;
        }
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Covers both 998 certificate codes and the RSE0xxxxx constants, except RSE020003 and
     * RSE020004, which give false here.
     */
    public boolean isCertError() {
        return this == EM0000998 || this == EJ0000998
                || this == RSE000000 || this == RSE001000 || this == RSE002000
                || this == RSE010001 || this == RSE010002 || this == RSE010003
                || this == RSE020001 || this == RSE020002;
    }

    /**
     * Covers exactly the six RSE1xxxxx constants, and none of them also pass isCertError.
     */
    public boolean isJNIError() {
        return this == RSE101000 || this == RSE102000
                || this == RSE100001 || this == RSE100002
                || this == RSE100003 || this == RSE100004;
    }
}
