package com.velsanor.server;

import com.google.gson.Gson;
import com.netease.nimlib.impl.NimCloud;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The wallet part of the app's backend (a stand-in, state in memory): each user's wallet (balance,
 * pay password, gesture lock, bank cards, bills), red packets paid from the wallet and opened by
 * the other users of the chat, and transfers and recharges of the balance wallet, which the
 * payment SDK's server ({@link WePayServer}) pays.
 *
 * <p>Pay passwords travel as the app sends them: MD5 of the password and the salt the login gave
 * (wuser.salt). Payments carry no password, only "sign2", the app's MD5 signature of the call's
 * parameters with the password added (ui/payment/api/SignUtils): the wallet recomputes it with the
 * password it keeps, so a wrong password gives another signature.
 *
 * <p>Status codes of red packets follow the app: a one-to-one packet is 10133 while it waits,
 * 10112 once taken, 10144 after a day; a group packet is 10123 while shares are left for the
 * asker, 10118 once the asker has one, 10117 when all are taken, 10119 after a day.
 */
public final class WalletEndpoints {

    static final int MAX_PASSWORD_ERRORS = 5;
    private static final long PACKET_LIFE = 24L * 60 * 60 * 1000;
    private static final int PAGE = 20;
    /** The merchant the app is for the payment SDK's server (AppConfig.WALLET_MERCHANT_ID). */
    static final String MERCHANT_ID = System.getProperty("talk.wallet.merchant", "local-wallet-merchant");
    /** The app id the app evokes the payment SDK's recharge under (AppConfig.pushAppId). */
    static final String RECHARGE_APP_ID = System.getProperty("talk.wallet.push.app", "local-wallet-push-app");
    /** The app id the app evokes the payment SDK's red packets under (AppConfig.appId). */
    static final String RED_PACKET_APP_ID = System.getProperty("talk.wallet.app", "local-wallet-app");

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AtomicLong NEXT_ID = new AtomicLong(100001);
    private static final Map<String, Purse> PURSES = new ConcurrentHashMap<>();
    private static final Map<String, Packet> PACKETS = new ConcurrentHashMap<>();
    private static final Map<String, Transfer> TRANSFERS = new ConcurrentHashMap<>();
    private static final Map<String, String> SDK_ORDERS = new ConcurrentHashMap<>();

    private WalletEndpoints() {
    }

    // ------------------------------------------------------------------ state

    /** One user's wallet. */
    static final class Purse {
        final String accid;
        BigDecimal balance = BigDecimal.ZERO.setScale(2);
        final String salt = randomHex(8);
        String payPwd;
        int pwdErrors;
        String gestureCode;
        String balanceLock = "0";
        String smartLock = "0";
        String realName;
        String idCard;
        String sxyWalletId;
        final List<Card> cards = Collections.synchronizedList(new ArrayList<Card>());
        final List<Bill> bills = Collections.synchronizedList(new ArrayList<Bill>());

        Purse(String accid) {
            this.accid = accid;
        }
    }

    static final class Card {
        final String id = String.valueOf(NEXT_ID.getAndIncrement());
        final String cardNo;
        final String bankName;
        final String bankCode;
        final String phone;

        Card(String cardNo, String bankName, String bankCode, String phone) {
            this.cardNo = cardNo;
            this.bankName = bankName;
            this.bankCode = bankCode;
            this.phone = phone;
        }
    }

    /** A line of the bill list: type and status as the app's bill screens read them. */
    static final class Bill {
        final String id = String.valueOf(NEXT_ID.getAndIncrement());
        final String tradeno;
        final String type;
        final String typeName;
        final String status;
        final BigDecimal amount;
        final BigDecimal balanceAfter;
        final String title;
        final long time = System.currentTimeMillis();

        Bill(String tradeno, String type, String typeName, String status, BigDecimal amount, BigDecimal balanceAfter, String title) {
            this.tradeno = tradeno;
            this.type = type;
            this.typeName = typeName;
            this.status = status;
            this.amount = amount;
            this.balanceAfter = balanceAfter;
            this.title = title;
        }
    }

    static final class Packet {
        final String id = "RP" + NEXT_ID.getAndIncrement();
        final String tradeno = "T" + NEXT_ID.getAndIncrement();
        final String sender;
        final String tid;
        final String toAccid;
        final BigDecimal total;
        final int num;
        final String note;
        final long createTime = System.currentTimeMillis();
        final List<BigDecimal> shares;
        final List<Take> taken = Collections.synchronizedList(new ArrayList<Take>());
        /** The payment SDK's order that pays a balance-wallet packet; null for a packet paid from the wallet. */
        String sdkToken;

        Packet(String sender, String tid, String toAccid, BigDecimal total, int num, String note) {
            this.sender = sender;
            this.tid = tid;
            this.toAccid = toAccid;
            this.total = total;
            this.num = num;
            this.note = note;
            this.shares = split(total, num);
        }

        boolean expired() {
            return System.currentTimeMillis() - createTime > PACKET_LIFE;
        }

        Take takenBy(String accid) {
            synchronized (taken) {
                for (Take take : taken) {
                    if (take.accid.equals(accid)) {
                        return take;
                    }
                }
            }
            return null;
        }
    }

    static final class Take {
        final String accid;
        final BigDecimal money;
        final long time = System.currentTimeMillis();

        Take(String accid, BigDecimal money) {
            this.accid = accid;
            this.money = money;
        }
    }

    /** A transfer of the balance wallet, keyed by the payment SDK's order token (the message's transferinfo). */
    static final class Transfer {
        final String token;
        final String from;
        final String to;
        final BigDecimal money;
        final String content;
        final long time = System.currentTimeMillis();
        String status = "40001";
        long doneTime;

