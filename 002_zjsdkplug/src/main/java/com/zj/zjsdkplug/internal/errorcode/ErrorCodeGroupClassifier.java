/*
 * Gives 5 for codes 12306, 12307 and 12308 whatever the message, and 0 for every other code.
 */
package com.zj.zjsdkplug.internal.errorcode;

public class ErrorCodeGroupClassifier {
    public static int classify(int code, String msg) {
        int errorType = 0;
        switch (code) {
            default:
                break;
            case 12306:
            case 12307:
            case 12308:
                errorType = 5;
                break;
        }
        return errorType;
    }
}
