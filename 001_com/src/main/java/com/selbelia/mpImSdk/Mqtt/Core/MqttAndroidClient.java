package com.selbelia.mpImSdk.Mqtt.Core;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The SDK's MQTT client: the app's calls on Paho's asynchronous client (org.eclipse.paho.client.mqttv3),
 * run in the app's own process with messages kept in memory. Callbacks come on Paho's threads.
 */
public class MqttAndroidClient {
    private final MqttAsyncClient client;

    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        try {
            // Messages in flight are held only in memory, so they are lost with the process.
            this.client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            // A bad server URI or client id becomes an unchecked IllegalArgumentException instead
            // of the checked MqttException.
            throw new IllegalArgumentException(e);
        }
    }

    public void setCallback(MqttCallback callback) {
        client.setCallback(callback);
    }

    public IMqttToken connect(MqttConnectOptions options, Object userContext, IMqttActionListener callback) throws MqttException {
        return client.connect(options, userContext, callback);
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message) throws MqttException {
        return client.publish(topic, message);
    }

    public IMqttDeliveryToken publish(String topic, MqttMessage message, Object userContext, IMqttActionListener callback) throws MqttException {
        return client.publish(topic, message, userContext, callback);
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public IMqttToken disconnect() throws MqttException {
        return client.disconnect();
    }

    /**
     * Frees the client's threads and connection once it is no longer used.
     */
    public void unregisterResources() {
        // A connected client is left as it is; the close happens only once the client is no longer
        // connected.
        if (!client.isConnected()) {
            try {
                client.close(true);
            } catch (MqttException e) {
                // A failed close is only printed, and the call returns normally.
                e.printStackTrace();
            }
        }
    }

    public String getClientId() {
        return client.getClientId();
    }
}
