/*
 * Contract for keeping arrived MQTT messages grouped per client handle; storeArrived returns a
 * String id that discardArrived takes with the handle, while the other calls cover a handle's
 * whole set.
 */
package com.selbelia.mpImSdk.Mqtt.Core;

import java.util.Iterator;

import org.eclipse.paho.client.mqttv3.MqttMessage;

interface MessageStore {
    interface StoredMessage {
        String getMessageId();

        String getClientHandle();

        String getTopic();

        MqttMessage getMessage();
    }

    String storeArrived(String clientHandle, String topic, MqttMessage message);

    Iterator<StoredMessage> getAllArrivedMessages(String clientHandle);

    void clearArrivedMessages(String clientHandle);

    void close();

    boolean discardArrived(String clientHandle, String id);

}
