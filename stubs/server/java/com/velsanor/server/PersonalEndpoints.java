package com.velsanor.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The personal side of the app's backend: favourites (kept from a chat message, listed a page at a
 * time with the storage they use, deleted), a user's account number and state (TribeApi's user-state
 * query; a cancelled account answers status 4), the account number set once, the notice switches,
 * feedback, upload credentials for the avatar, the area list of the profile's picker, the phone change (SMS
 * code to the new number, then the face check the change is confirmed by) and cancelling an account
 * with the SMS code sent to its phone, after which it can no longer log in.
 */
public final class PersonalEndpoints {

    /** Favourites are listed this many to a page (the list screen asks for the next page after a full one). */
    static final int PAGE_SIZE = 20;
    /** Storage of each user's favourites, in bytes. */
    static final long QUOTA = 100L * 1024 * 1024;

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger NEXT_FAVORITE_ID = new AtomicInteger(1);
    private static final Map<String, List<Favorite>> FAVORITES = new ConcurrentHashMap<>();
    private static final Map<String, String> CX_NOS = new ConcurrentHashMap<>();
    private static final Map<String, Accounts.User> CANCELLED = new ConcurrentHashMap<>();
    private static final Map<String, String[]> PHONE_CHANGES = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> NOTICE_SWITCHES = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> FEEDBACK = Collections.synchronizedList(new ArrayList<>());

    private static final String AREAS = "["
            + "{\"name\":\"北京市\",\"city\":[{\"name\":\"北京市\"}]},"
            + "{\"name\":\"上海市\",\"city\":[{\"name\":\"上海市\"}]},"
            + "{\"name\":\"广东省\",\"city\":[{\"name\":\"广州市\"},{\"name\":\"深圳市\"},{\"name\":\"珠海市\"}]},"
            + "{\"name\":\"浙江省\",\"city\":[{\"name\":\"杭州市\"},{\"name\":\"宁波市\"},{\"name\":\"温州市\"}]},"
            + "{\"name\":\"四川省\",\"city\":[{\"name\":\"成都市\"},{\"name\":\"绵阳市\"}]}"
            + "]";

    private PersonalEndpoints() {
    }

    /** A kept message: type 1 text, 2 image, 3 file, 4 video. */
    static final class Favorite {
        int id;
        int type;
        String content;
        String filename;
        long filesize;
        String fileurl;
        String thumbnail;
        String msgid;
        String sessionid;
        int sessiontype;
        String source;
        long createtime;
        transient String fileHash;
    }

