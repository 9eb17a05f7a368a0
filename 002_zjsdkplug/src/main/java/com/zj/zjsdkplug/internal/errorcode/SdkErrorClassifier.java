/*
 * Maps a code alone to type 5, 1 or 3, with 0 for any code outside the lists.
 */
package com.zj.zjsdkplug.internal.errorcode;

public class SdkErrorClassifier {

    public static int classify(int code) {
        int errorType = 0;
        // The default label sits first, but Java matches case labels regardless of where they are
        // placed, so only unlisted codes reach it.
        switch (code) {
            default:
                break;

            case -240007:
            case -24324:
            case -24118:
            case -23901:
            case -21301:
            case -20013:
            case -20012:
            case -20002:
            case -20001:
            case -5103:
            case -5101:
            case -5013:
            case -5012:
            case -5011:
            case -2:
            case -1:
            // Codes 0 and 1 are in the type 5 list, so classify(0) returns 5, not 0.
            case 0:
            case 1:
            case 100:
            case 200:
            case 501:
            case 602:
            case 804:
            case 805:
            case 10000:
            case 40001:
            case 40004:
            case 40005:
            case 40007:
                errorType = 5;
                break;

            case 40003:
            case 992008:
                errorType = 1;
                break;

            case 310003:
            case 310005:
            case 330003:
                errorType = 3;
                break;
        }

        return errorType;
    }

}
