package com.selbelia.mpImSdk.Remote;

import org.eclipse.paho.client.mqttv3.f_2;
import org.eclipse.paho.client.mqttv3.m;
import org.eclipse.paho.client.mqttv3.r;

class ChatManager$1 implements m {
    final ChatManager this$0;
    final String val$UserName;
    final String val$userToken;

    ChatManager$1(final ChatManager this$0, final String val$UserName, final String val$userToken) {
        this.this$0 = this$0;
        this.val$UserName = val$UserName;
        this.val$userToken = val$userToken;
    }

    public void connectComplete(final boolean b, final String s) {
        new StringBuilder().append("connect to ").append(s).toString();
        // The user id and token are recorded only once the connection has completed.
        this.this$0.userId = this.val$UserName;
        this.this$0.token = this.val$userToken;
        // Follow-up work runs on workHandler one second after connecting, not on the MQTT callback
        // thread.
        this.this$0.workHandler.postDelayed((Runnable)new ChatManager$1$1(this), 1000L);
    }

    public void connectionLost(final Throwable t) {
        // Reconnect is started only when a cause is given; a null cause starts no reconnect.
        if (t != null) {
            this.this$0.startReconnectTask();
        }
    }

    public void messageArrived(final String s, final r r) throws Exception {
        final StringBuilder sb = new StringBuilder();
        sb.append("topic:").append(s).append(",message:").append(new String(r.getPayload()));
        sb.toString();
        // Each incoming message is handled on workHandler, so the MQTT callback thread returns
        // quickly.
        this.this$0.workHandler.post((Runnable)new ChatManager$1$2(this, s, r));
    }

    public void deliveryComplete(final f_2 f_2) {
    }
}
