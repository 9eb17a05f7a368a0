// TODO
package com.zj.zjsdkplug.internal.appinfo;

public class AppInfoProvider {
}
