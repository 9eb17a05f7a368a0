// TODO
package com.zj.zjsdkplug.internal.x5jsbridge;

public class X5AdJsBridge {
}
