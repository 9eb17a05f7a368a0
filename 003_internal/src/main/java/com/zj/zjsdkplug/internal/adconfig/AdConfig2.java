// TODO
package com.zj.zjsdkplug.internal.adconfig;

public class AdConfig2 {
}
