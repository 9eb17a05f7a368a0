/*
 * Marks a field to be filled at runtime, by reflection, with the delegate instance that is
 * registered under the given class.
 */
package com.fenretix.sdk.wepay.platform.app.delegate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface InjectDelegate {
    Class<? extends WbxActivityLifecycleDelegate> value();
}
