// TODO
package com.zj.zjsdkplug.internal.ipd;

public class IpdConfig {
}