    public static void register(HttpServer http) {
        Backend.route(http, "favorite/favoriteMessage", call -> {
            Accounts.User user = call.user();
            Favorite favorite = new Favorite();
            favorite.content = call.get("content");
            favorite.filename = call.get("filename");
            favorite.fileurl = call.get("fileurl");
            if (isEmpty(favorite.content) && isEmpty(favorite.fileurl)) {
                throw Backend.fail("400", "参数错误：content");
            }
            favorite.type = isEmpty(call.get("type")) ? typeOf(favorite) : intParam(call, "type");
            favorite.filesize = isEmpty(call.get("filesize")) ? 0 : longParam(call, "filesize");
            favorite.thumbnail = call.get("thumbnail");
            favorite.msgid = call.get("msgid");
            favorite.sessionid = call.get("sessionid");
            favorite.sessiontype = isEmpty(call.get("sessiontype")) ? 0 : intParam(call, "sessiontype");
            favorite.source = isEmpty(call.get("source")) ? user.name : call.get("source");
            favorite.fileHash = call.get("file_hash");
            List<Favorite> mine = favorites(user);
            synchronized (mine) {
                if (used(mine) + favorite.filesize > QUOTA) {
                    throw Backend.fail("10020", "收藏空间已满");
                }
                favorite.id = NEXT_FAVORITE_ID.getAndIncrement();
                favorite.createtime = System.currentTimeMillis();
                mine.add(0, favorite);
            }
            return null;
        });
        Backend.route(http, "favorite/favoritesList", call -> {
            List<Favorite> mine = favorites(call.user());
            int page = isEmpty(call.get("page")) ? 1 : intParam(call, "page");
            if (page < 1) {
                throw Backend.fail("400", "参数错误：page");
            }
            Map<String, Object> quota = new LinkedHashMap<>();
            Map<String, Object> data = new LinkedHashMap<>();
            synchronized (mine) {
                int from = Math.min((page - 1) * PAGE_SIZE, mine.size());
                quota.put("total", QUOTA);
                quota.put("used", used(mine));
                data.put("quota", quota);
                data.put("collects", new ArrayList<>(mine.subList(from, Math.min(from + PAGE_SIZE, mine.size()))));
            }
            return data;
        });
        Backend.route(http, "favorite/deleteFavorite", call -> {
            List<Favorite> mine = favorites(call.user());
            Set<Integer> ids = new HashSet<>();
            for (String id : call.require("id").split(",")) {
                if (!id.trim().isEmpty()) {
                    try {
                        ids.add(Integer.valueOf(id.trim()));
                    } catch (NumberFormatException e) {
                        throw Backend.fail("400", "参数错误：id");
                    }
                }
            }
            synchronized (mine) {
                if (!mine.removeIf(favorite -> ids.contains(favorite.id))) {
                    throw Backend.fail("10021", "收藏不存在");
                }
            }
            return null;
        });
        Backend.route(http, "user/userOtherStateQuery", PersonalEndpoints::userState);
        Backend.route(http, "user/userOtherStateLoad", PersonalEndpoints::userState);
        Backend.route(http, "cx/setCxNo", call -> {
            Accounts.User user = call.user();
            String cxNo = call.require("cx_no");
            if (!cxNo.matches("[A-Za-z][A-Za-z0-9_-]{5,19}")) {
                throw Backend.fail("10011", "城信号须以字母开头，6-20位字母、数字、下划线或减号");
            }
            synchronized (CX_NOS) {
                if (CX_NOS.containsKey(user.accid)) {
                    throw Backend.fail("10012", "城信号只能设置一次");
                }
                if (CX_NOS.containsValue(cxNo) || Accounts.byAccid(cxNo) != null) {
                    throw Backend.fail("10013", "该城信号已被使用");
                }
                CX_NOS.put(user.accid, cxNo);
            }
            return null;
        });
        // the personal tab reports the ad channel the app came from and gets the user's open id on it
        Backend.route(http, "cx/saveChannelInfo", call -> {
            Accounts.User user = call.user();
            Map<String, Object> channelUser = new LinkedHashMap<>();
            channelUser.put("openid", sha1(call.require("channel") + "|" + user.accid));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user", channelUser);
            return data;
        });
        Backend.route(http, "cx/setNotify", call -> {
            Accounts.User user = call.user();
            Map<String, String> switches = NOTICE_SWITCHES.computeIfAbsent(user.accid, k -> new ConcurrentHashMap<>());
            for (String key : new String[]{"like_notify", "comment_notify"}) {
                String value = call.get(key);
                if (value != null) {
                    if (!value.equals("0") && !value.equals("1")) {
                        throw Backend.fail("400", "参数错误：" + key);
                    }
                    switches.put(key, value);
                }
            }
            return null;
        });
        Backend.route(http, "user/typedFeedback", call -> {
            Accounts.User user = call.user();
            String type = call.require("type");
            if (!type.matches("[1-3]")) {
                throw Backend.fail("400", "参数错误：type");
            }
            String content = call.require("content");
            if (content.length() > 500) {
                throw Backend.fail("10030", "反馈内容不能超过500字");
            }
            Map<String, String> feedback = new LinkedHashMap<>();
            feedback.put("accid", user.accid);
            feedback.put("type", type);
            feedback.put("content", content);
            FEEDBACK.add(feedback);
            return null;
        });
        Backend.route(http, "user/ossToken", call -> GSON.fromJson(
                com.velsanor.server.im.ImServer.issueUploadToken(call.user().accid), Map.class));
        // the area list is a plain JSON file of the web server, not an answer of the backend
        http.createContext("/data/area.json", exchange -> {
            byte[] bytes = AREAS.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });

        // changing the phone number: a real-name user asks for it, proves the new number with the SMS
        // code sent to it (AccountEndpoints' cx/sendSmsCode, busitype 6) and gets the face check's
        // parameters; the face check's token then confirms the change
        Backend.route(http, "user/queryStatus", call -> {
            if (!"1".equals(call.user().isAuthUser)) {
                throw Backend.fail("20002", "您还未实名认证，暂时无法更换手机号");
            }
            return null;
        });
        Backend.route(http, "user/sendVerifyMessage", call -> {
            Accounts.User user = call.user();
            String phone = call.require("phone");
            if (!phone.matches("1\\d{10}")) {
                throw Backend.fail("10006", "手机号格式不正确");
            }
            if (!call.require("message").equals(AccountEndpoints.lastSmsCode(phone))) {
                throw Backend.fail("10003", "验证码错误");
            }
            if (Accounts.byPhone(phone) != null) {
                throw Backend.fail("9081", "该手机号已注册");
            }
            String faceId = randomHex(16);
            String nonce = randomHex(16);
            PHONE_CHANGES.put(faceId, new String[]{user.accid, phone});
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("faceId", faceId);
            data.put("tradeno", "cp" + System.currentTimeMillis());
            data.put("wbappId", "local-face");
            data.put("version", "1.0.0");
            data.put("nonce", nonce);
            data.put("userId", user.accid);
            data.put("sign", sha1(faceId + nonce + user.accid));
            return data;
        });
        Backend.route(http, "user/verifyFace", call -> {
            Accounts.User user = call.user();
            if (!"1".equals(call.require("facetype"))) {
                throw Backend.fail("400", "参数错误：facetype");
            }
            String[] change = PHONE_CHANGES.get(call.require("verifytoken"));
            if (change == null || !change[0].equals(user.accid)) {
                throw Backend.fail("10004", "验证已失效，请重新获取验证码");
            }
            if (!Accounts.changePhone(user, change[1])) {
                throw Backend.fail("9081", "该手机号已注册");
            }
            PHONE_CHANGES.remove(call.get("verifytoken"));
            return null;
        });

        // cancelling the account: the code sent to the account's phone (busitype 12) authorises it
        Backend.route(http, "user/verifyCode", call -> {
            Accounts.User user = call.user();
            if (!call.require("code").equals(AccountEndpoints.lastSmsCode(user.phone))) {
                throw Backend.fail("10003", "验证码错误");
            }
            CANCELLED.put(user.accid, user);
            Accounts.remove(user);
            return null;
        });
    }

