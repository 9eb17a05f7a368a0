/*
 * Annotation kept at runtime on types, naming WbxActivityLifecycleDelegate subclasses through
 * value, with an append flag that defaults to false.
 */
package com.fenretix.sdk.wepay.platform.app.delegate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface WbxMixinActivityDelegate {

    Class<? extends WbxActivityLifecycleDelegate>[] value();

    boolean append() default false;

}
