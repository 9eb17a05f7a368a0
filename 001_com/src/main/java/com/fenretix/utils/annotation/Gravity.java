/*
 * Marks fields and parameters that hold gravity flags. SOURCE retention drops it at compile time,
 * and its constants mirror the values of android.view.Gravity.
 */
package com.fenretix.utils.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.PARAMETER})
public @interface Gravity {

    int BOTTOM = 80;
    int CENTER = 17;
    int CENTER_HORIZONTAL = 1;
    int CENTER_VERTICAL = 16;
    int END = 8388613;
    int LEFT = 3;
    int RIGHT = 5;
    int TOP = 48;
    int START = 8388611;

}
