// TODO
package com.zj.zjsdkplug.internal.cache;

public class AdPool {
}
