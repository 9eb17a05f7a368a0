package com.velsanor.talk.bean;

import java.io.Serializable;

/**
 * The call signalling a peer sends as a silent notification (WebRtcHelper.sendNewRtcCustomNotification):
 * {"id": 7, "content": {"rtc": encrypted}}. The "rtc" text, once decrypted, is a ContentBean: the room,
 * its channel ("1" video, "2" voice), the client state (the signalling code) and the two accounts.
 */
public class WebRtcNotificationEntity {

    /**
     * This is the value of id in a call-signalling notification. Compare getId() with it before
     * reading content as RtcBean.
     */
    public static final int ID_RTC = 7;

    private int id;
    private RtcBean content;

    public int getId() {
        return id;
    }

    public RtcBean getContent() {
        return content;
    }

    public static class RtcBean {
        /**
         * This text is still encrypted under AppConfig.RTC_AES_KEY. Decrypt it before parsing it
         * as ContentBean.
         */
        private String rtc;

        public String getRtc() {
            return rtc;
        }
    }

    /**
     * ContentBean is Serializable and has only String fields, so it can be stored whole as a
     * Bundle or Intent extra.
     */
    public static class ContentBean implements Serializable {
        private String roomId;
        private String roomChannel;
        private String clientState;
        private String receiver;
        private String sender;

        public String getRoomId() {
            return roomId;
        }

        public String getRoomChannel() {
            return roomChannel;
        }

        public String getClientState() {
            return clientState;
        }

        public String getReceiver() {
            return receiver;
        }

        public String getSender() {
            return sender;
        }
    }
}
