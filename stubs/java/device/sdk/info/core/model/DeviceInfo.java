// Stand-in for the device-info SDK's device model (device.sdk.info.core.model.DeviceInfo).
package device.sdk.info.core.model;

public class DeviceInfo {
    private final String cpuId;

    public DeviceInfo(String cpuId) {
        this.cpuId = cpuId;
    }

    public String getCpuId() {
        return cpuId;
    }
}
