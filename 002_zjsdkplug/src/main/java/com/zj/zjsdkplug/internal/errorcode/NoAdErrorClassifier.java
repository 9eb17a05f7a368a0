/*
 * Gives 5 for codes 10002, 10008 and 10009. Codes 400, 10003 and 10004 give 1 only when the
 * message contains the listed text, and 0 otherwise.
 */
package com.zj.zjsdkplug.internal.errorcode;

public class NoAdErrorClassifier {

    public static int classify(final int code, final String msg) {
        int type = 0;
        switch (code) {
            case 400:
            case 10003:
            case 10004:
                if (msg.contains("没有广告")) {
                    type = 1;
                }
                break;
            case 10008:
            case 10009:
            case 10002:
                type = 5;
                break;

            default:
                break;
        }
        return type;
    }

}