        Transfer(String token, String from, String to, BigDecimal money, String content) {
            this.token = token;
            this.from = from;
            this.to = to;
            this.money = money;
            this.content = content;
        }
    }

    static Purse purse(String accid) {
        return PURSES.computeIfAbsent(accid, Purse::new);
    }

    /** The wallet balance of the user (tests and the login answer read it). */
    public static BigDecimal balanceOf(String accid) {
        return purse(accid).balance;
    }

    /** Money put into the user's wallet from outside (a test's own top-up). */
    public static synchronized void deposit(String accid, String amount) {
        Purse purse = purse(accid);
        purse.balance = purse.balance.add(new BigDecimal(amount)).setScale(2, RoundingMode.HALF_UP);
    }

    static boolean payPwdSet(String accid) {
        return purse(accid).payPwd != null;
    }

    static String saltOf(String accid) {
        return purse(accid).salt;
    }

    static String sxyWalletIdOf(String accid) {
        return purse(accid).sxyWalletId;
    }

    // ------------------------------------------------------------------ helpers

    private static String randomHex(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            hex.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return hex.toString();
    }

    private static String now(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The shares of a packet: random amounts of at least 0.01 that add up to the total. */
    static List<BigDecimal> split(BigDecimal total, int num) {
        long cents = total.movePointRight(2).longValueExact();
        List<BigDecimal> shares = new ArrayList<>();
        long left = cents;
        for (int i = num; i > 1; i--) {
            long max = left - (i - 1);
            long part = 1 + (long) (RANDOM.nextDouble() * Math.max(0, Math.min(max, 2 * left / i) - 1));
            shares.add(BigDecimal.valueOf(part, 2));
            left -= part;
        }
        shares.add(BigDecimal.valueOf(left, 2));
        return shares;
    }

    private static BigDecimal amount(Backend.Call call, String name) throws Backend.Failure {
        String text = call.require(name);
        BigDecimal value;
        try {
            value = new BigDecimal(text).setScale(2, RoundingMode.DOWN);
        } catch (NumberFormatException e) {
            throw Backend.fail("-1", "金额错误");
        }
        if (value.signum() <= 0) {
            throw Backend.fail("-1", "金额错误");
        }
        return value;
    }

    private static Bill bill(Purse purse, String tradeno, String type, String typeName, String status, BigDecimal amount, String title) {
        Bill bill = new Bill(tradeno, type, typeName, status, amount, purse.balance, title);
        purse.bills.add(0, bill);
        return bill;
    }

    /** The app's signature of parameters: sorted "k=v&" pairs with non-empty values, "key=" salt, MD5 in upper-case hex. */
    static String sign(Map<String, String> map, String salt) {
        List<String> pairs = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                pairs.add(entry.getKey() + "=" + entry.getValue() + "&");
            }
        }
        Collections.sort(pairs);
        StringBuilder text = new StringBuilder();
        for (String pair : pairs) {
            text.append(pair);
        }
        text.append("key=").append(salt);
        return md5(text.toString()).toUpperCase(Locale.ROOT);
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Set<String> UNSIGNED = new HashSet<>(Arrays.asList(
            "sign", "sign2", "cx_username", "cx_usertoken", "current_version"));

    /**
     * Checks the pay password of a payment: the parameters that "sign" covers (found by trying the
     * call's parameters), with the kept password added, must give "sign2".
     */
    static void checkPaymentPassword(Backend.Call call, Purse purse) throws Backend.Failure {
        if (purse.payPwd == null) {
            throw Backend.fail("10320", "请先设置支付密码");
        }
        if (purse.pwdErrors >= MAX_PASSWORD_ERRORS) {
            throw Backend.fail("10203", "支付密码已锁定，请找回支付密码");
        }
        boolean right;
        String given = call.get("paypwd");
        if (given != null) {
            right = purse.payPwd.equals(given);
        } else {
            List<String> keys = new ArrayList<>();
            for (String key : call.params.keySet()) {
                if (!UNSIGNED.contains(key)) {
                    keys.add(key);
                }
            }
            Map<String, String> signed = null;
            String sign = call.get("sign");
            for (int mask = (1 << keys.size()) - 1; mask >= 0 && sign != null; mask--) {
                Map<String, String> subset = new LinkedHashMap<>();
                for (int i = 0; i < keys.size(); i++) {
                    if ((mask & (1 << i)) != 0) {
                        subset.put(keys.get(i), call.get(keys.get(i)));
                    }
                }
                if (sign.equalsIgnoreCase(sign(subset, purse.salt))) {
                    signed = subset;
                    break;
                }
            }
            if (signed == null) {
                throw Backend.fail("10330", "签名错误");
            }
            signed.put("paypwd", purse.payPwd);
            right = sign(signed, purse.salt).equalsIgnoreCase(call.get("sign2"));
        }
        if (!right) {
            purse.pwdErrors++;
            int left = MAX_PASSWORD_ERRORS - purse.pwdErrors;
            throw left > 0 ? Backend.fail("10321", "支付密码错误，还可以输入" + left + "次")
                    : Backend.fail("10203", "支付密码已锁定，请找回支付密码");
        }
        purse.pwdErrors = 0;
    }

    private static synchronized void pay(Purse purse, BigDecimal amount) throws Backend.Failure {
        if (purse.balance.compareTo(amount) < 0) {
            throw Backend.fail("10322", "余额不足");
        }
        purse.balance = purse.balance.subtract(amount);
    }

