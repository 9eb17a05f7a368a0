package com.velsanor.server;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The check behind ShareVerifyHelper ("cx/shareVerify"): may an outside app act through the
 * logged-in user (authorize a login, share into a chat)? Outside apps are registered with their
 * secret ({@link #registerApp}). The data their SDK hands over is "timestamp.nonce.sign": sign is
 * the hex HMAC-SHA256 under the app's secret of "appId.timestamp.nonce", the timestamp (ms) is at
 * most ten minutes old and a nonce serves once. The answer's "sdk" object is what the outside app
 * gets: the user's id for this app and the profile it may cache (timeMark "openid/time").
 */
public final class ShareVerifyEndpoints {

    static final long MAX_AGE_MS = 10 * 60 * 1000L;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> APP_SECRETS = new ConcurrentHashMap<>();
    private static final Set<String> USED_NONCES = ConcurrentHashMap.newKeySet();

    private ShareVerifyEndpoints() {
    }

    public static void register(HttpServer http) {
        Backend.route(http, "cx/shareVerify", call -> {
            Accounts.User user = call.user();
            String appId = call.require("app_id");
            String secret = APP_SECRETS.get(appId);
            if (secret == null) {
                throw Backend.fail("404", "应用未注册");
            }
            String[] parts = call.require("data").split("\\.");
            if (parts.length != 3 || !parts[2].equalsIgnoreCase(sign(secret, appId + "." + parts[0] + "." + parts[1]))) {
                throw Backend.fail("403", "应用签名错误");
            }
            long timestamp;
            try {
                timestamp = Long.parseLong(parts[0]);
            } catch (NumberFormatException e) {
                throw Backend.fail("403", "应用签名错误");
            }
            if (Math.abs(System.currentTimeMillis() - timestamp) > MAX_AGE_MS || !USED_NONCES.add(appId + "." + parts[1])) {
                throw Backend.fail("408", "请求已过期");
            }
            String openid = sign(secret, user.accid).substring(0, 32);
            Map<String, Object> sdk = new LinkedHashMap<>();
            sdk.put("openid", openid);
            sdk.put("nickName", user.name);
            sdk.put("headimgurl", user.icon);
            sdk.put("sex", user.gender);
            sdk.put("city", user.extra.getOrDefault("city", ""));
            sdk.put("province", user.extra.getOrDefault("province", ""));
            sdk.put("timeMark", openid + "/" + System.currentTimeMillis());
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("sdk", sdk);
            return result;
        });
    }

    /** Registers an outside app (tests and the developer register the apps they try). */
    public static void registerApp(String appId, String secret) {
        APP_SECRETS.put(appId, secret);
    }

    /** The data an outside app's SDK hands over for this app, signed now with a fresh nonce. */
    public static String signedData(String appId, String secret) {
        String head = System.currentTimeMillis() + "." + Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE);
        return head + "." + sign(secret, appId + "." + head);
    }

    private static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
