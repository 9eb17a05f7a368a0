package com.zj.zjsdkplug.internal.state;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that holds a v2 ad's state (see the state numbers of ad2.AdTask).
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface AdStateType {
}
