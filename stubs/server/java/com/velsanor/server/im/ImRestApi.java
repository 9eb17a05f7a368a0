package com.velsanor.server.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM SDK's REST API (ImRemoteService) and for the cloud object store its media goes
 * to. A call carries the user's connectInfo in the imtoken header and {"data": AES(json)}; the answer is
 * {"data": AES({"code","message","result"})}. Uploads are PUT to /oss/<bucket>/<key> with the security
 * token this API handed out, and read back with GET.
 */
final class ImRestApi {
    private static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    private static final Map<String, Long> STS_TOKENS = new ConcurrentHashMap<>();

    private final ImState state;

    private ImRestApi(ImState state) {
        this.state = state;
    }

    static void register(HttpServer http, ImState state) {
        ImRestApi api = new ImRestApi(state);
        http.createContext("/api/user/", api::serve);
        http.createContext("/api/friend/", api::serve);
        http.createContext("/api/group/", api::serve);
        http.createContext("/api/conv/", api::serve);
        http.createContext("/api/im/", api::serve);
        http.createContext("/oss/", ImRestApi::object);
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            ImState.User user = state.byToken.get(String.valueOf(exchange.getRequestHeaders().getFirst("imtoken")));
            JsonObject body = ImServer.parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String data = ImState.str(body, "data");
            JsonObject request = data.isEmpty() ? new JsonObject() : ImServer.parse(ImServer.decrypt(data, ImServer.API_PARAM_SECRET));
            if (user == null) {
                answer.addProperty("code", 401);
                answer.addProperty("message", "imtoken invalid");
            } else {
                JsonElement result;
                synchronized (state) {
                    result = call(user, exchange.getRequestURI().getPath(), request);
                }
                if (result == null) {
                    answer.addProperty("code", 404);
                    answer.addProperty("message", "unknown call");
                } else {
                    answer.addProperty("code", 200);
                    answer.addProperty("message", "success");
                    answer.add("result", result);
                }
            }
        } catch (Refusal e) {
            answer.addProperty("code", e.code);
            answer.addProperty("message", "");
        } catch (RuntimeException e) {
            answer.addProperty("code", 400);
            answer.addProperty("message", String.valueOf(e.getMessage()));
        }
        JsonObject envelope = new JsonObject();
        envelope.addProperty("data", ImServer.encrypt(answer.toString(), ImServer.API_PARAM_SECRET));
        byte[] bytes = envelope.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The result of one call, or null for a call this stand-in does not serve. */
    private JsonElement call(ImState.User user, String path, JsonObject request) {
        switch (path) {
            case "/api/user/get/info": {
                JsonObject json = new JsonObject();
                json.addProperty("userId", user.id);
                json.addProperty("display_name", ImState.name(user));
                json.addProperty("avatar", user.avatar == null ? "" : user.avatar);
                json.addProperty("type", 0);
                json.addProperty("extra", user.extra);
                return json;
            }
            case "/api/user/search": {
                List<JsonObject> list = new ArrayList<>();
                String mobile = ImState.str(request, "mobile");
                for (ImState.User other : state.users.values()) {
                    if (mobile.equals(other.mobile)) {
                        JsonObject json = new JsonObject();
                        json.addProperty("userId", other.id);
                        json.addProperty("display_name", ImState.name(other));
                        json.addProperty("avatar", other.avatar == null ? "" : other.avatar);
                        json.addProperty("status", user.friends.containsKey(other.id) ? 0 : 3);
                        list.add(json);
                    }
                }
                return listOf(list);
            }
            case "/api/friend/list": {
                List<JsonObject> list = new ArrayList<>();
                for (String friendId : user.friends.keySet()) {
                    list.add(state.userInfo(user, friendId));
                }
                return listOf(list);
            }
            case "/api/friend/info":
                return state.userInfo(user, ImState.str(request, "friend_uid"));
            case "/api/friend/send/request": {
                ImState.User other = known(ImState.str(request, "friend_uid"));
                ImState.Friend already = user.friends.get(other.id);
                if (already != null && already.status != 3) {
                    throw new Refusal(YOU_ARE_FRIEND_NOW);
                }
                ImState.FriendRequest friendRequest = new ImState.FriendRequest();
                friendRequest.from = user.id;
                friendRequest.remark = ImState.str(request, "remark");
                other.requests.put(friendRequest.id, friendRequest);
                JsonObject notice = new JsonObject();
                notice.addProperty("num", other.requests.values().stream().filter(waiting -> waiting.status == 0).count());
                ImServer.pushOrKeep(other.id, "FRN", ImServer.ok(notice));
                return new JsonObject();
            }
            case "/api/friend/get/requestList": {
                List<JsonObject> list = new ArrayList<>();
                for (ImState.FriendRequest friendRequest : user.requests.values()) {
                    ImState.User from = state.users.get(friendRequest.from);
                    JsonObject json = new JsonObject();
                    json.addProperty("request_id", friendRequest.id);
                    json.addProperty("friend_uid", friendRequest.from);
                    json.addProperty("display_name", from == null ? friendRequest.from : ImState.name(from));
                    json.addProperty("avatar", from == null || from.avatar == null ? "" : from.avatar);
                    json.addProperty("remark", friendRequest.remark);
                    json.addProperty("status", friendRequest.status);
                    json.addProperty("request_time", friendRequest.time);
                    list.add(json);
                }
                return listOf(list);
            }
            case "/api/friend/agree/request": {
                ImState.FriendRequest friendRequest = user.requests.get(ImState.str(request, "request_id"));
                if (friendRequest == null) {
                    throw new IllegalArgumentException("no such request");
                }
                // 2: added (the new-friends list shows 0 pending, 1 waiting, 2 added, 3 expired)
                friendRequest.status = 2;
                state.befriend(user.id, friendRequest.from);
                ImServer.pushOrKeep(user.id, "UPUI", ImServer.ok(state.userInfo(user, friendRequest.from)));
                ImServer.pushOrKeep(friendRequest.from, "UPUI", ImServer.ok(state.userInfo(state.users.get(friendRequest.from), user.id)));
                return new JsonObject();
            }
            case "/api/friend/del/request":
                if (user.requests.remove(ImState.str(request, "request_id")) == null) {
                    throw new IllegalArgumentException("no such request");
                }
                return new JsonObject();
            case "/api/friend/delete": {
                String friendId = ImState.str(request, "friend_uid");
                user.friends.remove(friendId);
                ImState.User other = state.users.get(friendId);
                if (other != null) {
                    other.friends.remove(user.id);
                }
                return new JsonObject();
            }
            case "/api/friend/update/alias":
                friend(user, request).alias = ImState.str(request, "alias");
                return new JsonObject();
            case "/api/friend/update/extra":
                // the SDK sends the friend's local extension (ChatManager.modifyFriendExtra)
                if (request.has("localExt")) {
                    friend(user, request).localExt = ImState.str(request, "localExt");
                } else {
                    friend(user, request).extra = ImState.str(request, "extra");
                }
                return new JsonObject();
            case "/api/friend/block":
            case "/api/friend/unblock":
                friend(user, request).status = path.endsWith("/unblock") ? 0 : 2;
                return new JsonObject();
            case "/api/friend/blackList": {
                List<JsonObject> list = new ArrayList<>();
                for (Map.Entry<String, ImState.Friend> entry : user.friends.entrySet()) {
                    if (entry.getValue().status == 2) {
                        list.add(state.userInfo(user, entry.getKey()));
                    }
                }
                return listOf(list);
            }
            case "/api/group/modify/extra":
                managedBy(user, request).remoteExt = ImState.str(request, "localExt");
                return new JsonObject();
            case "/api/group/member/modify/extra":
                memberOf(user, request);
                return new JsonObject();
            case "/api/group/open/approve":
            case "/api/group/close/approve":
                managedBy(user, request).approve = path.contains("/open/") ? 1 : 0;
                return new JsonObject();
            case "/api/group/open/scan":
            case "/api/group/close/scan":
                managedBy(user, request).scan = path.contains("/open/") ? 1 : 0;
                return new JsonObject();
            case "/api/group/open/joinbyadmin":
            case "/api/group/close/joinbyadmin":
                managedBy(user, request).joinType = path.contains("/open/") ? 1 : 0;
                return new JsonObject();
            case "/api/group/apply/addmember": {
                ImState.Group group = state.groups.get(ImState.str(request, "gid"));
                if (group == null) {
                    throw new IllegalArgumentException("no such group");
                }
                ImState.Apply apply = new ImState.Apply();
                apply.gid = group.gid;
                apply.mid = user.id;
                apply.explain = ImState.str(request, "explain");
                apply.msgId = ImState.str(request, "msgId");
                state.applies.put(apply.id, apply);
                return new JsonObject();
            }
            case "/api/group/apply/list": {
                List<JsonObject> list = new ArrayList<>();
                for (ImState.Apply apply : state.applies.values()) {
                    ImState.Group group = state.groups.get(apply.gid);
                    Integer role = group == null ? null : group.members.get(user.id);
                    if (role != null && role > 0) {
                        list.add(state.applyJson(apply));
                    }
                }
                return listOf(list);
            }
            case "/api/group/apply/info": {
                for (ImState.Apply apply : state.applies.values()) {
                    if (apply.gid.equals(ImState.str(request, "gid")) && apply.mid.equals(user.id)) {
                        return state.applyJson(apply);
                    }
                }
                throw new IllegalArgumentException("no application");
            }
            case "/api/group/apply/approval/pass":
            case "/api/group/apply/approval/reject": {
                ImState.Apply apply = state.applies.get(ImState.str(request, "id"));
                if (apply == null) {
                    throw new IllegalArgumentException("no such application");
                }
                ImState.Group group = managedBy(user, request);
                apply.approver = user.id;
                if (path.endsWith("/pass")) {
                    apply.status = 1;
                    group.members.putIfAbsent(apply.mid, 0);
                } else {
                    apply.status = 2;
                    apply.rejectReason = ImState.str(request, "reject_reason");
                }
                return new JsonObject();
            }
            case "/api/group/apply/delete":
                if (state.applies.remove(ImState.str(request, "id")) == null && state.applies.remove(ImState.str(request, "request_id")) == null) {
                    throw new IllegalArgumentException("no such application");
                }
                return new JsonObject();
            case "/api/group/scan/addmember": {
                ImState.Group group = state.groups.get(ImState.str(request, "gid"));
                if (group == null || group.scan == 0) {
                    throw new IllegalArgumentException("this group cannot be joined by its code");
                }
                group.members.putIfAbsent(user.id, 0);
                return new JsonObject();
            }
            case "/api/group/argee/addmember": {
                ImState.Group group = managedBy(user, request);
                String mid = ImState.str(request, "mid");
                if (!state.users.containsKey(mid)) {
                    throw new IllegalArgumentException("unknown user " + mid);
                }
                group.members.putIfAbsent(mid, 0);
                return new JsonObject();
            }
            case "/api/conv/top":
            case "/api/conv/cancel/top":
                conv(user, request).isTop = path.endsWith("/cancel/top") ? 0 : 1;
                return new JsonObject();
            case "/api/conv/mute":
            case "/api/conv/cancel/mute":
                conv(user, request).muted = path.endsWith("/cancel/mute") ? 0 : 1;
                return new JsonObject();
            case "/api/conv/modify/extra":
                conv(user, request).remoteExt = ImState.str(request, "localExt");
                return new JsonObject();
            case "/api/group/create": {
                List<String> members = mids(request.get("members"));
                if (members.size() < 2) {
                    throw new IllegalArgumentException("a group needs two members besides the owner");
                }
                ImState.Group group = state.newGroup(user.id, ImState.str(request, "name"), ImState.str(request, "portrait"), members);
                return state.groupJson(group);
            }
            case "/api/group/info":
                return state.groupJson(memberOf(user, request));
            case "/api/group/member/mygrouplist": {
                List<JsonObject> list = new ArrayList<>();
                for (ImState.Group group : state.groups.values()) {
                    if (group.members.containsKey(user.id)) {
                        JsonObject json = state.groupJson(group);
                        JsonArray me = new JsonArray();
                        me.add(state.memberJson(group, user.id));
                        json.add("members", me);
                        list.add(json);
                    }
                }
                return listOf(list);
            }
            case "/api/group/member/list": {
                ImState.Group group = memberOf(user, request);
                int size = (int) ImState.num(request, "pagesize");
                int page = Math.max(1, (int) ImState.num(request, "page"));
                List<JsonObject> list = new ArrayList<>();
                int index = 0;
                for (String mid : group.members.keySet()) {
                    if (size <= 0 || (index >= (page - 1) * size && index < page * size)) {
                        list.add(state.memberJson(group, mid));
                    }
                    index++;
                }
                JsonObject json = listOf(list);
                json.addProperty("total", group.members.size());
                return json;
            }
            case "/api/group/notice": {
                ImState.Group group = memberOf(user, request);
                ImState.User by = group.noticeBy == null ? null : state.users.get(group.noticeBy);
                JsonObject json = new JsonObject();
                json.addProperty("content", group.notice);
                json.addProperty("alias", by == null ? "" : ImState.name(by));
                json.addProperty("avatar", by == null || by.avatar == null ? "" : by.avatar);
                json.addProperty("dt", group.noticeTime);
                return json;
            }
            case "/api/group/modify/notice": {
                ImState.Group group = managedBy(user, request);
                group.notice = ImState.str(request, "content");
                group.noticeBy = user.id;
                group.noticeTime = System.currentTimeMillis();
                return new JsonObject();
            }
            case "/api/group/modify/name":
                managedBy(user, request).name = ImState.str(request, "name");
                return new JsonObject();
            case "/api/group/modify/portrait":
                managedBy(user, request).portrait = ImState.str(request, "portrait");
                return new JsonObject();
            case "/api/group/modify/joinType":
                managedBy(user, request).joinType = (int) ImState.num(request, "join_type");
                return new JsonObject();
            case "/api/group/set/mute":
            case "/api/group/cancel/mute":
                managedBy(user, request).mute = path.endsWith("/cancel/mute") ? 0 : 1;
                return new JsonObject();
            case "/api/group/member/modify/alias":
                memberOf(user, request).aliases.put(user.id, ImState.str(request, "alias"));
                return new JsonObject();
            case "/api/group/addmember": {
                ImState.Group group = memberOf(user, request);
                for (String mid : mids(request.get("members"))) {
                    if (state.users.containsKey(mid)) {
                        group.members.putIfAbsent(mid, 0);
                    }
                }
                return new JsonObject();
            }
            case "/api/group/member/kickoff": {
                ImState.Group group = managedBy(user, request);
                for (String mid : mids(request.get("mids"))) {
                    if (!mid.equals(group.owner)) {
                        group.members.remove(mid);
                    }
                }
                return new JsonObject();
            }
            case "/api/group/member/quit": {
                ImState.Group group = memberOf(user, request);
                if (user.id.equals(group.owner)) {
                    throw new IllegalArgumentException("the owner dismisses the group instead");
                }
                group.members.remove(user.id);
                return new JsonObject();
            }
            case "/api/group/dismiss": {
                ImState.Group group = memberOf(user, request);
                if (!user.id.equals(group.owner)) {
                    throw new IllegalArgumentException("only the owner dismisses a group");
                }
                state.groups.remove(group.gid);
                return new JsonObject();
            }
            case "/api/group/transfer/owner": {
                ImState.Group group = memberOf(user, request);
                String mid = ImState.str(request, "mid");
                if (!user.id.equals(group.owner) || !group.members.containsKey(mid)) {
                    throw new IllegalArgumentException("cannot transfer the group");
                }
                group.members.put(user.id, 0);
                group.members.put(mid, 2);
                group.owner = mid;
                return new JsonObject();
            }
            case "/api/group/set/manage":
            case "/api/group/cancel/manage": {
                ImState.Group group = memberOf(user, request);
                if (!user.id.equals(group.owner)) {
                    throw new IllegalArgumentException("only the owner names managers");
                }
                boolean set = path.endsWith("/set/manage");
                List<String> targets = set ? mids(request.get("mids")) : java.util.Collections.singletonList(ImState.str(request, "mid"));
                for (String mid : targets) {
                    if (group.members.containsKey(mid) && !mid.equals(group.owner)) {
                        group.members.put(mid, set ? 1 : 0);
                    }
                }
                return new JsonObject();
            }
            case "/api/im/oss/getStStoken":
                return uploadToken(user.id);
            default:
                return null;
        }
    }