    /** A user's account number, whether the account is a virtual one, and its status (1 in use, 4 cancelled). */
    private static Object userState(Backend.Call call) throws Backend.Failure {
        call.user();
        String faccid = call.require("faccid");
        Accounts.User other = Accounts.byAccid(faccid);
        boolean cancelled = other == null && CANCELLED.containsKey(faccid);
        if (other == null && !cancelled) {
            throw Backend.fail("10001", "账号不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cx_no", CX_NOS.getOrDefault(faccid, faccid));
        data.put("is_virtual", 0);
        data.put("status", cancelled ? 4 : 1);
        return data;
    }

    private static List<Favorite> favorites(Accounts.User user) {
        return FAVORITES.computeIfAbsent(user.accid, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    private static long used(List<Favorite> favorites) {
        long used = 0;
        for (Favorite favorite : favorites) {
            used += favorite.filesize;
        }
        return used;
    }

    /** The type of a favourite sent without one: text, or by the file's extension image, video or file. */
    private static int typeOf(Favorite favorite) {
        if (isEmpty(favorite.fileurl)) {
            return 1;
        }
        String name = (isEmpty(favorite.filename) ? favorite.fileurl : favorite.filename).toLowerCase(Locale.ROOT);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (extension) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return 2;
            case "mp4":
            case "3gp":
            case "mov":
                return 4;
            default:
                return 3;
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static int intParam(Backend.Call call, String name) throws Backend.Failure {
        try {
            return Integer.parseInt(call.require(name));
        } catch (NumberFormatException e) {
            throw Backend.fail("400", "参数错误：" + name);
        }
    }

    private static long longParam(Backend.Call call, String name) throws Backend.Failure {
        try {
            return Long.parseLong(call.require(name));
        } catch (NumberFormatException e) {
            throw Backend.fail("400", "参数错误：" + name);
        }
    }

    private static String randomHex(int bytes) {
        byte[] random = new byte[bytes];
        RANDOM.nextBytes(random);
        return hex(random);
    }

    private static String sha1(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
