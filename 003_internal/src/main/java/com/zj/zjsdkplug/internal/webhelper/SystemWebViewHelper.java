// TODO
package com.zj.zjsdkplug.internal.webhelper;

public class SystemWebViewHelper {
}
