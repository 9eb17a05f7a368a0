package com.velsanor.talk.config;

/**
 * App-wide settings. The chat (IM) servers default to this machine: the MQTT server, the IM REST API
 * and the object store that media is uploaded to.
 */
public class AppConfig {
    /** MQTT address of the IM server. */
    public static String chatSocketUrlCopy = "tcp://127.0.0.1:18830";
    /** Base URL of the IM REST API. */
    public static String chatWebUrlCopy = "http://127.0.0.1:18080/";
    /** Object store endpoint that chat media is uploaded to. */
    public static String chatOssEndpointCopy = "http://127.0.0.1:18080/oss";
    /** Bucket of the object store that holds chat media. */
    public static String chatAppIdCopy = "im-media";
    /** Secret of the AES envelope of the IM REST API. */
    public static String chatAesKeyCopy = "im-api-param-key";
}
