package com.velsanor.server;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

/**
 * The local backend's users, in memory: the account endpoints create them and log them in; every
 * part's endpoints find the caller through {@link #byToken} (or {@link Backend.Call#user()}).
 */
public final class Accounts {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(10001);
    private static final Map<String, User> BY_PHONE = new ConcurrentHashMap<>();
    private static final Map<String, User> BY_ACCID = new ConcurrentHashMap<>();

    /**
     * Makes the IM token handed out at login ("im_token"): the IM server sets its own (its connectInfo of
     * the account) when it starts; else a random string.
     */
    public static volatile Function<User, String> imTokenIssuer = user -> randomToken();

    private Accounts() {
    }

    public static final class User {
        public final int id;
        public final String accid;
        /** The login phone number; changed only through {@link #changePhone}. */
        public volatile String phone;
        /** MD5 (hex) of the login password, null until one is set. */
        public volatile String pwd;
        public volatile String name;
        public volatile String icon;
        public volatile String gender = "0";
        public volatile String sign;
        public volatile String token;
        public volatile String imToken;
        public volatile String wxOpenid;
        public volatile String isSearchFlag = "1";
        public volatile String isAuthUser = "0";
        public final String createtime;
        /** Other profile fields set through the user-info call. */
        public final Map<String, String> extra = new ConcurrentHashMap<>();
        final Set<String> devices = Collections.synchronizedSet(new LinkedHashSet<String>());

        User(int id, String phone) {
            this.id = id;
            this.accid = "cx" + id;
            this.phone = phone;
            this.name = phone;
            this.createtime = String.valueOf(System.currentTimeMillis());
        }
    }

    public static User byPhone(String phone) {
        return phone == null ? null : BY_PHONE.get(phone);
    }

    public static User byAccid(String accid) {
        return accid == null ? null : BY_ACCID.get(accid);
    }

    /** The user with this phone or accid. */
    public static User byAccount(String account) {
        User user = byPhone(account);
        return user != null ? user : byAccid(account);
    }

    /** The user whose account and current token these are, else null. */
    public static User byToken(String account, String token) {
        User user = byAccount(account);
        return user != null && token != null && token.equals(user.token) ? user : null;
    }

    /** Creates the user of a new phone number; null when the number is taken. */
    static synchronized User create(String phone) {
        if (BY_PHONE.containsKey(phone)) {
            return null;
        }
        User user = new User(NEXT_ID.getAndIncrement(), phone);
        BY_PHONE.put(phone, user);
        BY_ACCID.put(user.accid, user);
        return user;
    }

    /** Moves the user to another phone number; false when that number has an account already. */
    public static synchronized boolean changePhone(User user, String phone) {
        if (BY_PHONE.containsKey(phone)) {
            return false;
        }
        BY_PHONE.remove(user.phone, user);
        user.phone = phone;
        BY_PHONE.put(phone, user);
        return true;
    }

    /** Removes the user (a cancelled account): it is found no more, so it can neither log in nor be called for. */
    public static synchronized void remove(User user) {
        BY_PHONE.remove(user.phone, user);
        BY_ACCID.remove(user.accid, user);
        user.token = null;
    }

    /** Starts a session: new login and IM tokens. */
    static void newSession(User user) {
        user.token = randomToken();
        user.imToken = imTokenIssuer.apply(user);
    }

    static String randomToken() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            sb.append(Integer.toHexString(RANDOM.nextInt(16)));
        }
        return sb.toString();
    }

    /** The user record as the app's login and user-info answers carry it ("cxuser"). */
    public static Map<String, Object> cxuser(User user) {
        Map<String, Object> wuser = new LinkedHashMap<>();
        wuser.put("cxuserid", user.id);
        wuser.put("balance", WalletEndpoints.balanceOf(user.accid));
        wuser.put("islock", 0);
        wuser.put("isSetPayPwd", WalletEndpoints.payPwdSet(user.accid) ? "true" : "false");
        wuser.put("salt", WalletEndpoints.saltOf(user.accid));
        wuser.put("isBindingWexi", user.wxOpenid != null ? "1" : "0");
        wuser.put("isBindingAli", "0");
        Map<String, Object> cxuser = new LinkedHashMap<>();
        cxuser.put("id", user.id);
        cxuser.put("accid", user.accid);
        cxuser.put("phone", user.phone);
        cxuser.put("name", user.name);
        cxuser.put("icon", user.icon);
        cxuser.put("gender", user.gender);
        cxuser.put("sign", user.sign);
        cxuser.put("token", user.token);
        cxuser.put("wx_openid", user.wxOpenid);
        cxuser.put("isSearchFlag", user.isSearchFlag);
        cxuser.put("is_auth_user", user.isAuthUser);
        cxuser.put("is_sxy_user", WalletEndpoints.sxyWalletIdOf(user.accid) != null ? "1" : "0");
        cxuser.put("walletid", WalletEndpoints.sxyWalletIdOf(user.accid));
        cxuser.put("encryptAccid", user.accid);
        cxuser.put("createtime", user.createtime);
        cxuser.putAll(user.extra);
        cxuser.put("wuser", wuser);
        return cxuser;
    }
}
