/*
 * Gives 5 for code 2001. Codes 1006, 2017, 8007 and 8008 give 3 only when the message contains the
 * listed text, and 0 otherwise.
 */
package com.zj.zjsdkplug.internal.errorcode;

public class GrabErrorClassifier {

    public static int classify(final int code, final String msg) {
        int err = 0;
        switch (code) {
            case 1006:
            case 2017:
            case 8007:
            case 8008:
                if (msg.contains("抢光")) {
                    err = 3;
                }
                break;
            case 2001:
                err = 5;
                break;
        }
        return err;
    }
}
