// TODO
package com.zj.zjsdkplug.internal.red;

public class RedAdLoader {
}
