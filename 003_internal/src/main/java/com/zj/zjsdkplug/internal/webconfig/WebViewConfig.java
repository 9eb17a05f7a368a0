// TODO
package com.zj.zjsdkplug.internal.webconfig;

public class WebViewConfig {
}
