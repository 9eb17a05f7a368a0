/*
 * Fixed build constants: package name, a false debug flag, release type.
 */
package com.zj.zjsdkplug.internal.config2;

public final class AppConfig {

    public static final String packageName = "com.zj.zjsdkplug";

    public static final boolean debug = false;

    public static final String buildType = "release";
}
