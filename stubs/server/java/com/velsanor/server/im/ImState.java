package com.velsanor.server.im;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What the IM server stand-in knows, in memory: accounts, friendships, groups, messages and each user's
 * conversations; and the MQTT commands that read and change it.
 */
final class ImState {
    private static final long EPOCH = 1577836800000L;
    private static final String RECALLED = "{\"code\": 80,\"message\":\"消息被撤回\"}";

    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, User> byToken = new ConcurrentHashMap<>();
    final Map<String, Group> groups = new ConcurrentHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final AtomicLong lastId = new AtomicLong();
    /** Per device (MQTT client id): the ids of the messages MP and MPOFF have handed it. */
    private final Map<String, Set<Long>> handed = new ConcurrentHashMap<>();

    static final class User {
        final String id;
        String displayName;
        String avatar;
        String mobile;
        String extra = "";
        final String password = UUID.randomUUID().toString();
        String connectInfo;
        final Map<String, Friend> friends = new ConcurrentHashMap<>();
        final Map<String, Conv> convs = new ConcurrentHashMap<>();
        final Map<String, FriendRequest> requests = new LinkedHashMap<>();

        User(String id) {
            this.id = id;
        }
    }

    static final class Friend {
        String alias;
        int status;
        String extra = "";
        String localExt = "";
    }

    static final class FriendRequest {
        final String id = UUID.randomUUID().toString();
        String from;
        String remark;
        int status;
        long time = System.currentTimeMillis();
    }

    static final class Conv {
        int unread;
        int isTop;
        int muted;
        String remoteExt = "";
        Message last;
        boolean mentioned;
    }

    static final class Group {
        String gid;
        String name;
        String portrait = "";
        String owner;
        String notice = "";
        String noticeBy;
        long noticeTime;
        int mute;
        int joinType;
        int approve;
        int scan;
        int historyMessage = 1;
        String remoteExt = "";
        final long createTime = System.currentTimeMillis();
        /** member id → type: 0 member, 1 manager, 2 owner */
        final Map<String, Integer> members = new LinkedHashMap<>();
        final Map<String, String> aliases = new LinkedHashMap<>();
    }

    JsonObject groupJson(Group group) {
        JsonObject json = new JsonObject();
        json.addProperty("gid", group.gid);
        json.addProperty("name", group.name);
        json.addProperty("portrait", group.portrait);
        json.addProperty("owner", group.owner);
        json.addProperty("mute", group.mute);
        json.addProperty("join_type", group.joinType);
        json.addProperty("approve", group.approve);
        json.addProperty("scan", group.scan);
        json.addProperty("history_message", group.historyMessage);
        json.addProperty("member_count", group.members.size());
        json.addProperty("member_total", group.members.size());
        json.addProperty("status", 0);
        json.addProperty("create_dt", group.createTime);
        json.addProperty("localExt", "");
        json.addProperty("remoteExt", group.remoteExt);
        return json;
    }

    Group newGroup(String owner, String name, String portrait, List<String> members) {
        Group group = new Group();
        group.gid = "g" + nextId();
        group.name = name;
        group.portrait = portrait == null ? "" : portrait;
        group.owner = owner;
        group.members.put(owner, 2);
        for (String mid : members) {
            if (users.containsKey(mid)) {
                group.members.putIfAbsent(mid, 0);
            }
        }
        groups.put(group.gid, group);
        return group;
    }

    /** A user's application to join a group; status 0 waiting, 1 passed, 2 rejected. */
    static final class Apply {
        final String id = UUID.randomUUID().toString();
        String gid;
        String mid;
        String explain;
        String msgId;
        String approver = "";
        String rejectReason = "";
        int status;
        final long time = System.currentTimeMillis();
    }

    final Map<String, Apply> applies = new LinkedHashMap<>();

