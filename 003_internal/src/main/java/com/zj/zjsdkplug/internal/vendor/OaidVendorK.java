// TODO
package com.zj.zjsdkplug.internal.vendor;

public class OaidVendorK {
}
