/*
 * Maps a code alone: 500422 and 500424 give 3; 600100, 600101, 600105 and 602001 give 5; 200000
 * gives 1 as in AdErrorClassifier; any other code gives 0.
 */
package com.zj.zjsdkplug.internal.errorcode;

public class StatusErrorClassifier {
    public static int classify(int code) {
        int errorType = 0;
        switch (code) {
            default:
                break;
            case 500424:
            case 500422:
                errorType = 3;
                break;
            case 600100:
            case 602001:
            case 600105:
            case 600101:
                errorType = 5;
                break;
            case 200000:
                errorType = 1;
                break;
        }
        return errorType;
    }
}
