package com.velsanor.server;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * The account calls of the app's backend (AccountApi / TalkApi): picture captcha, slider check,
 * SMS codes, phone check, registration, login by password, by SMS code and by the msgid of a
 * checked code, password reset and setting, the app switch and the user info. The SMS gateway is
 * this class: a sent code is kept for its phone and can be read with {@link #lastSmsCode}.
 */
public final class AccountEndpoints {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
    private static final Map<String, String[]> SMS_CODES = new ConcurrentHashMap<>();
    private static final Map<Integer, String> MSG_IDS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_MSG_ID = new AtomicInteger(1);

    private AccountEndpoints() {
    }

    public static void register(HttpServer http) {
        Backend.route(http, "cx/getCaptcha", AccountEndpoints::captcha);
        Backend.route(http, "cx/sendSmsCode", call -> {
            String phone = call.require("phone");
            String captcha = call.get("captcha");
            if (captcha != null && !captcha.isEmpty() && !captcha.equalsIgnoreCase(CAPTCHAS.remove(phone))) {
                throw Backend.fail("10005", "图形验证码错误");
            }
            if ("6".equals(call.get("busitype"))) {
                call.user();
            }
            sendSms(phone, call.get("busitype"));
            return null;
        });
        Backend.route(http, "cx/captchVerify", call -> {
            String phone = call.require("phone");
            String captcha = call.get("captcha");
            if (captcha != null) {
                if (!captcha.equalsIgnoreCase(CAPTCHAS.remove(phone))) {
                    throw Backend.fail("10005", "图形验证码错误");
                }
            } else {
                call.require("sessionId");
                call.require("sig");
                call.require("token");
            }
            sendSms(phone, call.get("busitype"));
            return null;
        });
        Backend.route(http, "cx/accountExist", call -> Accounts.byPhone(call.require("phone")) != null
                ? new Backend.Reply("9081", "该手机号已注册", null)
                : new Backend.Reply(Backend.SUCCESS, "该手机号未注册", null));
        Backend.route(http, "cx/verifyAccount", call -> {
            if (Accounts.byAccount(call.require("login_account")) == null) {
                throw Backend.fail("10001", "账号不存在");
            }
            return null;
        });
        Backend.route(http, "cx/verifySmsCode", call -> {
            String phone = call.require("phone");
            checkSms(phone, call.require("message"), call.get("busitype"));
            Accounts.User user = Accounts.byPhone(phone);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("accid", user != null ? user.accid : "");
            data.put("token", user != null ? user.token : "");
            data.put("msgid", String.valueOf(newMsgId(phone)));
            return data;
        });
        Backend.route(http, "cx/register", call -> {
            String phone = call.require("phone");
            takeMsgId(phone, call.require("msgid"));
            Accounts.User user = create(phone, call);
            user.pwd = call.require("pwd");
            String name = call.get("name");
            if (name != null && !name.isEmpty()) {
                user.name = name;
            }
            return null;
        });
        Backend.route(http, "cx/registerSelf", call -> {
            String phone = call.require("phone");
            checkSms(phone, call.require("message"), null);
            create(phone, call);
            return String.valueOf(newMsgId(phone));
        });
        Backend.route(http, "cx/loginPwd", AccountEndpoints::loginWithPassword);
        Backend.route(http, "cx/login", AccountEndpoints::loginWithPassword);
        Backend.route(http, "cx/checkCodeLogin", call -> {
            String phone = call.require("phone");
            checkSms(phone, call.require("message"), call.get("busitype"));
            Accounts.User user = registered(phone);
            Accounts.newSession(user);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("accid", user.accid);
            data.put("token", user.token);
            data.put("msgid", newMsgId(phone));
            return data;
        });
        Backend.route(http, "cx/loginAfterRegisted", call -> {
            String phone = call.require("phone");
            takeMsgId(phone, call.require("msgid"));
            return login(registered(phone), call);
        });
        Backend.route(http, "cx/codeLogin", call -> {
            String phone = call.require("phone");
            checkSms(phone, call.require("message"), call.get("busitype"));
            return login(registered(phone), call);
        });
        Backend.route(http, "cx/resetPassword", call -> {
            String phone = call.require("phone");
            takeMsgId(phone, call.require("msgid"));
            registered(phone).pwd = call.require("pwd");
            return null;
        });
        Backend.route(http, "user/setLoginPassword", call -> {
            call.user().pwd = call.require("pwd");
            return null;
        });
        Backend.route(http, "user/changePassword", call -> {
            Accounts.User user = call.user();
            if (user.pwd == null || !user.pwd.equalsIgnoreCase(call.require("old_login_pwd"))) {
                throw Backend.fail("10002", "原密码错误");
            }
            user.pwd = call.require("new_login_pwd");
            return null;
        });
        Backend.route(http, "cx/appConfig", call -> {
            Map<String, Object> redPacket = new LinkedHashMap<>();
            redPacket.put("p2pRedPacketFlag", "2");
            redPacket.put("teamRedPacketFlag", "2");
            redPacket.put("directionalRedPacketFlag", "2");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("redPacketConfig", redPacket);
            return data;
        });
        Backend.route(http, "cx/userInfo", call -> Accounts.cxuser(call.user()));
        Backend.route(http, "user/updateUserInfo", call -> {
            Accounts.User user = call.user();
            for (Map.Entry<String, String> field : call.params.entrySet()) {
                switch (field.getKey()) {
                    case "accid":
                    case "cx_username":
                    case "cx_usertoken":
                        break;
                    case "name":
                        user.name = field.getValue();
                        break;
                    case "icon":
                        user.icon = field.getValue();
                        break;
                    case "gender":
                        user.gender = field.getValue();
                        break;
                    case "sign":
                        user.sign = field.getValue();
                        break;
                    default:
                        user.extra.put(field.getKey(), field.getValue());
                }
            }
            // the IM server keeps its own copy of the name, avatar and extension, which the app's screens show;
            // its token issuer brings that copy up to date
            Accounts.imTokenIssuer.apply(user);
            return null;
        });
    }

    /** The last SMS code sent to the phone (what its owner would read), null if none. */
    public static String lastSmsCode(String phone) {
        String[] sent = SMS_CODES.get(phone);
        return sent == null ? null : sent[0];
    }

    private static Object captcha(Backend.Call call) throws Backend.Failure {
        String phone = call.require("phone");
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            text.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        CAPTCHAS.put(phone, text.toString());
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setColor(new Color(0x33, 0x55, 0x99));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 30));
        g.drawString(text.toString(), 18, 35);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw Backend.fail("500", "验证码生成失败");
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
    }

    private static void sendSms(String phone, String busitype) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS_CODES.put(phone, new String[]{code, busitype});
    }

    /** Checks the SMS code sent to the phone for this business type; it stays valid until the next one is sent. */
    private static void checkSms(String phone, String code, String busitype) throws Backend.Failure {
        String[] sent = SMS_CODES.get(phone);
        if (sent == null || !sent[0].equals(code) || (busitype != null && sent[1] != null && !sent[1].equals(busitype))) {
            throw Backend.fail("10003", "验证码错误");
        }
    }

    private static int newMsgId(String phone) {
        int msgId = NEXT_MSG_ID.getAndIncrement();
        MSG_IDS.put(msgId, phone);
        return msgId;
    }

    static void takeMsgId(String phone, String msgId) throws Backend.Failure {
        try {
            if (phone.equals(MSG_IDS.get(Integer.valueOf(msgId))) && MSG_IDS.remove(Integer.valueOf(msgId)) != null) {
                return;
            }
        } catch (NumberFormatException ignored) {
            // not one of ours
        }
        throw Backend.fail("10004", "验证已失效，请重新获取验证码");
    }

    private static Accounts.User create(String phone, Backend.Call call) throws Backend.Failure {
        Accounts.User user = Accounts.create(phone);
        if (user == null) {
            throw Backend.fail("9081", "该手机号已注册");
        }
        String openid = call.get("wx_openid");
        if (openid != null && !openid.isEmpty()) {
            user.wxOpenid = openid;
        }
        user.devices.add(device(call));
        return user;
    }

    private static Accounts.User registered(String phone) throws Backend.Failure {
        Accounts.User user = Accounts.byPhone(phone);
        if (user == null) {
            throw Backend.fail("10001", "账号不存在");
        }
        return user;
    }

    private static String device(Backend.Call call) {
        String device = call.get("deviceToken");
        return device == null ? "" : device;
    }

    private static Object loginWithPassword(Backend.Call call) throws Backend.Failure {
        Accounts.User user = Accounts.byAccount(call.require("login_account"));
        if (user == null) {
            throw Backend.fail("10001", "账号不存在");
        }
        if (user.pwd == null) {
            throw Backend.fail("434", "请使用短信验证码登录");
        }
        if (!user.pwd.equalsIgnoreCase(call.require("pwd"))) {
            throw Backend.fail("10002", "账号或密码错误");
        }
        if (!user.devices.contains(device(call))) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("phone", user.phone);
            return new Backend.Reply("10316", "新设备登录，请验证手机号", data);
        }
        return login(user, call);
    }

    /** Starts a session from this device and answers the login data. */
    private static Object login(Accounts.User user, Backend.Call call) {
        user.devices.add(device(call));
        Accounts.newSession(user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cxuser", Accounts.cxuser(user));
        data.put("im_token", user.imToken);
        return data;
    }
}
