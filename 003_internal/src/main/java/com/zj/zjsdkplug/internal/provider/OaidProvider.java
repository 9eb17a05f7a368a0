package com.zj.zjsdkplug.internal.provider;

/**
 * One phone maker's way to read the OAID. getOAID may block (it binds a service), so it is only
 * called off the main thread.
 */
public interface OaidProvider {
    /**
     * Tells whether this maker's way of reading the OAID works on the current device.
     */
    boolean isSupported();

    String getName();

    String getOAID();
}