    JsonObject applyJson(Apply apply) {
        Group group = groups.get(apply.gid);
        User applicant = users.get(apply.mid);
        JsonObject json = new JsonObject();
        json.addProperty("id", apply.id);
        json.addProperty("gid", apply.gid);
        json.addProperty("group_name", group == null ? "" : group.name);
        json.addProperty("portrait", group == null ? "" : group.portrait);
        json.addProperty("mid", apply.mid);
        json.addProperty("display_name", applicant == null ? apply.mid : name(applicant));
        json.addProperty("avatar", applicant == null || applicant.avatar == null ? "" : applicant.avatar);
        json.addProperty("explain", apply.explain);
        json.addProperty("msgId", apply.msgId);
        json.addProperty("approver", apply.approver);
        json.addProperty("reject_reason", apply.rejectReason);
        json.addProperty("status", apply.status);
        json.addProperty("manage", apply.status == 0 ? 0 : 1);
        json.addProperty("apply_time", apply.time);
        json.addProperty("remoteExt", "");
        return json;
    }

    static final class Message {
        long messageId;
        long seq;
        String from;
        String target;
        int convType;
        int contentType;
        String content;
        JsonArray mentionedTarget;
        long sendTime;
    }

    synchronized User user(String id, String displayName, String avatar, String mobile) {
        User user = users.computeIfAbsent(id, User::new);
        if (displayName != null) {
            user.displayName = displayName;
        }
        if (avatar != null) {
            user.avatar = avatar;
        }
        if (mobile != null) {
            user.mobile = mobile;
        }
        return user;
    }

    synchronized void befriend(String a, String b) {
        User ua = users.get(a);
        User ub = users.get(b);
        if (ua == null || ub == null) {
            throw new IllegalArgumentException("unknown user");
        }
        ua.friends.computeIfAbsent(b, k -> new Friend()).alias = name(ub);
        ub.friends.computeIfAbsent(a, k -> new Friend()).alias = name(ua);
        ua.friends.get(b).status = 0;
        ub.friends.get(a).status = 0;
    }

    static String name(User user) {
        return user.displayName == null ? user.id : user.displayName;
    }

    private long nextId() {
        long candidate = (System.currentTimeMillis() - EPOCH) << 22;
        return lastId.updateAndGet(last -> Math.max(last + 1, candidate));
    }

    /** Carries out one command a user published; returns the answer for the same topic, or null. */
    synchronized String handle(User user, String device, String topic, String body) {
        JsonObject request = ImServer.parse(body);
        switch (topic) {
            case "MS":
                send(user, request);
                return null;
            case "MP":
            case "MPOFF":
                return ImServer.ok(once(device, topic.equals("MP"), history(user, str(request, "target"), num(request, "messageId"), true, (int) num(request, "pagesize"))));
            case "MPH":
                return ImServer.ok(history(user, str(request, "target"), num(request, "messageId"), false, (int) num(request, "pagesize")));
            case "CFM": {
                Conv conv = user.convs.get(str(request, "target"));
                if (conv != null) {
                    conv.unread = 0;
                    conv.mentioned = false;
                }
                return null;
            }
            case "MRMC":
                return ImServer.ok(unreadConvs(user));
            case "UPUI":
                return ImServer.ok(userInfo(user, str(request, "friend_uid")));
            case "GPGMI":
                return ImServer.ok(members(request));
            case "RCM":
                recall(user, request);
                return null;
            case "NS":
                notifySilently(user, request);
                return null;
            default:
                return null;
        }
    }

    private void send(User sender, JsonObject request) {
        JsonObject conv = request.getAsJsonObject("conv");
        JsonObject payload = request.getAsJsonObject("payload");
        Message message = new Message();
        message.messageId = nextId();
        message.seq = payload.get("seq").getAsLong();
        message.from = sender.id;
        message.target = conv.get("target").getAsString();
        message.convType = conv.get("type").getAsInt();
        message.contentType = payload.get("type").getAsInt();
        JsonElement content = payload.get("content");
        message.content = content.isJsonPrimitive() ? content.getAsString() : content.toString();
        message.mentionedTarget = payload.has("mentionedTarget") ? payload.getAsJsonArray("mentionedTarget") : null;
        message.sendTime = System.currentTimeMillis();
        messages.add(message);
        List<String> recipients = new ArrayList<>();
        if (message.convType == 1) {
            Group group = groups.get(message.target);
            if (group == null || !group.members.containsKey(sender.id)) {
                return;
            }
            recipients.addAll(group.members.keySet());
        } else {
            recipients.add(message.target);
            if (!message.target.equals(sender.id)) {
                recipients.add(sender.id);
            }
        }
        for (String recipientId : recipients) {
            User recipient = users.get(recipientId);
            if (recipient == null) {
                continue;
            }
            String convId = convIdFor(recipientId, message);
            Conv state = recipient.convs.computeIfAbsent(convId, k -> new Conv());
            state.last = message;
            boolean incoming = !recipientId.equals(sender.id);
            boolean mentioned = incoming && mentions(message, recipientId);
            if (incoming) {
                state.unread++;
                state.mentioned |= mentioned;
            }
            JsonObject arrived = convJson(convId, state, message, recipientId);
            arrived.addProperty("unread_num", incoming ? 1 : 0);
            arrived.addProperty("mentioned", mentioned ? 1 : 0);
            ImServer.push(recipientId, "MR", ImServer.ok(arrived));
        }
    }

