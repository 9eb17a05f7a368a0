// TODO
package com.zj.zjsdkplug.internal.adconfig;

public class AdParams2 {
}
