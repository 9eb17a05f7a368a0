/*
 * Classifies by code and message text, returning 1 or 5 on a keyword match and 0 otherwise.
 */
package com.zj.zjsdkplug.internal.errorcode;

import com.zj.zjsdkplug.internal.log.StringUtils;

public class ErrorMessageClassifier {
    public static int classify(final int from, final String msg) {
        int type = 0;
        switch (from) {
            case 1:
                // Codes 1 and 2 share one rule: any non-blank message that contains EMPTY in any
                // letter case gives 1.
                if (StringUtils.isNotBlank(msg) && msg.toUpperCase().contains("EMPTY")) {
                    type = 1;
                }
                break;
            case 2:
                if (StringUtils.isNotBlank(msg) && msg.toUpperCase().contains("EMPTY")) {
                    type = 1;
                }
                break;
            case 12306:
                // For 12306 the message must start with errorCode. EMPTY and TIMEOUT match in any
                // case, but NO_ADS_SOURCE and NETWORK must be upper case, so errorCode:network
                // gives 0.
                if (StringUtils.isNotBlank(msg) && msg.startsWith("errorCode")) {
                    if (msg.toUpperCase().contains("EMPTY")
                            || msg.contains("NO_ADS_SOURCE")) {
                        type = 1;
                    } else if (msg.toUpperCase().contains("TIMEOUT")
                            || msg.contains("NETWORK")) {
                        type = 5;
                    }
                }
                break;
            default:
                break;
        }


        return type;
    }
}