    private static boolean mentions(Message message, String userId) {
        if (message.mentionedTarget == null) {
            return false;
        }
        for (JsonElement id : message.mentionedTarget) {
            if (id.getAsString().equals(userId) || id.getAsString().equals("ALL")) {
                return true;
            }
        }
        return false;
    }

    private static String convIdFor(String userId, Message message) {
        if (message.convType == 1) {
            return message.target;
        }
        return message.from.equals(userId) ? message.target : message.from;
    }

    private JsonObject convJson(String convId, Conv state, Message message, String userId) {
        JsonObject json = new JsonObject();
        json.addProperty("convId", convId);
        json.addProperty("convType", message.convType);
        json.addProperty("direction", message.from.equals(userId) ? 1 : 0);
        json.addProperty("contentType", message.contentType);
        json.addProperty("messageId", message.messageId);
        json.addProperty("sendTime", message.sendTime);
        json.addProperty("pushContent", pushContent(message));
        json.addProperty("isTop", state.isTop);
        json.addProperty("muted", state.muted);
        json.addProperty("localExt", "");
        json.addProperty("remoteExt", state.remoteExt);
        return json;
    }

    private static String pushContent(Message message) {
        switch (message.contentType) {
            case 0:
            case 1:
                return message.content;
            case 2:
                return "[语音]";
            case 3:
                return "[图片]";
            case 4:
                return "[位置]";
            case 5:
                return "[文件]";
            case 6:
                return "[视频]";
            default:
                return "[消息]";
        }
    }

    /** Messages of one of the user's conversations up to (or, for older pages, before) an id, newest first. */
    private JsonArray history(User user, String convId, long anchor, boolean inclusive, int size) {
        List<JsonObject> page = new ArrayList<>();
        int limit = size <= 0 ? 20 : size;
        for (int i = messages.size() - 1; i >= 0 && page.size() < limit; i--) {
            Message message = messages.get(i);
            if (!belongs(user, convId, message)) {
                continue;
            }
            if (anchor > 0 && (inclusive ? message.messageId > anchor : message.messageId >= anchor)) {
                continue;
            }
            page.add(messageJson(message, user.id));
        }
        return ImServer.array(page);
    }

    /** Notes a page's messages as handed to the device; MP leaves out those it had before (MPOFF hands the page whole). */
    private JsonArray once(String device, boolean mp, JsonArray page) {
        Set<Long> seen = handed.computeIfAbsent(device, k -> ConcurrentHashMap.newKeySet());
        JsonArray fresh = new JsonArray();
        for (JsonElement message : page) {
            if (seen.add(message.getAsJsonObject().get("messageId").getAsLong()) || !mp) {
                fresh.add(message);
            }
        }
        return fresh;
    }

    private boolean belongs(User user, String convId, Message message) {
        if (message.convType == 1) {
            Group group = groups.get(message.target);
            return message.target.equals(convId) && group != null && group.members.containsKey(user.id);
        }
        return (message.from.equals(user.id) && message.target.equals(convId))
                || (message.target.equals(user.id) && message.from.equals(convId));
    }

    private JsonObject messageJson(Message message, String userId) {
        User from = users.get(message.from);
        JsonObject json = new JsonObject();
        json.addProperty("messageId", message.messageId);
        json.addProperty("msgId", message.messageId);
        json.addProperty("seq", message.seq);
        json.addProperty("direction", message.from.equals(userId) ? 1 : 0);
        json.addProperty("from", message.from);
        json.addProperty("target", message.target);
        json.addProperty("alias", from == null ? message.from : name(from));
        json.addProperty("avatar", from == null || from.avatar == null ? "" : from.avatar);
        json.addProperty("convType", message.convType);
        json.addProperty("content", message.content);
        json.addProperty("contentType", message.contentType);
        if (message.mentionedTarget != null) {
            json.add("mentionedTarget", message.mentionedTarget);
        }
        json.addProperty("send_status", 1);
        json.addProperty("sendTime", message.sendTime);
        return json;
    }

