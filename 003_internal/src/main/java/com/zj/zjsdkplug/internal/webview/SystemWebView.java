// TODO
package com.zj.zjsdkplug.internal.webview;

public class SystemWebView {
}
