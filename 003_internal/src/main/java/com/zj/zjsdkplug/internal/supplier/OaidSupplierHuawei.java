// TODO
package com.zj.zjsdkplug.internal.supplier;

public class OaidSupplierHuawei {
}