    /**
     * Temporary credentials for the object store, valid an hour, and the address uploads go to
     * (also handed out by the app backend's upload-token calls, through ImServer.issueUploadToken).
     */
    static JsonObject uploadToken(String userId) {
        String securityToken = UUID.randomUUID().toString();
        long expiration = System.currentTimeMillis() / 1000 + 3600;
        STS_TOKENS.put(securityToken, expiration);
        JsonObject credentials = new JsonObject();
        credentials.addProperty("accessKeyId", "local-" + userId);
        credentials.addProperty("accessKeySecret", UUID.randomUUID().toString());
        credentials.addProperty("securityToken", securityToken);
        JsonObject json = new JsonObject();
        json.add("credentials", credentials);
        json.addProperty("expiration", expiration);
        json.addProperty("upload_url", "http://127.0.0.1:" + com.velsanor.server.LocalServers.HTTP_PORT + "/oss/" + OSS_BUCKET);
        return json;
    }

    /** Bucket the media of the app is stored in (the app's chatAppIdCopy setting). */
    static final String OSS_BUCKET = System.getProperty("local.oss.bucket", "im-media");

    /** Result code of a friend request to someone who is a friend already (the app's YOU_ARE_FRIEND_NOW). */
    static final int YOU_ARE_FRIEND_NOW = 400006;