    private static synchronized void credit(Purse purse, BigDecimal amount) {
        purse.balance = purse.balance.add(amount);
    }

    private static String nameOf(String accid) {
        Accounts.User user = Accounts.byAccid(accid);
        return user != null ? user.name : accid;
    }

    // ------------------------------------------------------------------ routes

    public static void register(HttpServer http) {
        // wallet, pay password
        Backend.route(http, "wallet/walletBalance", call -> {
            Purse purse = purse(call.user().accid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("balance", money(purse.balance));
            data.put("sxy_balance", purse.sxyWalletId != null ? money(WePayServer.balance(MERCHANT_ID, purse.sxyWalletId)) : "0.00");
            return data;
        });
        Backend.route(http, "wallet/payPwdStatus", call -> payPwdSet(call.user().accid) ? "1" : "0");
        Backend.route(http, "user/createPayPwd", call -> {
            Purse purse = purse(call.user().accid);
            if (purse.payPwd != null) {
                throw Backend.fail("10201", "已设置支付密码");
            }
            purse.payPwd = call.require("paypwd");
            return null;
        });
        Backend.route(http, "wallet/verifyPayPwd", call -> {
            Purse purse = purse(call.user().accid);
            if (purse.payPwd == null) {
                throw Backend.fail("10320", "请先设置支付密码");
            }
            if (purse.pwdErrors >= MAX_PASSWORD_ERRORS) {
                throw Backend.fail("10203", "支付密码已锁定，请找回支付密码");
            }
            if (!purse.payPwd.equals(call.require("paypwd"))) {
                purse.pwdErrors++;
                throw Backend.fail("10202", String.valueOf(MAX_PASSWORD_ERRORS - purse.pwdErrors));
            }
            purse.pwdErrors = 0;
            return null;
        });
        Backend.route(http, "user/modifyPayPwd", call -> {
            Purse purse = purse(call.user().accid);
            if (purse.payPwd == null || !purse.payPwd.equals(call.require("old_paypwd"))) {
                throw Backend.fail("10202", "原支付密码错误");
            }
            purse.payPwd = call.require("new_paypwd");
            purse.pwdErrors = 0;
            return null;
        });
        Backend.route(http, "user/forgetPayPwd", call -> {
            Accounts.User user = call.user();
            AccountEndpoints.takeMsgId(user.phone, call.require("msgid"));
            Purse purse = purse(user.accid);
            purse.payPwd = call.require("paypwd");
            purse.pwdErrors = 0;
            return null;
        });

        // gesture (balance) lock
        Backend.route(http, "wallet/balanceLockState", call -> {
            Accounts.User user = call.user();
            Purse purse = purse(user.accid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("cxuser_id", String.valueOf(user.id));
            data.put("balance_code", purse.gestureCode);
            data.put("balance_lock", purse.balanceLock);
            data.put("smart_lock", purse.smartLock);
            return data;
        });
        Backend.route(http, "wallet/gestureCode", call -> {
            Accounts.User user = call.user();
            Purse purse = purse(user.accid);
            String type = call.require("type");
            switch (type) {
                case "1": // forgotten: the SMS check of the user's phone
                    AccountEndpoints.takeMsgId(user.phone, call.require("msgid"));
                    break;
                case "2": // change: the old pattern
                    if (purse.gestureCode == null || !purse.gestureCode.equals(call.get("old_gesture_code"))) {
                        throw Backend.fail("10401", "原手势错误");
                    }
                    break;
                case "3": // first setting
                    if (purse.gestureCode != null) {
                        throw Backend.fail("10402", "已设置余额锁");
                    }
                    break;
                default:
                    throw Backend.fail("400", "参数错误：type");
            }
            purse.gestureCode = call.require("new_gesture_code");
            purse.balanceLock = "1";
            return null;
        });
        Backend.route(http, "wallet/checkGestureCode", call -> {
            Purse purse = purse(call.user().accid);
            if (purse.gestureCode == null || !purse.gestureCode.equals(call.require("gesture_code"))) {
                throw Backend.fail("10401", "手势密码错误，请重新绘制");
            }
            return null;
        });
        Backend.route(http, "wallet/lockSettings", call -> {
            Purse purse = purse(call.user().accid);
            if (call.get("gesture_code") != null && !call.get("gesture_code").equals(purse.gestureCode)) {
                throw Backend.fail("10401", "手势密码错误");
            }
            if (call.get("balance_lock") != null) {
                purse.balanceLock = call.get("balance_lock");
            }
            if (call.get("smart_lock") != null) {
                purse.smartLock = call.get("smart_lock");
            }
            return null;
        });

        // bank cards
        Backend.route(http, "wallet/bankCardDetails", call -> {
            call.user();
            String[] bank = Banks.of(call.require("cardno"));
            if (bank == null) {
                throw Backend.fail("10301", "暂不支持该银行卡");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("cardname", bank[1]);
            data.put("bankcode", bank[0]);
            // the card lookup reports its success as "200" (WalletApi.getBankCardDetails)
            return new Backend.Reply("200", "成功", data);
        });
        Backend.route(http, "wallet/bindBankCard", call -> {
            Accounts.User user = call.user();
            Purse purse = purse(user.accid);
            String cardNo = call.require("cardno");
            String[] bank = Banks.of(cardNo);
            if (bank == null || !bank[0].equals(call.require("bankcode"))) {
                throw Backend.fail("10301", "暂不支持该银行卡");
            }
            String phone = call.require("phone");
            if (!phone.matches("1\\d{10}")) {
                throw Backend.fail("10302", "手机号错误");
            }
            synchronized (purse.cards) {
                for (Card card : purse.cards) {
                    if (card.cardNo.equals(cardNo)) {
                        throw Backend.fail("10303", "该银行卡已绑定");
                    }
                }
                purse.cards.add(new Card(cardNo, bank[1], bank[0], phone));
            }
            if (call.get("realname") != null) {
                purse.realName = call.get("realname");
            }
            if (call.get("idcard") != null) {
                purse.idCard = call.get("idcard");
            }
            return null;
        });
        Backend.route(http, "wallet/bankCard", call -> {
            Accounts.User user = call.user();
            Purse purse = purse(user.accid);
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (purse.cards) {
                for (Card card : purse.cards) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", card.id);
                    item.put("bankName", card.bankName);
                    item.put("bankcode", card.bankCode);
                    item.put("cardNo", card.cardNo);
                    item.put("cardNumber", card.cardNo);
                    item.put("phone", card.phone);
                    list.add(item);
                }
            }
            Map<String, Object> holder = new LinkedHashMap<>();
            holder.put("name", purse.realName != null ? purse.realName : user.name);
            holder.put("realName", purse.realName);
            holder.put("idcard", purse.idCard);
            holder.put("phone", user.phone);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            data.put("user", holder);
            return data;
        });
        Backend.route(http, "wallet/unbindBankCard", call -> {
            Purse purse = purse(call.user().accid);
            String id = call.require("bankcardid");
            synchronized (purse.cards) {
                if (!purse.cards.removeIf(card -> card.id.equals(id))) {
                    throw Backend.fail("10304", "银行卡不存在");
                }
            }
            return null;
        });
        Backend.route(http, "wallet/userBankInfo", call -> {
            Accounts.User user = call.user();
            Purse purse = purse(user.accid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("cxuserid", String.valueOf(user.id));
            data.put("realname", purse.realName);
            data.put("idcard", purse.idCard);
            data.put("status", purse.realName != null ? "1" : "0");
            return data;
        });
        Backend.route(http, "user/verifyIdentity", call -> {
            Accounts.User user = call.user();
            String name = call.require("realname");
            String idCard = call.require("idcard");
            if (!idCard.matches("\\d{17}[\\dXx]")) {
                throw Backend.fail("20001", "身份证号码错误");
            }
            Purse purse = purse(user.accid);
            purse.realName = name;
            purse.idCard = idCard;
            user.isAuthUser = "1";
            return null;
        });
        // recharge from a bound card, with the pay password
        Backend.route(http, "pay/bankCardPay", call -> {
            Purse purse = purse(call.user().accid);
            BigDecimal money = amount(call, "money");
            String cardNo = call.require("bankcardno");
            boolean bound = false;
            synchronized (purse.cards) {
                for (Card card : purse.cards) {
                    bound |= card.cardNo.equals(cardNo);
                }
            }
            if (!bound) {
                throw Backend.fail("10304", "银行卡不存在");
            }
            checkPaymentPassword(call, purse);
            credit(purse, money);
            bill(purse, "T" + NEXT_ID.getAndIncrement(), "1", "充值", "1", money, "银行卡充值");
            return null;
        });

        // bills
        Backend.route(http, "wallet/walletDetails", call -> {
            Purse purse = purse(call.user().accid);
            String type = call.get("type");
            String month = call.get("yearmonth");
            int page = 1;
            try {
                page = Math.max(1, Integer.parseInt(call.get("page")));
            } catch (NumberFormatException ignored) {
                // first page
            }
            List<Map<String, Object>> matching = new ArrayList<>();
            synchronized (purse.bills) {
                for (Bill bill : purse.bills) {
                    if (type != null && !type.isEmpty() && !type.equals(bill.type)) {
                        continue;
                    }
                    if (month != null && month.length() >= 7 && !now(bill.time).startsWith(month.substring(0, 7))) {
                        continue;
                    }
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", bill.id);
                    item.put("tradeno", bill.tradeno);
                    item.put("type", bill.type);
                    item.put("typeName", bill.typeName);
                    item.put("amount", (bill.amount.signum() > 0 ? "+" : "") + money(bill.amount));
                    item.put("status", bill.status);
                    item.put("time", now(bill.time));
                    matching.add(item);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("total", matching.size());
            data.put("dataList", matching.subList(Math.min(matching.size(), (page - 1) * PAGE), Math.min(matching.size(), page * PAGE)));
            return data;
        });
        Backend.route(http, "wallet/billDetails", call -> {
            Purse purse = purse(call.user().accid);
            String id = call.get("detail_id");
            String tradeno = call.get("tradeno");
            synchronized (purse.bills) {
                for (Bill bill : purse.bills) {
                    if (bill.id.equals(id) || (id == null && bill.tradeno.equals(tradeno))) {
                        Map<String, Object> data = new LinkedHashMap<>();
                        data.put("id", bill.id);
                        data.put("tradeno", bill.tradeno);
                        data.put("detialTitle", bill.title);
                        data.put("operateMoney", (bill.amount.signum() > 0 ? "+" : "") + money(bill.amount));
                        data.put("operateType", bill.amount.signum() > 0 ? "1" : "2");
                        data.put("type", bill.type);
                        data.put("typeName", bill.typeName);
                        data.put("createtime", now(bill.time));
                        data.put("balance", money(bill.balanceAfter));
                        data.put("tradeStatus", "交易成功");
                        return data;
                    }
                }
            }
            throw Backend.fail("10501", "账单不存在");
        });
        Backend.route(http, "wallet/filterOptions", call -> {
            call.user();
            List<Map<String, Object>> options = new ArrayList<>();
            String[][] all = {{"", "全部"}, {"1", "充值"}, {"2", "提现"}, {"3", "红包"}, {"5", "退款"}, {"9", "转账"}};
            for (String[] option : all) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("type", option[0]);
                item.put("name", option[1]);
                options.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("mFilterOptionEntities", options);
            return data;
        });
        Backend.route(http, "wallet/walletConfig", call -> {
            call.user();
            Map<String, Object> cxswitch = new LinkedHashMap<>();
            for (String key : new String[]{"alipayswitch", "wxpayswitch", "bankpayswitch", "aliwithdrawswitch", "wxwithdrawswitch", "bankwithdrawswitch", "creditpayswitch"}) {
                cxswitch.put(key, key.startsWith("bank") ? "1" : "0");
            }
            Map<String, Object> payconfig = new LinkedHashMap<>();
            payconfig.put("withdraw_min", "1.00");
            payconfig.put("withdraw_max", "50000.00");
            payconfig.put("sxy_withdraw_min", "1.00");
            payconfig.put("sxy_withdraw_max", "50000.00");
            payconfig.put("sxy_rate", WePayServer.WITHDRAW_RATE);
            payconfig.put("sxy_tax", WePayServer.WITHDRAW_MIN_FEE);
            payconfig.put("sxy_base_tax", WePayServer.WITHDRAW_BASE_FEE);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("cxswitch", cxswitch);
            data.put("payconfig", payconfig);
            return data;
        });
        Backend.route(http, "app/serviceTime", call -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("time", now(System.currentTimeMillis()));
            data.put("message", "");
            return data;
        });

        // red packets: sending (one-to-one, group shares, a group member's own)
        Backend.Endpoint send = WalletEndpoints::sendPacket;
        for (String path : new String[]{"redpackage/send", "redpackage/group", "redpackage/sendUser", "redpackage/sendUserNormal",
                "redpackage/sendTeam", "redpackage/sendDirect", "redpackage/sendGroup"}) {
            Backend.route(http, path, send);
        }
        // status of a packet for the asker
        for (String suffix : new String[]{"", "_sharding"}) {
            Backend.route(http, "redpackage/checknormalstatus" + suffix, WalletEndpoints::normalStatus);
            Backend.route(http, "redpackage/checkgroupRedstatus" + suffix, WalletEndpoints::groupStatus);
            Backend.route(http, "redpackage/checkDirectionalgroupRedstatus" + suffix, WalletEndpoints::groupStatus);
            Backend.route(http, "redpackage/normalrec" + suffix, WalletEndpoints::normalTake);
            Backend.route(http, "redpackage/grouprec" + suffix, WalletEndpoints::groupTake);
            Backend.route(http, "redpackage/directionalrec" + suffix, WalletEndpoints::groupTake);
            Backend.route(http, "redpackage/seeGroupRedPackageGetInfo" + suffix, call -> {
                call.user();
                return details(packet(call.require("groupredpackageinfo")));
            });
        }
        // the balance wallet's packets: the same status, taking and details calls under their own paths
        Backend.route(http, "redpackage/info", call -> sdkAsker(call, WalletEndpoints::normalStatus));
        Backend.route(http, "redpackage/openGroup", call -> sdkAsker(call, WalletEndpoints::groupStatus));
        Backend.route(http, "redpackage/grabDirectional", call -> sdkAsker(call, WalletEndpoints::groupStatus));
        Backend.route(http, "redpackage/message", WalletEndpoints::normalTake);
        Backend.route(http, "redpackage/receiveGroup", WalletEndpoints::groupTake);
        Backend.route(http, "redpackage/openDirectional", WalletEndpoints::groupTake);
        Backend.route(http, "redpackage/groupInfo", call -> {
            call.user();
            return details(packet(call.require("groupredpackageinfo")));
        });
        Backend.route(http, "redpackage/sentDetails", call -> {
            Accounts.User user = call.user();
            for (Packet packet : PACKETS.values()) {
                if (packet.sender.equals(user.accid) && packet.tradeno.equals(call.get("tradeno"))) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("send_name", user.name);
                    data.put("send_icon", user.icon);
                    data.put("send_accid", user.accid);
                    data.put("totalfee", money(packet.total));
                    data.put("send_time", now(packet.createTime));
                    data.put("tradeno", packet.tradeno);
                    List<Map<String, Object>> receivers = new ArrayList<>();
                    synchronized (packet.taken) {
                        for (Take take : packet.taken) {
                            Map<String, Object> item = new LinkedHashMap<>();
                            item.put("accid", take.accid);
                            item.put("name", nameOf(take.accid));
                            item.put("fee", money(take.money));
                            item.put("time", now(take.time));
                            receivers.add(item);
                        }
                    }
                    data.put("receive_list", receivers);
                    return data;
                }
            }
            throw Backend.fail("10110", "红包不存在");
        });

        // balance wallet (the payment SDK's wallet): opening, balance, recharge and withdraw orders
        Backend.route(http, "user/deviceInfo", call -> {
            Accounts.User user = call.user();
            Purse purse = purse(user.accid);
            if (purse.sxyWalletId == null) {
                if (purse.realName == null) {
                    throw Backend.fail("20002", "请先完成实名认证");
                }
                String walletId = "W" + user.id;
                WePayServer.openWallet(MERCHANT_ID, walletId, purse.realName, purse.idCard, user.phone);
                purse.sxyWalletId = walletId;
            }
            return purse.sxyWalletId;
        });
        Backend.route(http, "wallet/balance", call -> {
            Purse purse = purse(call.user().accid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("balance", purse.sxyWalletId != null ? WePayServer.balance(MERCHANT_ID, purse.sxyWalletId) : BigDecimal.ZERO.setScale(2));
            return data;
        });
        // the switches of red packets, transfers and the balance wallet the app reads: each on (status and
        // block_status 1) unless system property talk.wallet.switch.<key> is "0"
        Backend.route(http, "wallet/walletSwitch", call -> {
            List<Map<String, Object>> switches = new ArrayList<>();
            for (String key : new String[]{"sxy_normal_redpack_show", "sxy_dis_transfer_show", "sxy_group_redpack_show",
                    "sxy_dis_redpack_show", "sxy_wallet_use", "sxy_wallet_red_payment_show"}) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("key", key);
                item.put("status", Integer.valueOf(System.getProperty("talk.wallet.switch." + key, "1")));
                item.put("block_status", 1);
                switches.add(item);
            }
            return switches;
        });
        // a token that lets the SDK open one of its own pages (card list, safety settings) for the user's wallet
        Backend.route(http, "app/businessConfig", call -> {
            Purse purse = purse(call.user().accid);
            if (purse.sxyWalletId == null) {
                throw Backend.fail("30002", "请先开通零钱钱包");
            }
            return WePayServer.createClientToken(MERCHANT_ID, purse.sxyWalletId, call.require("businessType"));
        });
        Backend.route(http, "wallet/rechargePreOrder", call -> sdkOrder(call, RECHARGE_APP_ID, "RECHARGE"));
        Backend.route(http, "wallet/withdrawPreOrder", call -> sdkOrder(call, MERCHANT_ID, "WITHHOLDING"));
        Backend.Endpoint orderState = call -> {
            call.user();
            String token = SDK_ORDERS.get(call.require("requestId"));
            String status = token == null ? null : WePayServer.orderStatus(token);
            if (status == null) {
                throw Backend.fail("10601", "订单不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", "SUCCESS".equals(status) ? 3 : "FAIL".equals(status) ? 4 : 1);
            return data;
        };
        Backend.route(http, "wallet/rechargeState", orderState);
        Backend.route(http, "wallet/withdrawState", orderState);

        // transfers of the balance wallet: paid through the SDK, taken by the receiver
        Backend.route(http, "transfer/sendMoney", call -> {
            Accounts.User user = call.user();
            Purse purse = purse(user.accid);
            String to = call.require("to_accid");
            if (Accounts.byAccid(to) == null || to.equals(user.accid)) {
                throw Backend.fail("30001", "收款人不存在");
            }
            if (purse.sxyWalletId == null) {
                throw Backend.fail("30002", "请先开通零钱钱包");
            }
            BigDecimal money = amount(call, "money");
            if (WePayServer.balance(MERCHANT_ID, purse.sxyWalletId).compareTo(money) < 0) {
                throw Backend.fail("10322", "余额不足");
            }
            String[] order = WePayServer.createOrder(MERCHANT_ID, purse.sxyWalletId, "TRANSFER", money(money), call.get("content"));
            TRANSFERS.put(order[0], new Transfer(order[0], user.accid, to, money, call.get("content")));
            return order[0];
        });
        Backend.route(http, "transfer/query", call -> transferState(transfer(call, false)));
        // the receiver takes the money (确认收款) or sends it back (退还)
        Backend.route(http, "transfer/receive", call -> settleTransfer(call, true));
        Backend.route(http, "transfer/accept", call -> settleTransfer(call, false));
    }

    private static Object settleTransfer(Backend.Call call, boolean take) throws Backend.Failure {
        Accounts.User user = call.user();
        Transfer transfer = transfer(call, true);
        synchronized (transfer) {
            if (!"40001".equals(transfer.status)) {
                throw Backend.fail("30003", "转账已处理");
            }
            if (!user.accid.equals(transfer.to)) {
                throw Backend.fail("30004", "只能由收款人处理");
            }
            Purse payee = purse(take ? transfer.to : transfer.from);
            if (payee.sxyWalletId == null) {
                throw Backend.fail("30002", "请先开通零钱钱包");
            }
            WePayServer.deposit(MERCHANT_ID, payee.sxyWalletId, money(transfer.money));
            transfer.status = take ? "40002" : "40005";
            transfer.doneTime = System.currentTimeMillis();
        }
        return transferState(transfer);
    }

    // ------------------------------------------------------------------ red packets

    /** A one-to-one packet's status for the asker. */
    private static Object normalStatus(Backend.Call call) throws Backend.Failure {
        Accounts.User user = call.user();
        Packet packet = packet(call.require("redpackageinfo"));
        Take take = packet.takenBy(user.accid);
        if (take != null || (!packet.taken.isEmpty() && packet.sender.equals(user.accid))) {
            return new Backend.Reply("10112", "红包已领取", takeRecord(packet, take != null ? take : packet.taken.get(0)));
        }
        if (packet.expired()) {
            return new Backend.Reply("10144", "红包已过期", null);
        }
        return new Backend.Reply("10133", "红包未领取", null);
    }

    /** A group packet's status for the asker, with its details. */
    private static Object groupStatus(Backend.Call call) throws Backend.Failure {
        Accounts.User user = call.user();
        Packet packet = packet(call.get("groupredpackageinfo") != null ? call.get("groupredpackageinfo") : call.require("directionalredpackageinfo"));
        Map<String, Object> details = details(packet);
        if (packet.takenBy(user.accid) != null) {
            return new Backend.Reply(packet.taken.size() >= packet.num ? "10117" : "10118", "已领取", details);
        }
        if (packet.taken.size() >= packet.num) {
            return new Backend.Reply("10117", "红包已领完", details);
        }
        if (packet.expired()) {
            return new Backend.Reply("10119", "红包已过期", details);
        }
        return new Backend.Reply("10123", "红包未领完", details);
    }

    private static Object normalTake(Backend.Call call) throws Backend.Failure {
        Accounts.User user = call.user();
        Packet packet = packet(call.require("redpackageinfo"));
        if (packet.tid != null || user.accid.equals(packet.sender)) {
            throw Backend.fail("10111", "不能领取该红包");
        }
        return takeRecord(packet, take(packet, user.accid));
    }

    private static Object groupTake(Backend.Call call) throws Backend.Failure {
        Accounts.User user = call.user();
        Packet packet = packet(call.get("groupredpackageinfo") != null ? call.get("groupredpackageinfo") : call.require("directionalredpackageinfo"));
        if (packet.tid == null) {
            throw Backend.fail("10111", "不能领取该红包");
        }
        if (packet.toAccid != null && !packet.toAccid.equals(user.accid)) {
            throw Backend.fail("10115", "这是发给别人的专属红包");
        }
        take(packet, user.accid);
        return details(packet);
    }

    /** A balance-wallet packet's status: 20002 to an asker without the real-name check, 30001 to one without a balance wallet. */
    private static Object sdkAsker(Backend.Call call, Backend.Endpoint status) throws Backend.Failure {
        Purse purse = purse(call.user().accid);
        if (purse.sxyWalletId == null) {
            throw purse.realName == null ? Backend.fail("20002", "请先完成实名认证") : Backend.fail("30001", "请先开通零钱钱包");
        }
        return status.answer(call);
    }

    /** A balance-wallet packet (pack_type 1 one-to-one, 2 group shares, 3 a member's own): an order the SDK pays. */
    private static Object sendSdkPacket(Backend.Call call, Accounts.User user, Purse purse, BigDecimal money) throws Backend.Failure {
        if (purse.sxyWalletId == null) {
            throw Backend.fail("30002", "请先开通零钱钱包");
        }
        String type = call.require("pack_type");
        String tid = "1".equals(type) ? null : call.require("tid");
        String to = "2".equals(type) ? null : call.require("accid");
        int num = 1;
        if ("2".equals(type)) {
            try {
                num = Integer.parseInt(call.require("num"));
            } catch (NumberFormatException e) {
                throw Backend.fail("-1", "红包个数错误");
            }
        }
        if (num < 1 || money.movePointRight(2).longValueExact() < num) {
            throw Backend.fail("-1", "单个红包金额不能低于0.01元");
        }
        Packet packet = new Packet(user.accid, tid, to, money, num, call.get("content"));
        packet.sdkToken = WePayServer.createOrder(RED_PACKET_APP_ID, purse.sxyWalletId, "REDPACKET", money(money), packet.id)[0];
        PACKETS.put(packet.id, packet);
        return packet.sdkToken;
    }

    /** The payment server's notice that a balance-wallet packet's order is paid: the backend puts the packet into its chat. */
    static void sdkPacketPaid(String id) {
        postPacket(PACKETS.get(id), "");
    }

    private static Object sendPacket(Backend.Call call) throws Backend.Failure {
        Accounts.User user = call.user();
        Purse purse = purse(user.accid);
        BigDecimal money = amount(call, "money");
        if (call.get("pack_type") != null) {
            return sendSdkPacket(call, user, purse, money);
        }
        String tid = call.get("tid");
        String toAccid = call.get("toaccid");
        if ("".equals(toAccid) || "null".equals(toAccid)) {
            toAccid = null;
        }
        String accid = call.get("accid");
        int num = 1;
        if (tid != null && toAccid == null) {
            try {
                num = Integer.parseInt(call.require("num"));
            } catch (NumberFormatException e) {
                throw Backend.fail("-1", "红包个数错误");
            }
            if (num < 1 || num > 100) {
                throw Backend.fail("-1", "红包个数错误");
            }
        } else if (tid == null) {
            if (accid == null || Accounts.byAccid(accid) == null || accid.equals(user.accid)) {
                throw Backend.fail("10110", "收红包的人不存在");
            }
        }
        if (money.movePointRight(2).longValueExact() < num) {
            throw Backend.fail("-1", "单个红包金额不能低于0.01元");
        }
        checkPaymentPassword(call, purse);
        pay(purse, money);
        Packet packet = new Packet(user.accid, tid, tid != null ? toAccid : accid, money, num, call.get("note"));
        PACKETS.put(packet.id, packet);
        bill(purse, packet.tradeno, "3", "发红包", "8", money.negate(), "发出红包");
        postPacket(packet, call.path);
        return packet.id;
    }

    /**
     * The backend puts a paid packet into its chat through the IM server (the app no longer sends it):
     * a custom message from the sender carrying the packet's attachment, the sharded kind for the
     * newest send paths, the balance wallet's kind for a packet the SDK paid.
     */
    private static void postPacket(Packet packet, String path) {
        boolean newest = path.endsWith("sendUserNormal") || path.endsWith("/group") || path.endsWith("sendGroup");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content", packet.note != null && !packet.note.isEmpty() ? packet.note : "恭喜发财，大吉大利");
        data.put("title", packet.tid != null && packet.toAccid != null ? "定向红包" : "红包");
        data.put("money", money(packet.total));
        data.put("status", packet.tid == null ? "10133" : "10123");
        data.put("redpackageinfo", packet.id);
        data.put("specified", packet.tid != null ? packet.toAccid : null);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("type", packet.sdkToken != null ? 27 : newest ? 22 : 10);
        json.put("data", data);
        NimCloud cloud = NimCloud.get();
        MsgAttachment attachment = cloud.parse(new Gson().toJson(json));
        String session = packet.tid != null ? packet.tid : packet.toAccid;
        cloud.sendAs(packet.sender, MessageBuilder.createCustomMessage(session,
                packet.tid != null ? SessionTypeEnum.Team : SessionTypeEnum.P2P, "[红包]", attachment));
    }

    private static Packet packet(String id) throws Backend.Failure {
        Packet packet = PACKETS.get(id);
        if (packet == null) {
            throw Backend.fail("432", "红包不存在");
        }
        return packet;
    }

    private static Take take(Packet packet, String accid) throws Backend.Failure {
        synchronized (packet.taken) {
            if (packet.takenBy(accid) != null) {
                throw Backend.fail("10116", "你已领过该红包");
            }
            if (packet.expired()) {
                throw Backend.fail("10114", "红包已过期");
            }
            if (packet.taken.size() >= packet.num) {
                throw Backend.fail("10117", "红包已领完");
            }
            Purse purse = purse(accid);
            if (packet.sdkToken != null) {
                if (!"SUCCESS".equals(WePayServer.orderStatus(packet.sdkToken))) {
                    throw Backend.fail("10113", "红包尚未支付");
                }
                if (purse.sxyWalletId == null) {
                    throw Backend.fail("30002", "请先开通零钱钱包");
                }
            }
            Take take = new Take(accid, packet.shares.get(packet.taken.size()));
            packet.taken.add(take);
            if (packet.sdkToken != null) {
                WePayServer.deposit(MERCHANT_ID, purse.sxyWalletId, money(take.money));
            } else {
                credit(purse, take.money);
                bill(purse, packet.tradeno, "3", "收红包", "7", take.money, "收到" + nameOf(packet.sender) + "的红包");
            }
            return take;
        }
    }

    private static Map<String, Object> takeRecord(Packet packet, Take take) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("content", packet.note);
        data.put("faccid", packet.sender);
        data.put("taccid", take.accid);
        data.put("tname", nameOf(take.accid));
        data.put("money", take.money);
        data.put("tax", 0);
        data.put("endtime", now(take.time));
        data.put("expiretime", now(packet.createTime + PACKET_LIFE));
        return data;
    }

    private static Map<String, Object> details(Packet packet) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("faccid", packet.sender);
        data.put("totalfee", money(packet.total));
        data.put("totalnum", packet.num);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (packet.taken) {
            for (Take take : packet.taken) {
                list.add(takeRecord(packet, take));
            }
        }
        data.put("receivenum", list.size());
        data.put("cxuserredpackagelist", list);
        return data;
    }

    // ------------------------------------------------------------------ balance wallet

    private static Object sdkOrder(Backend.Call call, String merchant, String type) throws Backend.Failure {
        Purse purse = purse(call.user().accid);
        if (purse.sxyWalletId == null) {
            throw Backend.fail("30002", "请先开通零钱钱包");
        }
        BigDecimal money = amount(call, "money");
        String[] order = WePayServer.createOrder(merchant, purse.sxyWalletId, type, money(money), null);
        SDK_ORDERS.put(order[1], order[0]);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", order[0]);
        data.put("requestId", order[1]);
        return data;
    }

    private static Transfer transfer(Backend.Call call, boolean mustBePaid) throws Backend.Failure {
        Accounts.User user = call.user();
        Transfer transfer = TRANSFERS.get(call.require("transferinfo"));
        if (transfer == null || (!user.accid.equals(transfer.from) && !user.accid.equals(transfer.to))) {
            throw Backend.fail("30005", "转账不存在");
        }
        if (mustBePaid && !"SUCCESS".equals(WePayServer.orderStatus(transfer.token))) {
            throw Backend.fail("30006", "转账尚未支付");
        }
        return transfer;
    }

    private static Map<String, Object> transferState(Transfer transfer) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("money", transfer.money);
        data.put("content", transfer.content);
        data.put("recaccid", transfer.to);
        data.put("status", "SUCCESS".equals(WePayServer.orderStatus(transfer.token)) ? transfer.status : "30099");
        data.put("transfertime", now(transfer.time));
        data.put("endtime", transfer.doneTime > 0 ? now(transfer.doneTime) : null);
        data.put("expiretime", now(transfer.time + PACKET_LIFE));
        return data;
    }

    /** The bank of a card number: its BIN among the banks the wallet takes, and a valid Luhn check digit. */
    static final class Banks {
        private static final String[][] BINS = {
                {"622202", "ICBC", "中国工商银行"}, {"622848", "ABC", "中国农业银行"}, {"621700", "CCB", "中国建设银行"},
                {"621661", "BOC", "中国银行"}, {"622588", "CMB", "招商银行"}, {"622262", "BCM", "交通银行"}};

        static String[] of(String cardNo) {
            String digits = cardNo == null ? "" : cardNo.replace(" ", "");
            if (!digits.matches("\\d{16,19}") || !luhn(digits)) {
                return null;
            }
            for (String[] bin : BINS) {
                if (digits.startsWith(bin[0])) {
                    return new String[]{bin[1], bin[2]};
                }
            }
            return null;
        }

        static boolean luhn(String digits) {
            int sum = 0;
            for (int i = 0; i < digits.length(); i++) {
                int d = digits.charAt(digits.length() - 1 - i) - '0';
                if (i % 2 == 1) {
                    d *= 2;
                    if (d > 9) {
                        d -= 9;
                    }
                }
                sum += d;
            }
            return sum % 10 == 0;
        }
    }
}
