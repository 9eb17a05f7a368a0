package com.velsanor.talk.widget.message.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a message view holder whose row is the common message item (time, portrait, name, send status,
 * selection box) with the holder's own content inflated into its content frame.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageItemLayout {
}
