// TODO
package com.zj.zjsdkplug.internal.banner;

public class LoadErrorReporter {
}
