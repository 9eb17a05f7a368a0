/*
 * Maps error codes to types 1, 2, 3 or 5 and returns 0 for unlisted codes; the message is read
 * only for code 20001.
 */
package com.zj.zjsdkplug.internal.errorcode;

public class PriceErrorClassifier {

    public static int classify(int code, String msg) {
        int type = 0;
        switch (code) {
            case -8:
                type = 2;
                break;
            case -2:
            case 107:
            case 502:
            case 503:
            case 504:
            case 601:
            case 602:
            case 4004:
            case 40026:
                type = 5;
                break;
            // Every substring checked for 20001 yields 1, so their order does not change the
            // result; a message that contains none of them leaves 0.
            case 20001:
                if (msg.contains("底价")) {
                    type = 1;
                } else if (msg.contains("请求量")) {
                    type = 1;
                } else if (msg.contains("屏蔽")) {
                    type = 1;
                } else if (msg.contains("没有合适的广告")) {
                    type = 1;
                } else if (msg.contains("减少广告返回")) {
                    type = 1;
                } else if (msg.contains("频率过高")) {
                    type = 1;
                }
                break;
            // 992008 gives 1 here, just as in SdkErrorClassifier and AdErrorClassifier.
            case 992008:
                type = 1;
                break;
            case 40024:
            case 40042:
                type = 3;
                break;
            default:
                break;
        }
        return type;
    }
}
