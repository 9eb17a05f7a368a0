// Stand-in for the device-info SDK's entry point (device.sdk.info.core.DeviceInfoManager): the
// device's base information, read through the SDK's CPU reader.
package device.sdk.info.core;

import device.hardware.cpu.core.CpuUtil;
import device.sdk.info.core.model.DeviceInfo;

public class DeviceInfoManager {

    public static DeviceInfo getDeviceInfo() {
        return new DeviceInfo(CpuUtil.getCpuInfo().getCpuId());
    }
}
