/*
 * Maps an error code, and for code 12306 its exact message, to an error type, returning 0 when
 * nothing matches.
 */
package com.zj.zjsdkplug.internal.errorcode;

import com.zj.zjsdkplug.internal.log.StringUtils;

public class AdErrorClassifier {

    public static int classify(int code, String msg) {
        int errorType = 0;
        // Code 200000 gives 1 as in StatusErrorClassifier, and 992008 gives 1 as in
        // PriceErrorClassifier and SdkErrorClassifier; 1020001 and 1040003 give 5.
        if (code == 200000) {
            errorType = 1;
        } else if (code == 992008) {
            errorType = 1;
        } else if (code == 1020001) {
            errorType = 5;
        } else if (code == 1040003) {
            errorType = 5;
        } else if (code == 12306) {
            // For 12306 the message must equal one listed string exactly, so a null, blank or
            // unlisted message leaves 0; for example, 12306 with "onAdCacheFailed" gives 5.
            if (StringUtils.isNotBlank(msg)) {
                if (msg.equals("onVideoDownloadFailed")) {
                    errorType = 5;
                } else if (msg.equals("缓存异常")) {
                    errorType = 5;
                } else if (msg.equals("缓存物料失败")) {
                    errorType = 5;
                } else if (msg.equals("onAdCacheFailed")) {
                    errorType = 5;
                } else if (msg.equals("缓存物料超时")) {
                    errorType = 5;
                } else if (msg.equals("请求超时")) {
                    errorType = 5;
                } else if (msg.equals("无广告返回")) {
                    errorType = 1;
                } else if (msg.equals("广告无填充")) {
                    errorType = 1;
                }
            }
        }


        return errorType;
    }
}
