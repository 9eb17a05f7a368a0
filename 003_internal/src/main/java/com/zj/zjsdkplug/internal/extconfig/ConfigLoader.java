// TODO
package com.zj.zjsdkplug.internal.extconfig;

public class ConfigLoader {
}
