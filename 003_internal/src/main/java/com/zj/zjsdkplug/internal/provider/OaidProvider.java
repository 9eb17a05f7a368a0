// TODO
package com.zj.zjsdkplug.internal.provider;

public class OaidProvider {
}
