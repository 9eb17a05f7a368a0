package com.velsanor.talk.config;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * App settings: the backend's default address, the keys of the request encryption, the chat (IM)
 * servers (this machine: the MQTT server, the IM REST API and the object store that media is
 * uploaded to), the ids the app registers with outside SDKs and the local folders it writes to. Each is a plain setting that a
 * build or a test may change; none is a secret of a real service.
 */
public class AppConfig {

    /**
     * Address ("host:port") of the app's backend when the server-address setting is not in use
     * (AppPreferences.isDebugServer(), true by default): this machine and the port of the local
     * stand-in server (LocalServers.HTTP_PORT: the system property "local.http.port", 18080 when
     * it is not set).
     */
    public static String DEFAULT_SERVER_ADDRESS = "127.0.0.1:" + Integer.getInteger("local.http.port", 18080);

    /**
     * Key (16 characters, AES-128) with which RequestEncryptor wraps the key of each message in its
     * "cer" field; the server reads it from the same setting.
     */
    public static String REQUEST_KEY = "talk-request-key";

    /** Key of the HMAC-SHA256 "sign" field of each encrypted message; shared with the server. */
    public static String REQUEST_SIGN_KEY = "talk-request-sign-key";

    /** MQTT address of the IM server (port: the system property "local.mqtt.port", as the local server's). */
    public static String chatSocketUrlCopy = "tcp://127.0.0.1:" + Integer.getInteger("local.mqtt.port", 18830);
    /** Base URL of the IM REST API. */
    public static String chatWebUrlCopy = "http://127.0.0.1:" + Integer.getInteger("local.http.port", 18080) + "/";
    /** Object store endpoint that chat media is uploaded to. */
    public static String chatOssEndpointCopy = "http://127.0.0.1:" + Integer.getInteger("local.http.port", 18080) + "/oss";
    /** Bucket of the object store that holds chat media. */
    public static String chatAppIdCopy = "im-media";
    /** Secret of the AES envelope of the IM REST API. */
    public static String chatAesKeyCopy = "im-api-param-key";

    /**
     * Address of the call rooms' server, where both ends of an audio/video call join the call's room
     * (WebRtcHelper.connectRoom hands it to CallActivity): this machine's local server.
     */
    public static String RTC_ROOM_SERVER_URL = "http://127.0.0.1:" + Integer.getInteger("local.http.port", 18080) + "/rtc";
    /** Key (16 characters, AES-128) of the "rtc" field of the call signalling; caller and callee read the same. */
    public static String RTC_AES_KEY = "talk-rtc-signals";
    /**
     * Key (16 characters, AES-128) of the "p" parameter of the app's QR codes (a user's or a group's card):
     * the codes are made and read (photo viewer) with it.
     */
    public static String QR_PARAMS_KEY = "talk-qrcode-keys";

    /** WeChat open platform app id and secret (the WeChat SDK here is a stand-in). */
    public static String WX_APP_ID = "wx0000000000000000";
    /**
     * Every setting here is a non-final public static that a build or test may assign before first
     * use. Values built from other settings at class load, such as the URLs and folders, are not
     * rebuilt afterwards. Integer.getInteger falls back to the default, e.g. 18080, when the
     * property is missing or not a number.
     */
    public static String WX_APP_SECRET = "local-wechat-secret";

    /** App id under which the wallet SDK (WalletPay) is evoked. */
    public static String appId = "local-wallet-app";
    /** Merchant id of the wallet SDK for withholding. */
    public static String WALLET_MERCHANT_ID = "local-wallet-merchant";
    /** App id of the wallet SDK for recharge and certificates. */
    public static String pushAppId = "local-wallet-push-app";

    /** Licence of the face-verification SDK: none here. */
    public static String encryptedPayloadKey = "";

    /**
     * This is read once, when AppConfig loads. The three folders below are built from it at that
     * moment, as <external storage root>/velsanor/<name>, and keep that path even if storage
     * changes later.
     */
    private static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "velsanor";
    /** Folder of compressed videos. */
    public static String videoDir = ROOT_DIR + File.separator + "video";
    /** Folder of downloaded files. */
    public static String fileDownloadDir = ROOT_DIR + File.separator + "download";
    /** Folder of cached voice messages. */
    public static String audioCacheDir = ROOT_DIR + File.separator + "audio";

    /**
     * Each call returns a new SimpleDateFormat because the class is not thread-safe, and a shared
     * one could garble dates across threads. Names of months and days follow the device's default
     * locale.
     */
    public static SimpleDateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }
}
