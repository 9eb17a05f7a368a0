package com.velsanor.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the calls and the web pages need besides the IM server (which carries the call signalling):
 * <ul>
 * <li>the call rooms' server under /rtc (AppConfig.RTC_ROOM_SERVER_URL): POST /rtc/join/{room} puts a client
 * into the room (two at most: the first is the initiator, a third gets "FULL"), POST /rtc/leave/{room}/{client}
 * takes it out; an empty room is forgotten;</li>
 * <li>the app's web pages under /pages/ (a page that talks to the app's JavaScript bridge);</li>
 * <li>the found page's entries (backend call "user/foundInfo");</li>
 * <li>the message tab's game strip (backend call "cx/getPlayInfo"): the entries held here, in order.</li>
 * </ul>
 */
public final class CallsAndPages {

    private static final Gson GSON = new Gson();
    private static final Map<String, Set<String>> ROOMS = new ConcurrentHashMap<>();
    private static final List<Map<String, Object>> GAMES = new CopyOnWriteArrayList<>();

    static {
        addGame("钱包服务", "", 0, "http://127.0.0.1:" + LocalServers.HTTP_PORT + "/pages/bridge.html", "1");
    }

    /** A page that asks the app's bridge (window.myjs) for its data and shows the answers the app sends back. */
    static final String BRIDGE_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>钱包服务</title>"
            + "<script>function Velsanor(){}"
            + "Velsanor.prototype.notifyEncryptToken=function(a,t){document.getElementById('out').textContent='token '+t;};"
            + "Velsanor.prototype.notifyWalletStatus=function(s){document.getElementById('out').textContent='wallet '+s;};"
            + "Velsanor.prototype.notifyBalance=function(b){document.getElementById('out').textContent='balance '+b;};"
            + "Velsanor.prototype.shareInfo=function(){return {link:location.href,title:document.title,desc:'钱包服务',from:'悦聊'};};"
            + "window.onload=function(){if(window.myjs){if(myjs.getEncryptToken){myjs.getEncryptToken('page');}"
            + "if(myjs.setPayData){myjs.setPayData();}}};</script></head>"
            + "<body><h3>钱包服务</h3><p id=\"out\"></p></body></html>";

    private CallsAndPages() {
    }

    public static void register(HttpServer http) {
        http.createContext("/rtc/", CallsAndPages::rooms);
        http.createContext("/pages/", CallsAndPages::pages);
        Backend.route(http, "user/foundInfo", call -> {
            call.user();
            List<Map<String, String>> entries = new ArrayList<>();
            entries.add(entry("钱包服务", "http://127.0.0.1:" + LocalServers.HTTP_PORT + "/pages/bridge.html"));
            return entries;
        });
        Backend.route(http, "cx/getPlayInfo", call -> {
            call.user();
            Map<String, Object> page = new LinkedHashMap<>();
            page.put("totalNum", GAMES.size());
            page.put("dataList", new ArrayList<>(GAMES));
            return page;
        });
    }

    /** Adds an entry to the game strip: name, icon, type (9 opens the tribe list), page and isfull ("0": full screen). */
    public static void addGame(String name, String imgUrl, int type, String androidUrl, String isfull) {
        Map<String, Object> game = new LinkedHashMap<>();
        game.put("id", GAMES.size() + 1);
        game.put("name", name);
        game.put("img_url", imgUrl);
        game.put("type", type);
        game.put("android_url", androidUrl);
        game.put("isfull", isfull);
        GAMES.add(game);
    }

    private static Map<String, String> entry(String name, String url) {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("name", name);
        entry.put("icon", "");
        entry.put("url", url);
        return entry;
    }

    /** The clients now in a call's room (empty when nobody is). */
    public static Set<String> members(String roomId) {
        Set<String> members = ROOMS.get(roomId);
        return members == null ? Collections.<String>emptySet() : new LinkedHashSet<>(members);
    }

    private static void rooms(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().replaceFirst("^/rtc/", "").split("/");
        Map<String, Object> answer = new LinkedHashMap<>();
        if (!"POST".equals(exchange.getRequestMethod()) || parts.length < 2 || parts[1].isEmpty()) {
            send(exchange, 404, "text/plain", "no such call");
            return;
        }
        String roomId = parts[1];
        if ("join".equals(parts[0])) {
            String clientId = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
            boolean initiator;
            synchronized (ROOMS) {
                Set<String> members = ROOMS.computeIfAbsent(roomId, k -> new LinkedHashSet<>());
                if (members.size() >= 2) {
                    answer.put("result", "FULL");
                    send(exchange, 200, "application/json", GSON.toJson(answer));
                    return;
                }
                initiator = members.isEmpty();
                members.add(clientId);
            }
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("room_id", roomId);
            params.put("client_id", clientId);
            params.put("is_initiator", String.valueOf(initiator));
            answer.put("result", "SUCCESS");
            answer.put("params", params);
        } else if ("leave".equals(parts[0]) && parts.length > 2) {
            synchronized (ROOMS) {
                Set<String> members = ROOMS.get(roomId);
                if (members != null) {
                    members.remove(parts[2]);
                    if (members.isEmpty()) {
                        ROOMS.remove(roomId);
                    }
                }
            }
            answer.put("result", "SUCCESS");
        } else {
            send(exchange, 404, "text/plain", "no such call");
            return;
        }
        send(exchange, 200, "application/json", GSON.toJson(answer));
    }

    private static void pages(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("/pages/bridge.html".equals(path)) {
            send(exchange, 200, "text/html; charset=utf-8", BRIDGE_PAGE);
        } else {
            send(exchange, 404, "text/plain", "no such page");
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
