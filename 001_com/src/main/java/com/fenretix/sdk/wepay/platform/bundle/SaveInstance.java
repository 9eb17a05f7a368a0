/*
 * Kept at runtime so BundleSaveInstance can find annotated fields by reflection; fields sharing a
 * value write the same Bundle entry.
 */
package com.fenretix.sdk.wepay.platform.bundle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要通过 {@link android.os.Bundle} 保存和恢复的字段，value 为对应的 key
 */
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = ElementType.FIELD)
public @interface SaveInstance {

    String value();

}
