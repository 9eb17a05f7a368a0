package com.fenretix.sdk.wepay.platform.app;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解该注解的Field, 自动提取在{@link WbxBaseActivity#getLayoutResourcesId()}关联的Layout文件中名字与该Field尽可能一致的View并为其赋值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FindViewById {
  /**
   * 指定需要找的View的别名, 如果没有指定, 则以该Field的名字为准
   */
  String value() default "";

  /**
   * Field的名字和View的命名方式可能略有不同, 该选项设成false, 则表示Field的名字和View名字一致, 否则为不一致
   */
  boolean useFirstLetterHump() default false;

  /**
   * useFirstLetterHump = false 的情况下, 去掉View名字中的某些字符串
   */
  String removeFirstLetter() default "";
}
