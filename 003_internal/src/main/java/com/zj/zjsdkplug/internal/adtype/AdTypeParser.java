// TODO
package com.zj.zjsdkplug.internal.adtype;

public class AdTypeParser {
}
