/*
 * Routes an error to one classifier chosen by channel number and returns that classifier's error
 * type. Each classifier returns 0 for codes it does not list, so 0 here means no match.
 */
package com.zj.zjsdkplug.internal.errorcode;

/**
 * Picks the classifier for the given ad channel; returns 0 for unknown channels.
 */

public class ErrorCodeDispatcher {

    public static int classify(final int channel, final int code, final String msg) {
        int errorType;
        // Channels 1 and 6 pass only the code, and the rest also pass msg. Channel 9 and any
        // number outside 1 to 10 fall to default, so classify(9, 12306, msg) gives 0 while
        // classify(8, 12306, msg) gives 5.
        switch (channel) {
            case 1:
                errorType = SdkErrorClassifier.classify(code);
                break;
            case 2:
                errorType = SourceErrorClassifier.classify(code, msg);
                break;
            case 3:
                errorType = PriceErrorClassifier.classify(code, msg);
                break;
            case 4:
                errorType = AdErrorClassifier.classify(code, msg);
                break;
            case 5:
                errorType = ErrorMessageClassifier.classify(code, msg);
                break;
            case 6:
                errorType = StatusErrorClassifier.classify(code);
                break;
            case 7:
                errorType = GrabErrorClassifier.classify(code, msg);
                break;
            case 8:
                errorType = ErrorCodeGroupClassifier.classify(code, msg);
                break;
            case 10:
                errorType = NoAdErrorClassifier.classify(code, msg);
                break;
            default:
                errorType = 0;
                break;
        }

        return errorType;

    }
}
