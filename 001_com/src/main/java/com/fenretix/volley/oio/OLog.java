/*
 * Logging contract: lines are appended to a buffer and printed together; MAX_LENGTH and OMIT are
 * shared constants, and the per-level methods default to doing nothing.
 */
package com.fenretix.volley.oio;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

public interface OLog {

  /**最大长度*/
  int MAX_LENGTH = 500;

  /**省略*/
  String OMIT = "......PRINT-OMIT......";

  OLog append(String info);

  /**
   * The values equal the android.util.Log priority constants, from VERBOSE 2 to ERROR 6.
   */
  @Target(ElementType.PARAMETER)
  @interface Level {
    int DEBUG = 3;
    int ERROR = 6;
    int INFO = 4;
    int VERBOSE = 2;
    int WARN = 5;
  }

  void print();

  default void d(String msg, Throwable throwable) {}

  default void e(String msg, Throwable throwable) {}

  default void i(String msg, Throwable throwable) {}

  default void v(String msg, Throwable throwable) {}

  default void w(String msg, Throwable throwable) {}

}
