/*
 * Holds the fields of one arrived message: conversation id and type, content type, direction,
 * message id, push text and send time. Every field starts at 0 or null until its setter runs, and
 * nothing checks or converts the values.
 */
package com.velsanor.talk.ui.cxim.bean;

import java.io.Serializable;

public class MessageArriveBean  implements Serializable {
    /**
     * The fields have package access, so other classes in this package can read or write them
     * directly without the accessors.
     */
    int contentType;
    String convId;
    int convType;
    int direction;
    long messageId;
    String pushContent;
    /**
     * send_time is kept as a String, not a number, so any ordering or arithmetic on it has to
     * parse it first.
     */
    String send_time;

    public int getContentType() {
        return this.contentType;
    }

    public String getConvId() {
        return this.convId;
    }

    public int getConvType() {
        return this.convType;
    }

    public int getDirection() {
        return this.direction;
    }

    public long getMessageId() {
        return this.messageId;
    }

    public String getPushContent() {
        return this.pushContent;
    }

    public String getSend_time() {
        return this.send_time;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setConvId(String convId) {
        this.convId = convId;
    }

    public void setConvType(int convType) {
        this.convType = convType;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

}
