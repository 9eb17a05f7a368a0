// Stand-in for the Octopus ad SDK privacy controller: what the app lets the SDK read.
package com.alratec.group;

public abstract class OctopusCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public String getImei() {
        return null;
    }

    public String getOaid() {
        return null;
    }
}
