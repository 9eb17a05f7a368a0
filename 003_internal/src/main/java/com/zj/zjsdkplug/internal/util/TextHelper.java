// TODO
package com.zj.zjsdkplug.internal.util;

public class TextHelper {
}
