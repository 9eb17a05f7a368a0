// TODO
package com.zj.zjsdkplug.internal.device;

public class DeviceChecker {
}