    private JsonArray unreadConvs(User user) {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<String, Conv> entry : user.convs.entrySet()) {
            Conv state = entry.getValue();
            if (state.unread == 0 || state.last == null) {
                continue;
            }
            JsonObject json = convJson(entry.getKey(), state, state.last, user.id);
            json.addProperty("unread_num", state.unread);
            json.addProperty("mentioned", state.mentioned ? 1 : 0);
            list.add(json);
        }
        return ImServer.array(list);
    }

    JsonObject userInfo(User asker, String uid) {
        User other = users.get(uid);
        Friend friend = asker.friends.get(uid);
        JsonObject json = new JsonObject();
        json.addProperty("friend_uid", uid);
        json.addProperty("display_name", other == null ? uid : name(other));
        json.addProperty("alias", friend != null && friend.alias != null ? friend.alias : (other == null ? uid : name(other)));
        json.addProperty("avatar", other == null || other.avatar == null ? "" : other.avatar);
        json.addProperty("status", uid.equals(asker.id) ? 4 : friend != null ? friend.status : 3);
        json.addProperty("type", 0);
        json.addProperty("user_status", 0);
        json.addProperty("localExt", friend == null ? "" : friend.localExt);
        json.addProperty("remoteExt", friend == null ? "" : friend.extra);
        return json;
    }

    JsonObject memberJson(Group group, String mid) {
        User member = users.get(mid);
        JsonObject json = new JsonObject();
        json.addProperty("mid", mid);
        json.addProperty("alias", group.aliases.containsKey(mid) ? group.aliases.get(mid) : member == null ? mid : name(member));
        json.addProperty("avatar", member == null || member.avatar == null ? "" : member.avatar);
        json.addProperty("status", 0);
        json.addProperty("type", group.members.get(mid));
        json.addProperty("user_status", 0);
        json.addProperty("localExt", "");
        json.addProperty("remoteExt", "");
        return json;
    }

    private JsonObject members(JsonObject request) {
        String gid = str(request, "gid");
        Group group = groups.get(gid);
        List<JsonObject> list = new ArrayList<>();
        if (group != null) {
            for (String mid : ImServer.strings(request.get("mids"))) {
                if (group.members.containsKey(mid)) {
                    list.add(memberJson(group, mid));
                }
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("gid", gid);
        json.add("list", ImServer.array(list));
        return json;
    }

    private void recall(User user, JsonObject request) {
        long msgId = num(request, "msgId");
        for (Message message : messages) {
            if (message.messageId == msgId && message.from.equals(user.id)) {
                message.contentType = 0;
                message.content = RECALLED;
                JsonObject notice = new JsonObject();
                notice.addProperty("target", message.target);
                notice.addProperty("from", message.from);
                notice.addProperty("msgId", msgId);
                List<String> concerned = new ArrayList<>();
                if (message.convType == 1 && groups.containsKey(message.target)) {
                    concerned.addAll(groups.get(message.target).members.keySet());
                } else {
                    concerned.add(message.target);
                    concerned.add(message.from);
                }
                for (String id : concerned) {
                    ImServer.push(id, "RCN", ImServer.ok(notice));
                }
                return;
            }
        }
    }

    private void notifySilently(User sender, JsonObject request) {
        JsonObject notice = new JsonObject();
        notice.addProperty("seq", nextId());
        notice.addProperty("senderId", sender.id);
        notice.addProperty("targetId", str(request, "targetId"));
        notice.addProperty("notificationContent", str(request, "notificationContent"));
        notice.addProperty("pushContent", str(request, "pushContent"));
        notice.addProperty("notificationTime", System.currentTimeMillis());
        notice.addProperty("sendToOnlineUsersOnly", (int) num(request, "sendToOnlineUsersOnly"));
        ImServer.push(str(request, "targetId"), "NS", ImServer.ok(notice));
    }

    static String str(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static long num(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? 0 : value.getAsLong();
    }
}
