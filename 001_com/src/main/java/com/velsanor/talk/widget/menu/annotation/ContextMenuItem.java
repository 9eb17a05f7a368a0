package com.velsanor.talk.widget.menu.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a message view holder as an entry of the message's long-press menu: tag names the
 * entry, priority orders the entries (higher first), confirm asks before the method runs.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ContextMenuItem {
    String tag();

    int priority() default 0;

    /**
     * Entries ask before running unless they set confirm to false.
     */
    boolean confirm() default true;
}
