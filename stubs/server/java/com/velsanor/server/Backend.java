package com.velsanor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's HTTP backend (the calls the app makes through NimHttpClient): a router on
 * LocalServers' HTTP server that reads the app's request, hands its parameters to an endpoint and
 * answers {code, msg, resultData}.
 *
 * <p>The app sends its parameters form-encoded in the query string or in the body, either plain or
 * encrypted by RequestEncryptor ("cer=…&data=…&sign=…"). An encrypted request is checked and
 * decrypted here, and its answer is encrypted the same way ({cer, data, sign}); a plain request
 * gets a plain answer. The keys are settings shared with the app's AppConfig.REQUEST_KEY and
 * REQUEST_SIGN_KEY: system properties "talk.request.key" and "talk.request.sign.key", whose
 * defaults are the app's defaults.
 *
 * <p>To add endpoints: in your own file, {@code Backend.route(http, "path/of/call", call -> …)}
 * for each path (as ApiUrls/ApiConstants build it after BASE_URL, e.g. "cx/loginPwd"), called from
 * a register(HttpServer) method that has one line in LocalServers.start(). The endpoint returns the
 * resultData (a Map, List, String, number or null) for success ("0"), throws
 * {@link #fail(String, String)} for an error code, or returns a {@link Reply} for another code.
 * {@link Call#user()} finds the logged-in user from cx_username/cx_usertoken.
 */
public final class Backend {

    public static final String REQUEST_KEY = System.getProperty("talk.request.key", "talk-request-key");
    public static final String REQUEST_SIGN_KEY = System.getProperty("talk.request.sign.key", "talk-request-sign-key");

    public static final String SUCCESS = "0";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Endpoint> ROUTES = new ConcurrentHashMap<>();
    private static final Set<HttpServer> INSTALLED = Collections.newSetFromMap(new ConcurrentHashMap<HttpServer, Boolean>());

    private Backend() {
    }

    /** Work of one call: returns the resultData of a success. */
    public interface Endpoint {
        Object answer(Call call) throws Failure;
    }

    /** A decoded request: its path and its parameters. */
    public static final class Call {
        public final String path;
        public final Map<String, String> params;

        Call(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }

        /** The parameter, null when it was not sent. */
        public String get(String name) {
            return params.get(name);
        }

        /** The parameter, or a "400" failure when it is missing or empty. */
        public String require(String name) throws Failure {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw fail("400", "参数错误：" + name);
            }
            return value;
        }

        /** The user that cx_username (or accid) and cx_usertoken name, or a "401" failure. */
        public Accounts.User user() throws Failure {
            String account = params.get("cx_username");
            if (account == null || account.isEmpty()) {
                account = params.get("accid");
            }
            Accounts.User user = Accounts.byToken(account, params.get("cx_usertoken"));
            if (user == null) {
                throw fail("401", "登录已失效，请重新登录");
            }
            return user;
        }
    }

    /** An error answer: {code, msg}. */
    public static final class Failure extends Exception {
        public final String code;
        public final String msg;

        Failure(String code, String msg) {
            super(code + " " + msg);
            this.code = code;
            this.msg = msg;
        }
    }

    public static Failure fail(String code, String msg) {
        return new Failure(code, msg);
    }

    /** An answer with its own code (for calls whose success is another code than "0"). */
    public static final class Reply {
        final String code;
        final String msg;
        final Object resultData;

        public Reply(String code, String msg, Object resultData) {
            this.code = code;
            this.msg = msg;
            this.resultData = resultData;
        }
    }

    /** Serves the path (without a leading "/") on the server. */
    public static void route(HttpServer http, String path, Endpoint endpoint) {
        if (INSTALLED.add(http)) {
            http.createContext("/", Backend::dispatch);
        }
        ROUTES.put(path, endpoint);
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Endpoint endpoint = ROUTES.get(path);
            if (endpoint == null) {
                send(exchange, 404, "{\"code\":\"404\",\"msg\":\"no such call: " + path + "\"}");
                return;
            }
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (body.length > 0 && (contentType == null || contentType.startsWith("application/x-www-form-urlencoded"))) {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            boolean encrypted = params.containsKey("cer") && params.containsKey("data") && params.containsKey("sign");
            Map<String, Object> answer = new LinkedHashMap<>();
            if (encrypted) {
                try {
                    params = parseForm(decrypt(params.get("cer"), params.get("data"), params.get("sign")));
                } catch (Exception e) {
                    send(exchange, 200, "{\"code\":\"403\",\"msg\":\"请求无法解密\"}");
                    return;
                }
            }
            try {
                Object result = endpoint.answer(new Call(path, params));
                if (result instanceof Reply) {
                    Reply reply = (Reply) result;
                    answer.put("code", reply.code);
                    answer.put("msg", reply.msg);
                    answer.put("resultData", reply.resultData);
                } else {
                    answer.put("code", SUCCESS);
                    answer.put("msg", "成功");
                    answer.put("resultData", result);
                }
            } catch (Failure failure) {
                answer.put("code", failure.code);
                answer.put("msg", failure.msg);
            }
            String json = GSON.toJson(answer);
            send(exchange, 200, encrypted ? encrypt(json) : json);
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"code\":\"500\",\"msg\":\"" + e + "\"}");
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Parses "k=v&k=v" (URL-encoded). */
    public static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                map.put(key, value);
            }
        }
        return map;
    }

    // ---- the app's message encryption (see RequestEncryptor) ----

    static String decrypt(String cer, String data, String sign) throws Exception {
        if (!MessageDigest.isEqual(sign(cer, data).getBytes(StandardCharsets.UTF_8), sign.toLowerCase().getBytes(StandardCharsets.UTF_8))) {
            throw new SecurityException("sign mismatch");
        }
        String key = aesDecrypt(cer, REQUEST_KEY);
        return aesDecrypt(data, key);
    }

    static String encrypt(String json) {
        try {
            StringBuilder key = new StringBuilder();
            String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            for (int i = 0; i < 16; i++) {
                key.append(letters.charAt(RANDOM.nextInt(letters.length())));
            }
            String data = aesEncrypt(json, key.toString());
            String cer = aesEncrypt(key.toString(), REQUEST_KEY);
            Map<String, String> envelope = new LinkedHashMap<>();
            envelope.put("cer", cer);
            envelope.put("data", data);
            envelope.put("sign", sign(cer, data));
            return GSON.toJson(envelope);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String aesEncrypt(String text, String key) throws Exception {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[16 + encrypted.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(encrypted, 0, out, 16, encrypted.length);
        return Base64.getEncoder().encodeToString(out);
    }

    private static String aesDecrypt(String text, String key) throws Exception {
        byte[] in = Base64.getDecoder().decode(text);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(in, 0, 16));
        return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
    }

    private static String sign(String cer, String data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(REQUEST_SIGN_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        byte[] digest = mac.doFinal((cer + "&" + data).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
