/*
 * Returns 0 for every code and message, so nothing is ever classified.
 */
package com.zj.zjsdkplug.internal.errorcode;

public class NullErrorClassifier {
    public static int classify(int code, String msg) {
        return 0;
    }
}
