package com.zj.zjdsp;

/**
 * What the app lets the ZjDsp SDK read about the device; everything is allowed unless the app
 * says otherwise.
 */
public class ZjDspCustomController {

    public boolean canReadLocation() {
        return true;
    }

    public boolean canUsePhoneState() {
        return true;
    }

    /**
     * Null by default, so no value is supplied unless a subclass returns one.
     */
    public String getDevOaid() {
        return null;
    }
}
