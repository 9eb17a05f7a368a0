package com.selbelia.mpImSdk.Mqtt.InterFace;

/**
 * 连接状态监听产生的瞬间回调
 */
public interface ConnectionStatusListener {
    /**
     * 监听变更各种状态
     */
    public void ConnectionStatusChanged(int connectionStatus, String reasonCode);
}
