// Stand-in for the Octopus ad SDK device info model: holds the OAID.
package com.alratec.group.model;

public class DevInfo {
    private String oaid;

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getOaid() {
        return oaid;
    }
}
