// TODO
package com.zj.zjsdkplug.internal.adinfo;

public class AdInfoUtils {
}
