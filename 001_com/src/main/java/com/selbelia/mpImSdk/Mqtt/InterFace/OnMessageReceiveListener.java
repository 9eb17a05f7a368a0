package com.selbelia.mpImSdk.Mqtt.InterFace;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 接收消息监听产生的瞬间回调
 */
public interface OnMessageReceiveListener {
    /**
     * 监听消息接收
     */
    public void onReceiveMessage(String topic, MqttMessage message);

}
