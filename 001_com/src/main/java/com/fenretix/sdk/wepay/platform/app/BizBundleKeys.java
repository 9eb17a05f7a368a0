/*
 * Holds the four intent extra keys that Navigation.toActivity writes when starting a page; the
 * annotation itself is kept only in source and targets parameters.
 */
package com.fenretix.sdk.wepay.platform.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.PARAMETER)
public @interface BizBundleKeys {
  String ORIGIN_EVOKE_CODE = "ORIGIN_EVOKE_CODE";
  String EVOKE_CODE = "EVOKE_CODE";
  String EVOKE = "EVOKE";
  String HAS_AUTH_ITEM = "HAS_AUTH_ITEM";
}
