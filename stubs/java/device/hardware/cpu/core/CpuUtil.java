// Stand-in for the device-info SDK's CPU reader (device.hardware.cpu.core.CpuUtil): the CPU id is the
// "Serial" line of /proc/cpuinfo when the kernel gives one, else a stable hash of the device's build
// fields (board, hardware, model, fingerprint).
package device.hardware.cpu.core;

import android.os.Build;

import device.hardware.cpu.core.model.CpuInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.security.MessageDigest;

public class CpuUtil {

    public static CpuInfo getCpuInfo() {
        String serial = null;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("Serial")) {
                    int colon = line.indexOf(':');
                    serial = colon < 0 ? null : line.substring(colon + 1).trim();
                    break;
                }
            }
        } catch (Exception ignored) {
            // no /proc here: the build fields stand in
        }
        if (serial == null || serial.isEmpty() || serial.matches("0+")) {
            serial = hash(Build.BOARD + "|" + Build.HARDWARE + "|" + Build.MODEL + "|" + Build.FINGERPRINT);
        }
        return new CpuInfo(serial);
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                hex.append(String.format("%02x", digest[i] & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
