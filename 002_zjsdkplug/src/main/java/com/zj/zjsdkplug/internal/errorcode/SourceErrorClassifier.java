/*
 * Maps codes to types 1 through 5, with 0 for unlisted codes; code 6000 is resolved by searching
 * its message instead of by the code itself.
 */
package com.zj.zjsdkplug.internal.errorcode;

import com.zj.zjsdkplug.internal.log.StringUtils;

public class SourceErrorClassifier {

    public static int classify(int code, String msg) {
        int errorType = 0;
        switch (code) {
            case 5004:
            case 102006:
            case 112001:
                errorType = 1;
                break;
            case 5001:
            case 5002:
            case 5003:
            case 3001:
            case 3002:
            case 3003:
            case 4011:
                errorType = 5;
                break;
            // 4004 and 4005 give 4, a type that no other classifier reached from
            // ErrorCodeDispatcher returns.
            case 4004:
            case 4005:
                errorType = 4;
                break;
            case 4007:
            case 5005:
            case 100135:
            case 107040:
            case 107041:
            case 109506:
                errorType = 3;
                break;
            case 100133:
            case 5009:
            case 109507:
                errorType = 2;
                break;
            case 6000:
                // the message carries the underlying network's error code
                if (StringUtils.isNotBlank(msg)) {
                    // These checks mostly mirror the direct cases above, so a message containing
                    // 100133 gives 2 just as code 100133 does; 109511 appears only here and gives
                    // 3. The first match wins, so a message that holds both 100133 and 100135
                    // gives 2, and a null, blank or unmatched message leaves 0.
                    if (msg.contains("100133")) {
                        errorType = 2;
                    } else if (msg.contains("100135")) {
                        errorType = 3;
                    } else if (msg.contains("109511")) {
                        errorType = 3;
                    } else if (msg.contains("109507")) {
                        errorType = 2;
                    } else if (msg.contains("109506")) {
                        errorType = 3;
                    } else if (msg.contains("112001")) {
                        errorType = 1;
                    } else if (msg.contains("107040")) {
                        errorType = 3;
                    } else if (msg.contains("107041")) {
                        errorType = 3;
                    } else if (msg.contains("102006")) {
                        errorType = 1;
                    }
                }
                break;
            default:
                break;
        }
        return errorType;
    }
}
