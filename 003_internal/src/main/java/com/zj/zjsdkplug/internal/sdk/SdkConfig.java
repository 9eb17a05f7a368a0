// TODO
package com.zj.zjsdkplug.internal.sdk;

public class SdkConfig {

    public static class AppConfigHolder {
    }
}
