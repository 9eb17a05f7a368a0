package com.velsanor.talk.soter.model;

/**
 * Texts for the error codes of a Soter step.
 */
public class SoterErrorMessage {

    public static String getErrorMessage(int errCode) {
        switch (errCode) {
            case 0:
                return "成功";
            case 2:
                return "当前设备不支持指纹支付";
            // Both codes need the same step, opening fingerprint payment again, so they share one
            // text.
            case 1005:
            case 1006:
                return "指纹密钥已失效，请重新开通";
            case 1019:
                return "网络异常，请稍后重试";
            case 1020:
                return "已取消";
            case 1021:
                return "指纹验证失败";
            case 31:
                return "开通指纹支付失败";
            // Any other code shows the number itself; 1007, for example, gives 指纹操作失败（1007）.
            default:
                return "指纹操作失败（" + errCode + "）";
        }
    }
}
