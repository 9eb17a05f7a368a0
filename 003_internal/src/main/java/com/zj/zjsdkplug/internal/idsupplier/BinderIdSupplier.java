// TODO
package com.zj.zjsdkplug.internal.idsupplier;

public class BinderIdSupplier {

    public boolean isSupported() {
        return false;
    }

    public String getDeviceId() {
        return null;
    }

    public String getOpenId(String packageName, String signature, String func) {
        return null;
    }
}
