package com.fenretix.utils.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A note for readers of the code: one line in value, or several in lines.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
public @interface Description {

    /**
     * With SOURCE retention these notes are dropped at compile time; reflection never sees them.
     */
    String value() default "";

    String[] lines() default {};
}