    /** A call refused with a result code the app has its own message for. */
    private static final class Refusal extends RuntimeException {
        final int code;

        Refusal(int code) {
            super(String.valueOf(code));
            this.code = code;
        }
    }

    private ImState.Group memberOf(ImState.User user, JsonObject request) {
        ImState.Group group = state.groups.get(ImState.str(request, "gid"));
        if (group == null || !group.members.containsKey(user.id)) {
            throw new IllegalArgumentException("not in this group");
        }
        return group;
    }

    private ImState.Group managedBy(ImState.User user, JsonObject request) {
        ImState.Group group = memberOf(user, request);
        if (group.members.get(user.id) == 0) {
            throw new IllegalArgumentException("only the owner or a manager may do this");
        }
        return group;
    }

    /** Member ids given as ["id", …] or [{"mid": "id"}, …]. */
    private static List<String> mids(JsonElement element) {
        List<String> list = new ArrayList<>();
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(item.isJsonObject() ? ImState.str(item.getAsJsonObject(), "mid") : item.getAsString());
            }
        }
        return list;
    }

    private ImState.User known(String id) {
        ImState.User other = state.users.get(id);
        if (other == null) {
            throw new IllegalArgumentException("unknown user " + id);
        }
        return other;
    }

    private static ImState.Friend friend(ImState.User user, JsonObject request) {
        ImState.Friend friend = user.friends.get(ImState.str(request, "friend_uid"));
        if (friend == null) {
            throw new IllegalArgumentException("not a friend");
        }
        return friend;
    }

    private static ImState.Conv conv(ImState.User user, JsonObject request) {
        return user.convs.computeIfAbsent(ImState.str(request, "target"), k -> new ImState.Conv());
    }

    private static JsonObject listOf(List<JsonObject> items) {
        JsonObject json = new JsonObject();
        json.add("list", ImServer.array(items));
        return json;
    }

    private static void object(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath();
        int status;
        byte[] answer = new byte[0];
        if ("PUT".equals(exchange.getRequestMethod())) {
            // Only the security token is checked before a PUT is stored. The access key id, the
            // access key secret and any request signature are never looked at, and the secret
            // handed out in uploadToken is not even kept. A real object store instead rejects a
            // request whose signature does not match the temporary credentials it issued.
            Long expiration = STS_TOKENS.get(String.valueOf(exchange.getRequestHeaders().getFirst("x-oss-security-token")));
            if (expiration == null || expiration < System.currentTimeMillis() / 1000) {
                status = 403;
                answer = "InvalidSecurityToken".getBytes(StandardCharsets.UTF_8);
            } else {
                OBJECTS.put(key, read(exchange.getRequestBody()));
                // The ETag here is the hex form of Arrays.hashCode over the stored bytes. A real
                // object store gives an MD5-based ETag for a simple upload, so this value will not
                // match a digest the client computes itself.
                exchange.getResponseHeaders().set("ETag", Integer.toHexString(java.util.Arrays.hashCode(OBJECTS.get(key))));
                status = 200;
            }
        } else {
            byte[] stored = OBJECTS.get(key);
            status = stored == null ? 404 : 200;
            answer = stored == null ? answer : stored;
        }
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        if (answer.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        }
        exchange.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
