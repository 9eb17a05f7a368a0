package com.velsanor.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ad servers the ad plug-in and the ZjDsp SDK talk to, in memory.
 *
 * <p>Ad config ({@code /zjad/...}): per app id a config version and the slots in the plug-in's stored
 * form ({"a": slot id, "b": ad type, "c": levels, "d": items}). {@code /zjad/config/version} answers the
 * version; {@code /zjad/slot} answers one slot (404 when unknown); {@code /zjad/config} answers 404:
 * the plug-in only takes its full config encrypted, and that form is not made here (see README), so the
 * plug-in runs on the config it has cached. Reports, bid results and eCPM queries are kept and
 * answered plainly.
 *
 * <p>ZjDsp ({@code /zjdsp/...}): per unit id a list of ads ({id, title, desc, image, video, ecpm,
 * reward_duration, landing{url}}); a unit without its own list gets one picture ad with a 3 s reward
 * time; events are kept.
 *
 * <p>Tests set slots and ads with {@link #putSlot} and {@link #putDspAds}.
 */
public final class AdEndpoints {

    private static final Gson GSON = new Gson();

    private static final Map<String, String> VERSIONS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, JsonObject>> SLOTS = new ConcurrentHashMap<>();
    private static final Map<String, JsonArray> DSP_ADS = new ConcurrentHashMap<>();
    /** What the plug-in and ZjDsp reported: {"path": ..., "params": ...} in arrival order. */
    public static final List<Map<String, String>> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private AdEndpoints() {
    }

    /** Sets an app's config version (what /zjad/config/version answers). */
    public static void setVersion(String appId, String version) {
        VERSIONS.put(appId, version);
    }

    /** Puts a slot, in the plug-in's stored form, into an app's config. */
    public static void putSlot(String appId, String slotJson) {
        JsonObject slot = JsonParser.parseString(slotJson).getAsJsonObject();
        SLOTS.computeIfAbsent(appId, k -> new ConcurrentHashMap<>()).put(slot.get("a").getAsString(), slot);
    }

    /** Sets the ads a ZjDsp unit answers (a JSON array of ads). */
    public static void putDspAds(String unitId, String adsJson) {
        DSP_ADS.put(unitId, JsonParser.parseString(adsJson).getAsJsonArray());
    }

    public static void register(HttpServer http) {
        http.createContext("/zjad/config/version", ex -> {
            Map<String, String> q = params(ex);
            String version = VERSIONS.get(q.getOrDefault("app_id", ""));
            if (version == null) {
                send(ex, 404, "no config for this app");
            } else {
                send(ex, 200, version);
            }
        });
        http.createContext("/zjad/config", ex -> {
            if (!"/zjad/config".equals(ex.getRequestURI().getPath())) {
                send(ex, 404, "");
                return;
            }
            send(ex, 404, "the encrypted config is not served");
        });
        http.createContext("/zjad/slot", ex -> {
            Map<String, String> q = params(ex);
            Map<String, JsonObject> slots = SLOTS.get(q.getOrDefault("app_id", ""));
            JsonObject slot = slots == null ? null : slots.get(q.getOrDefault("pos_id", ""));
            if (slot == null) {
                send(ex, 404, "unknown slot");
            } else {
                send(ex, 200, slot.toString());
            }
        });
        for (String path : new String[]{"/zjad/report", "/zjad/bid", "/zjad/ecpm", "/zjdsp/event"}) {
            http.createContext(path, ex -> {
                Map<String, String> event = new LinkedHashMap<>();
                event.put("path", ex.getRequestURI().getPath());
                event.put("params", GSON.toJson(params(ex)));
                EVENTS.add(event);
                if ("/zjad/ecpm".equals(ex.getRequestURI().getPath())) {
                    send(ex, 200, "{\"ecpm\":" + Integer.getInteger("zjad.ecpm", 100) + "}");
                } else {
                    send(ex, 200, "{\"code\":0}");
                }
            });
        }
        http.createContext("/zjdsp/ad", ex -> {
            Map<String, String> q = params(ex);
            String unit = q.getOrDefault("unit_id", "");
            JsonObject answer = new JsonObject();
            if (unit.isEmpty()) {
                answer.addProperty("code", 40001);
                answer.addProperty("msg", "no unit id");
            } else {
                JsonArray ads = DSP_ADS.get(unit);
                if (ads == null) {
                    ads = new JsonArray();
                    JsonObject ad = new JsonObject();
                    ad.addProperty("id", unit + "-1");
                    ad.addProperty("title", "ZjDsp ad " + unit);
                    ad.addProperty("desc", "a local ad");
                    ad.addProperty("image", "");
                    ad.addProperty("ecpm", 100);
                    ad.addProperty("reward_duration", 3);
                    JsonObject landing = new JsonObject();
                    landing.addProperty("url", "about:blank");
                    ad.add("landing", landing);
                    ads.add(ad);
                }
                answer.addProperty("code", 0);
                answer.add("ads", ads);
            }
            send(ex, 200, answer.toString());
        });
    }

    /** Query parameters, plus a form or JSON body's fields. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        out.putAll(Backend.parseForm(ex.getRequestURI().getRawQuery()));
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            String body = read(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (body.trim().startsWith("{")) {
                try {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                        out.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                } catch (RuntimeException bad) {
                    out.put("body", body);
                }
            } else if (type == null || type.contains("form")) {
                out.putAll(Backend.parseForm(body));
            } else {
                out.put("body", body);
            }
        }
        return out;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", text.startsWith("{") || text.startsWith("[") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
        ex.close();
    }
}
