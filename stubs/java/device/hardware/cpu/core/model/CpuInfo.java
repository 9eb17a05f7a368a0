// Stand-in for the device-info SDK's CPU model (device.hardware.cpu.core.model.CpuInfo): the CPU id
// the wallet sends with its payment-device calls.
package device.hardware.cpu.core.model;

public class CpuInfo {
    private final String cpuId;

    public CpuInfo(String cpuId) {
        this.cpuId = cpuId;
    }

    public String getCpuId() {
        return cpuId;
    }
}
