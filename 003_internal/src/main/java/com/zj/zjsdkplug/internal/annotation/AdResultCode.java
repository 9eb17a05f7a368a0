package com.zj.zjsdkplug.internal.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds a bidding result code: 1 another bidder won, 2 timeout, 3 no bid, 4 error.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface AdResultCode {
}
