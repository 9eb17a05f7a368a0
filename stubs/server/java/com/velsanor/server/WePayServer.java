package com.velsanor.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the payment SDK's wallet server (the WePayService calls of
 * com.fenretix.sdk.wepay.network and the tracker's mobileLog calls): wallets with their balance,
 * bank cards, pay password, device certificates and security switches; orders that merchants
 * create (recharge, withdraw, transfer, red packet, online and app payment) and the wallet pays
 * with the balance or a card; SMS codes (kept in an outbox, the SMS gateway's stand-in). State is
 * in memory. Requests and answers travel in the SDK's envelope ({@link WePayCrypto}).
 */
public final class WePayServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Wrong pay passwords allowed before the wallet's password locks. */
    static final int MAX_PASSWORD_ERRORS = 5;
    /**
     * The withdraw fee (the app backend's wallet config answers the same figures): the base fee plus the rate of
     * the amount (rounded down to the fen), at least the minimum fee; it comes out of the amount withdrawn.
     */
    static final String WITHDRAW_RATE = "0.001";
    static final String WITHDRAW_BASE_FEE = "1.00";
    static final String WITHDRAW_MIN_FEE = "2.00";

    private static final Map<String, Wallet> WALLETS = new ConcurrentHashMap<>();
    private static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    private static final Map<String, Sms> SMS = new ConcurrentHashMap<>();
    private static final List<Sms> OUTBOX = new CopyOnWriteArrayList<>();
    private static final List<Map<String, Object>> TRACK_LOG = new CopyOnWriteArrayList<>();

    private WePayServer() {
    }

    /** The wallet calls on the shared HTTP server: each call is its own context, so the app backend keeps the rest. */
    public static void register(HttpServer http) {
        for (String path : ROUTES.keySet()) {
            http.createContext("/" + path, exchange -> {
                try {
                    handle(exchange);
                } catch (RuntimeException | Error e) {
                    e.printStackTrace();
                    send(exchange, 500, "{\"status\":\"FAIL\",\"cause\":\"server error\"}", null);
                }
            });
        }
    }

    // ------------------------------------------------------------------ merchant side (app backend, tests)

    /** A bank card of a wallet. */
    static final class Card {
        final String id = "C" + Math.abs(RANDOM.nextLong());
        final String number;
        final String bankName;
        final String bankCode;
        final String type;
        final String phone;
        boolean bound;
        long createTime = System.currentTimeMillis();

        Card(String number, String bankName, String type, String phone) {
            this.number = number;
            this.bankName = bankName;
            this.bankCode = bankName.replaceAll("[^A-Z]", "");
            this.type = type;
            this.phone = phone;
        }
    }

    /** A device that holds a certificate of the wallet. */
    static final class Device {
        final String deviceNo;
        final String desc;
        final String osVersion;
        final X509Certificate certificate;

        Device(String deviceNo, String desc, String osVersion, X509Certificate certificate) {
            this.deviceNo = deviceNo;
            this.desc = desc;
            this.osVersion = osVersion;
            this.certificate = certificate;
        }
    }

    static final class Wallet {
        final String merchantId;
        final String walletId;
        final String realName;
        final String idCardNo;
        final String mobile;
        BigDecimal balance = BigDecimal.ZERO.setScale(2);
        String payPassword;
        int passwordErrors;
        boolean faceScanOpen;
        boolean withoutCodeOpen;
        boolean personAuthed;
        final List<Card> cards = new CopyOnWriteArrayList<>();
        final Map<String, Device> devices = new ConcurrentHashMap<>();

        Wallet(String merchantId, String walletId, String realName, String idCardNo, String mobile) {
            this.merchantId = merchantId;
            this.walletId = walletId;
            this.realName = realName;
            this.idCardNo = idCardNo;
            this.mobile = mobile;
        }

        List<Card> boundCards() {
            List<Card> list = new ArrayList<>();
            for (Card card : cards) if (card.bound) list.add(card);
            return list;
        }

        Card card(String id) {
            for (Card card : cards) if (card.id.equals(id)) return card;
            return null;
        }
    }

    /** An order a merchant made for a wallet; its token is what the app hands to WalletPay.evoke. */
    static final class Order {
        final String token = UUID.randomUUID().toString().replace("-", "");
        final String requestId;
        final String merchantId;
        final String walletId;
        final String type;
        final BigDecimal amount;
        final BigDecimal fee;
        final String remark;
        String status = "PROCESS";

        Order(String requestId, String merchantId, String walletId, String type, BigDecimal amount, BigDecimal fee, String remark) {
            this.requestId = requestId;
            this.merchantId = merchantId;
            this.walletId = walletId;
            this.type = type;
            this.amount = amount;
            this.fee = fee;
            this.remark = remark;
        }
    }

    static final class Sms {
        final String kaptchaId = "K" + Math.abs(RANDOM.nextLong());
        final String mobile;
        final String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        final String purpose;
        final long sentAt = System.currentTimeMillis();

        Sms(String mobile, String purpose) {
            this.mobile = mobile;
            this.purpose = purpose;
        }
    }

    /** Wallet ids are the wallet platform's own, one per user; the merchant id names the app that calls (its certificate). */
    private static String key(String merchantId, String walletId) {
        return walletId;
    }

    /**
     * Opens a wallet (the merchant's real-name record of a user), replacing one of the same ids.
     */
    public static synchronized void openWallet(String merchantId, String walletId, String realName, String idCardNo, String mobile) {
        WALLETS.put(key(merchantId, walletId), new Wallet(merchantId, walletId, realName, idCardNo, mobile));
    }

    /** A card the bank confirmed for the wallet (bound without the SMS step). Returns the card id. */
    public static String bindCard(String merchantId, String walletId, String number, String bankName, String type, String phone) {
        Wallet wallet = wallet(merchantId, walletId);
        Card card = new Card(number, bankName, type, phone);
        card.bound = true;
        wallet.cards.add(card);
        return card.id;
    }

    public static BigDecimal balance(String merchantId, String walletId) {
        return wallet(merchantId, walletId).balance;
    }

    /**
     * A merchant's order for the wallet: type is the business (RECHARGE, WITHHOLDING, TRANSFER,
     * REDPACKET, ONLINEPAY, APP_PAY), amount in yuan. Returns {token, requestId}.
     */
    public static String[] createOrder(String merchantId, String walletId, String type, String amount, String remark) {
        wallet(merchantId, walletId);
        BigDecimal value = new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP);
        if (value.signum() <= 0) throw new IllegalArgumentException("amount must be above 0");
        BigDecimal fee = "WITHHOLDING".equals(type) ? new BigDecimal(WITHDRAW_BASE_FEE).add(value.multiply(new BigDecimal(WITHDRAW_RATE)).setScale(2, RoundingMode.DOWN)).max(new BigDecimal(WITHDRAW_MIN_FEE)) : BigDecimal.ZERO.setScale(2);
        Order order = new Order("R" + System.nanoTime(), merchantId, walletId, type, value, fee, remark == null ? "" : remark);
        ORDERS.put(order.token, order);
        return new String[]{order.token, order.requestId};
    }

    /**
     * A token for a wallet business that moves no money (ACCESS_CARDlIST, ACCESS_SAFETY,
     * ACCESS_OWN_PAYCODE, VALIDATE_PASSWORD ...): the merchant's permission to open those pages.
     */
    public static String createClientToken(String merchantId, String walletId, String business) {
        wallet(merchantId, walletId);
        Order order = new Order("A" + System.nanoTime(), merchantId, walletId, business, BigDecimal.ZERO.setScale(2), BigDecimal.ZERO.setScale(2), "");
        ORDERS.put(order.token, order);
        return order.token;
    }

    /** Money the merchant credits to the wallet (a transfer or red packet received). */
    public static synchronized void deposit(String merchantId, String walletId, String amount) {
        Wallet wallet = wallet(merchantId, walletId);
        wallet.balance = wallet.balance.add(new BigDecimal(amount)).setScale(2, RoundingMode.HALF_UP);
    }

    /** The pay password the wallet's owner set earlier (six digits). */
    public static void setPayPassword(String merchantId, String walletId, String digits) {
        if (digits == null || !digits.matches("\\d{6}")) throw new IllegalArgumentException("six digits");
        wallet(merchantId, walletId).payPassword = digits;
    }

    /** The order's status: PROCESS until paid, then SUCCESS (or FAIL). */
    public static String orderStatus(String token) {
        Order order = ORDERS.get(token);
        return order == null ? null : order.status;
    }

    /** The last SMS code sent to the mobile (what the user reads on the phone), or null. */
    public static String lastSmsCode(String mobile) {
        for (int i = OUTBOX.size() - 1; i >= 0; i--) {
            if (OUTBOX.get(i).mobile.equals(mobile)) return OUTBOX.get(i).code;
        }
        return null;
    }

    /** Behaviour records the SDK's tracker reported. */
    public static List<Map<String, Object>> trackLog() {
        return Collections.unmodifiableList(TRACK_LOG);
    }

    private static Wallet wallet(String merchantId, String walletId) {
        Wallet wallet = WALLETS.get(key(merchantId, walletId));
        if (wallet == null) throw new IllegalArgumentException("no wallet " + key(merchantId, walletId));
        return wallet;
    }

    // ------------------------------------------------------------------ transport

    /** One call: the wallet and device it comes from, its decoded fields and whether it was sealed. */
    static final class Call {
        final String path;
        final String merchantId;
        final Wallet wallet;
        final String deviceNo;
        final JsonObject body;
        final boolean signedByDevice;

        Call(String path, String merchantId, Wallet wallet, String deviceNo, JsonObject body, boolean signedByDevice) {
            this.path = path;
            this.merchantId = merchantId;
            this.wallet = wallet;
            this.deviceNo = deviceNo;
            this.body = body;
            this.signedByDevice = signedByDevice;
        }

        String text(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    interface Endpoint {
        Map<String, Object> answer(Call call) throws Exception;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Endpoint endpoint = ROUTES.get(path);
        if (endpoint == null) {
            send(exchange, 404, "{\"status\":\"FAIL\",\"cause\":\"no such call\"}", null);
            return;
        }
        String merchantId = exchange.getRequestHeaders().getFirst("merchantId");
        String walletId = exchange.getRequestHeaders().getFirst("walletId");
        String deviceNo = exchange.getRequestHeaders().getFirst("deviceNo");
        String encryptKey = exchange.getRequestHeaders().getFirst("encryptKey");
        boolean needEncryption = Boolean.parseBoolean(exchange.getRequestHeaders().getFirst("needEncryption"));
        Wallet wallet = WALLETS.get(key(merchantId, walletId));
        Device device = wallet == null || deviceNo == null ? null : wallet.devices.get(deviceNo);
        String raw = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JsonObject body;
        boolean signed = false;
        try {
            JsonObject envelope = raw.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
            if (encryptKey != null && envelope.has("data")) {
                String json = WePayCrypto.openData(WePayCrypto.openKey(encryptKey), envelope.get("data").getAsString());
                if (envelope.has("sign")) {
                    // A signed call must come from a device whose certificate the wallet issued.
                    if (device == null || !WePayCrypto.verify(device.certificate.getPublicKey(), json, envelope.get("sign").getAsString())) {
                        reply(exchange, certificateInvalid(), null);
                        return;
                    }
                    signed = true;
                }
                body = JsonParser.parseString(json).getAsJsonObject();
            } else {
                body = envelope;
            }
        } catch (Exception e) {
            reply(exchange, fail("RSE020001", "请求报文无法解密"), null);
            return;
        }
        Map<String, Object> answer;
        try {
            if (wallet == null && !path.startsWith("wallet/mobileLog/")) {
                answer = fail("EJ0000404", "钱包不存在");
            } else {
                answer = endpoint.answer(new Call(path, merchantId, wallet, deviceNo, body, signed));
            }
        } catch (Exception e) {
            answer = fail("EJ0000500", "服务器处理失败: " + e.getMessage());
        }
        reply(exchange, answer, needEncryption ? device : null);
    }

    /** Answers sealed for the device when the call asked for it, signed in the clear otherwise. */
    private static void reply(HttpExchange exchange, Map<String, Object> answer, Device sealFor) throws IOException {
        String json = GSON.toJson(answer);
        try {
            if (sealFor != null) {
                String[] sealed = WePayCrypto.seal(sealFor.certificate.getPublicKey(), json);
                JsonObject out = new JsonObject();
                out.addProperty("data", sealed[0]);
                send(exchange, 200, GSON.toJson(out), sealed[1]);
            } else if ("EJ0000998".equals(answer.get("code"))) {
                // The SDK reads a certificate failure before any signature.
                send(exchange, 200, json, null);
            } else {
                JsonObject out = new JsonObject();
                out.addProperty("data", json);
                out.addProperty("sign", WePayCrypto.sign(json));
                send(exchange, 200, GSON.toJson(out), null);
            }
        } catch (Exception e) {
            send(exchange, 500, "{\"status\":\"FAIL\",\"cause\":\"" + e + "\"}", null);
        }
    }

    private static void send(HttpExchange exchange, int status, String text, String encryptKey) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.fenretix-v1.0+json; charset=utf-8");
        if (encryptKey != null) {
            exchange.getResponseHeaders().set("encryptKey", encryptKey);
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ answers

    private static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "SUCCESS");
        return answer;
    }

    private static Map<String, Object> fail(String code, String cause) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "FAIL");
        answer.put("code", code);
        answer.put("cause", cause);
        return answer;
    }

    private static Map<String, Object> certificateInvalid() {
        return fail("EJ0000998", "数字证书已失效");
    }

    private static String mask(String text, int head, int tail) {
        if (text == null || text.length() <= head + tail) return text == null ? "" : text;
        StringBuilder sb = new StringBuilder(text.substring(0, head));
        for (int i = head; i < text.length() - tail; i++) sb.append('*');
        return sb.append(text.substring(text.length() - tail)).toString();
    }

    /** Amounts travel in fen (hundredths of a yuan), as the SDK's AmountX reads them. */
    private static String money(BigDecimal value) {
        return value.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    private static Map<String, Object> cardEntity(Card card, boolean usable, String usableMessage) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", card.id);
        c.put("bankCardNumberDesc", mask(card.number, 4, 4));
        c.put("bankCardType", card.type);
        c.put("bankCode", card.bankCode);
        c.put("bankName", card.bankName);
        c.put("bindStatus", card.bound ? "BIND" : "UNBIND");
        c.put("phoneNumber", mask(card.phone, 3, 4));
        c.put("availBankCardType", "ALL");
        c.put("active", true);
        c.put("usable", usable);
        c.put("usableMessage", usableMessage);
        c.put("isSupportCredit", "CREDIT_CARD".equals(card.type));
        c.put("needKaptcha", false);
        c.put("createDateTime", card.createTime);
        return c;
    }

    private static Map<String, Object> balanceEntity(Wallet wallet, boolean usable) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", "BALANCE");
        c.put("bankCardType", "BALANCE");
        c.put("bankName", "余额");
        c.put("balance", money(wallet.balance));
        c.put("availBankCardType", "ALL");
        c.put("active", true);
        c.put("usable", usable);
        c.put("usableMessage", usable ? "" : "余额不足");
        c.put("isBalanceFoot", true);
        c.put("createDateTime", 0L);
        return c;
    }

    /** The payment methods an order can use: bank cards, and the balance where the business allows it. */
    private static List<Map<String, Object>> paymentMethods(Wallet wallet, Order order) {
        List<Map<String, Object>> list = new ArrayList<>();
        boolean balanceAllowed = order != null && !"RECHARGE".equals(order.type) && !"WITHHOLDING".equals(order.type);
        if (balanceAllowed) {
            list.add(balanceEntity(wallet, wallet.balance.compareTo(order.amount) >= 0));
        }
        for (Card card : wallet.boundCards()) {
            boolean debitOnly = order != null && "WITHHOLDING".equals(order.type);
            boolean usable = !debitOnly || "DEBIT_CARD".equals(card.type);
            list.add(cardEntity(card, usable, usable ? "" : "该业务仅支持储蓄卡"));
        }
        return list;
    }

    private static Order order(Call call) {
        Order order = ORDERS.get(String.valueOf(call.text("token")));
        if (order == null || !order.walletId.equals(call.wallet.walletId) || !order.merchantId.equals(call.merchantId)) {
            return null;
        }
        return order;
    }

    /** Checks the pay password typed on the secure keyboard (its key presses joined by ';'). */
    private static Map<String, Object> checkPassword(Wallet wallet, String payPassWord) throws Exception {
        if (wallet.payPassword == null) {
            return fail("EJ0000301", "尚未设置支付密码");
        }
        if (wallet.passwordErrors >= MAX_PASSWORD_ERRORS) {
            return fail("EJ0000303", "支付密码已锁定，请找回密码");
        }
        if (wallet.payPassword.equals(readPassword(wallet, payPassWord))) {
            wallet.passwordErrors = 0;
            return null;
        }
        wallet.passwordErrors++;
        int left = MAX_PASSWORD_ERRORS - wallet.passwordErrors;
        Map<String, Object> answer = fail("EJ0000302", left > 0
                ? "支付密码错误，还可以再试" + left + "次" : "支付密码错误次数过多，密码已锁定");
        answer.put("errorCount", wallet.passwordErrors);
        return answer;
    }

    /** The digits of a secure-keyboard password, or null when it is not one. */
    private static String readPassword(Wallet wallet, String payPassWord) {
        if (payPassWord == null || payPassWord.isEmpty()) return null;
        StringBuilder digits = new StringBuilder();
        try {
            for (String factor : payPassWord.split(";")) {
                digits.append(WePayCrypto.openKeyPress(factor, wallet.walletId));
            }
        } catch (Exception e) {
            return null;
        }
        return digits.toString().matches("\\d{6}") ? digits.toString() : null;
    }

    private static Sms sendSms(String mobile, String purpose) {
        Sms sms = new Sms(mobile, purpose);
        SMS.put(sms.kaptchaId, sms);
        OUTBOX.add(sms);
        return sms;
    }

    /** True once for the right code of a live SMS (10 minutes). */
    private static boolean checkSms(String kaptchaId, String code, String purpose) {
        Sms sms = kaptchaId == null ? null : SMS.get(kaptchaId);
        if (sms == null || !sms.purpose.equals(purpose) || System.currentTimeMillis() - sms.sentAt > 600_000L) return false;
        if (!sms.code.equals(code)) return false;
        SMS.remove(kaptchaId);
        return true;
    }

    // ------------------------------------------------------------------ endpoints

    private static final Map<String, Endpoint> ROUTES = new LinkedHashMap<>();

    static {
        ROUTES.put("clientToken/validateAndQueryInfo", WePayServer::validateAndQueryInfo);
        ROUTES.put("wallet/bindcard/queryPaymentModelList", WePayServer::queryPaymentModelList);
        ROUTES.put("clientToken/queryBindCardByToken", WePayServer::queryBindCardByToken);
        ROUTES.put("wallet/recharge/confirm", call -> confirm(call, "RECHARGE"));
        ROUTES.put("wallet/withholding/confirm", call -> confirm(call, "WITHHOLDING"));
        ROUTES.put("wallet/transfer/confirmTransfer", call -> confirm(call, "TRANSFER"));
        ROUTES.put("wallet/redpacket/confirm", call -> confirm(call, "REDPACKET"));
        ROUTES.put("wallet/onlinepay/confirm", call -> confirm(call, "ONLINEPAY"));
        ROUTES.put("wallet/apppay/confirm", call -> confirm(call, "APP_PAY"));
        ROUTES.put("wallet/payPassword/validateForMerchant", WePayServer::validateForMerchant);
        ROUTES.put("wallet/safe/validatePassWord", WePayServer::validatePassWord);
        ROUTES.put("wallet/safe/setPayPassWord", WePayServer::setPayPassWord);
        ROUTES.put("wallet/safe/setPayPassWordValidOriginal", WePayServer::setPayPassWordValidOriginal);
        ROUTES.put("wallet/bindcard/queryList", WePayServer::queryList);
        ROUTES.put("wallet/bindcard/submit", WePayServer::bindCardSubmit);
        ROUTES.put("wallet/bindcard/confirm", WePayServer::bindCardConfirm);
        ROUTES.put("wallet/bindcard/unbind", WePayServer::unbind);
        ROUTES.put("wallet/cert/authSms", WePayServer::certAuthSms);
        ROUTES.put("wallet/cert/generateCert", WePayServer::generateCert);
        ROUTES.put("wallet/cert/queryCertList", WePayServer::queryCertList);
        ROUTES.put("wallet/cert/deleteCert", WePayServer::deleteCert);
        ROUTES.put("wallet/cert/deleteCertLogic", WePayServer::deleteCert);
        ROUTES.put("wallet/auth/queryPersonAuthStatus", WePayServer::queryPersonAuthStatus);
        ROUTES.put("wallet/faceScanConfig/close", call -> {
            call.wallet.faceScanOpen = false;
            return faceSwitch(call);
        });
        ROUTES.put("wallet/paycode/withoutCode/close", call -> {
            call.wallet.withoutCodeOpen = false;
            Map<String, Object> answer = ok();
            answer.put("withoutCodeStatus", "CLOSE");
            return answer;
        });
        ROUTES.put("wallet/agreement/query", WePayServer::agreementQuery);
        ROUTES.put("wallet/agreement/confirm", call -> ok());
        ROUTES.put("wallet/query", WePayServer::walletQuery);
        ROUTES.put("wallet/mobileLog/config", call -> {
            Map<String, Object> answer = ok();
            answer.put("uploadStatus", "OPEN");
            answer.put("uploadSize", 50);
            return answer;
        });
        ROUTES.put("wallet/mobileLog/report", WePayServer::mobileLogReport);
    }

    private static Map<String, Object> walletEntity(Wallet wallet) {
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("walletId", wallet.walletId);
        w.put("status", "SUCCESS");
        w.put("balance", money(wallet.balance));
        w.put("nameDesc", mask(wallet.realName, 0, 1));
        w.put("mobileDesc", mask(wallet.mobile, 3, 4));
        w.put("idCardNoDesc", mask(wallet.idCardNo, 1, 1));
        return w;
    }

    private static Map<String, Object> validateAndQueryInfo(Call call) {
        Order order = order(call);
        if (order == null) {
            Map<String, Object> answer = fail("EJ0000401", "订单不存在或已失效");
            answer.put("tokenStatus", "INVALID");
            return answer;
        }
        if (order.amount.signum() > 0 && !"PROCESS".equals(order.status)) {
            return fail("EJ0000402", "订单已处理");
        }
        Wallet wallet = call.wallet;
        Map<String, Object> answer = ok();
        answer.put("tokenStatus", "VALID");
        answer.put("businessType", order.type);
        answer.put("requestId", order.requestId);
        answer.put("amount", money(order.amount));
        answer.put("walletId", wallet.walletId);
        answer.put("remark", order.remark);
        answer.put("payAuthType", "PAY_PASSWORD");
        answer.put("hasPassword", wallet.payPassword != null);
        answer.put("paymentModel", "RECHARGE".equals(order.type) || "WITHHOLDING".equals(order.type) ? "BANK_CARD" : "ALL");
        answer.put("availBankCardType", "WITHHOLDING".equals(order.type) ? "DEBIT_CARD" : "ALL");
        answer.put("bindCards", paymentMethods(wallet, order));
        answer.put("authItems", new ArrayList<>());
        Map<String, Object> remark = new LinkedHashMap<>();
        remark.put("remark", order.remark);
        remark.put("subsidyTips", "");
        answer.put("onlinePayOrder", remark);
        answer.put("appPayOrder", remark);
        if ("WITHHOLDING".equals(order.type)) {
            Map<String, Object> withholding = new LinkedHashMap<>();
            withholding.put("amount", money(order.amount));
            withholding.put("feeAmount", money(order.fee));
            withholding.put("arrivalAmount", money(order.amount.subtract(order.fee)));
            answer.put("withholdingOrder", withholding);
        }
        answer.put("wallet", walletEntity(wallet));
        Map<String, Object> safety = new LinkedHashMap<>();
        safety.put("hasFaceScan", "true");
        safety.put("faceScanSwitch", wallet.faceScanOpen ? "OPEN" : "CLOSE");
        safety.put("hasWithoutCode", "true");
        safety.put("withoutCodeStatus", wallet.withoutCodeOpen ? "OPEN" : "CLOSE");
        answer.put("walletSafety", safety);
        return answer;
    }

    private static Map<String, Object> queryPaymentModelList(Call call) {
        Order order = order(call);
        Map<String, Object> answer = ok();
        answer.put("queryStatus", "SUCCESS");
        answer.put("balance", money(call.wallet.balance));
        answer.put("availBankCardType", order != null && "WITHHOLDING".equals(order.type) ? "DEBIT_CARD" : "ALL");
        answer.put("bindCards", paymentMethods(call.wallet, order));
        return answer;
    }

    private static Map<String, Object> queryBindCardByToken(Call call) {
        Order order = order(call);
        Card card = call.wallet.card(String.valueOf(call.text("bindCardId")));
        if (order == null || (card == null && !"BALANCE".equals(call.text("bindCardId")))) {
            return fail("EJ0000401", "订单或银行卡不存在");
        }
        Map<String, Object> answer = ok();
        answer.put("token", order.token);
        answer.put("bindCardId", call.text("bindCardId"));
        answer.put("needKaptcha", false);
        return answer;
    }

    /** Pays an order with the pay password, from the balance or the chosen card. */
    private static Map<String, Object> confirm(Call call, String type) throws Exception {
        Order order = order(call);
        if (order == null || !type.equals(order.type)) {
            return fail("EJ0000401", "订单不存在或已失效");
        }
        if (!"PROCESS".equals(order.status)) {
            return fail("EJ0000402", "订单已处理");
        }
        Wallet wallet = call.wallet;
        synchronized (wallet) {
            if (!"PAY_PASSWORD".equals(call.text("payAuthType")) && !"FORCE_PAY_PASSWORD".equals(call.text("payAuthType"))) {
                return fail("EJ0000410", "不支持的支付认证方式");
            }
            Map<String, Object> refused = checkPassword(wallet, call.text("payPassWord"));
            if (refused != null) {
                refused.put("payAuthType", call.text("payAuthType"));
                return refused;
            }
            String bindCardId = call.text("bindCardId");
            boolean byBalance = "BALANCE".equals(bindCardId);
            Card card = byBalance ? null : wallet.card(String.valueOf(bindCardId));
            if (!byBalance && (card == null || !card.bound)) {
                return fail("EJ0000404", "请选择可用的银行卡");
            }
            switch (type) {
                case "RECHARGE":
                    if (byBalance) return fail("EJ0000405", "充值只能使用银行卡");
                    wallet.balance = wallet.balance.add(order.amount);
                    break;
                case "WITHHOLDING": {
                    if (byBalance || !"DEBIT_CARD".equals(card.type)) return fail("EJ0000405", "提现只能到账储蓄卡");
                    BigDecimal total = order.amount;
                    if (wallet.balance.compareTo(total) < 0) return fail("EJ0000406", "余额不足");
                    wallet.balance = wallet.balance.subtract(total);
                    break;
                }
                default:
                    if (byBalance) {
                        if (wallet.balance.compareTo(order.amount) < 0) return fail("EJ0000406", "余额不足");
                        wallet.balance = wallet.balance.subtract(order.amount);
                    }
            }
            order.status = "SUCCESS";
        }
        if ("REDPACKET".equals(type)) {
            WalletEndpoints.sdkPacketPaid(order.remark); // the merchant's notice: its backend sends the packet
        }
        Map<String, Object> answer = ok();
        answer.put("resultStatus", "SUCCESS");
        answer.put("payAuthType", call.text("payAuthType"));
        return answer;
    }

    private static Map<String, Object> validateForMerchant(Call call) throws Exception {
        Map<String, Object> refused = checkPassword(call.wallet, call.text("payPassWord"));
        if (refused != null) return refused;
        Map<String, Object> answer = ok();
        answer.put("orderStatus", "SUCCESS");
        answer.put("merchantId", call.merchantId);
        answer.put("walletId", call.wallet.walletId);
        return answer;
    }

    private static Map<String, Object> validatePassWord(Call call) throws Exception {
        Map<String, Object> refused = checkPassword(call.wallet, call.text("payPassWord"));
        if (refused != null) {
            refused.put("safeStatus", "FAIL");
            return refused;
        }
        Map<String, Object> answer = ok();
        answer.put("safeStatus", "SUCCESS");
        return answer;
    }

    private static Map<String, Object> setPayPassWord(Call call) {
        String digits = readPassword(call.wallet, call.text("payPassWord"));
        if (digits == null) return fail("EJ0000300", "支付密码须为6位数字");
        if (call.wallet.payPassword != null) return fail("EJ0000304", "已设置支付密码，请使用修改密码");
        call.wallet.payPassword = digits;
        call.wallet.passwordErrors = 0;
        Map<String, Object> answer = ok();
        answer.put("safeStatus", "SUCCESS");
        return answer;
    }

    private static Map<String, Object> setPayPassWordValidOriginal(Call call) throws Exception {
        Map<String, Object> refused = checkPassword(call.wallet, call.text("originalPayPassWord"));
        if (refused != null) return refused;
        String digits = readPassword(call.wallet, call.text("payPassWord"));
        if (digits == null) return fail("EJ0000300", "支付密码须为6位数字");
        call.wallet.payPassword = digits;
        Map<String, Object> answer = ok();
        answer.put("safeStatus", "SUCCESS");
        return answer;
    }

    private static Map<String, Object> queryList(Call call) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Card card : call.wallet.boundCards()) cards.add(cardEntity(card, true, ""));
        Map<String, Object> answer = ok();
        answer.put("queryStatus", "SUCCESS");
        answer.put("balance", money(call.wallet.balance));
        answer.put("bindCards", cards);
        return answer;
    }

    private static Map<String, Object> bindCardSubmit(Call call) {
        String number = String.valueOf(call.text("bankCardNumber")).replaceAll("\\s", "");
        String phone = call.text("phoneNumber");
        if (!number.matches("\\d{12,19}") || phone == null || !phone.matches("1\\d{10}")) {
            return fail("EJ0000420", "银行卡号或手机号不正确");
        }
        for (Card card : call.wallet.boundCards()) {
            if (card.number.equals(number)) return fail("EJ0000518", "该银行卡已绑定");
        }
        boolean credit = number.startsWith("5") || number.startsWith("4");
        if (credit && !Boolean.parseBoolean(call.text("allowCredit"))) {
            return fail("EJ0000421", "暂不支持信用卡");
        }
        Card card = new Card(number, credit ? "信用卡银行" : "储蓄卡银行", credit ? "CREDIT_CARD" : "DEBIT_CARD", phone);
        call.wallet.cards.add(card);
        Sms sms = sendSms(phone, "BIND:" + card.id);
        Map<String, Object> answer = ok();
        answer.put("bindStatus", "PROCESS");
        answer.put("bindCardId", card.id);
        answer.put("kaptchaId", sms.kaptchaId);
        answer.put("bankName", card.bankName);
        answer.put("cardType", card.type);
        return answer;
    }

    private static Map<String, Object> bindCardConfirm(Call call) {
        Card card = call.wallet.card(String.valueOf(call.text("bindCardId")));
        if (card == null) return fail("EJ0000404", "银行卡不存在");
        Sms pending = null;
        for (Sms sms : SMS.values()) if (sms.purpose.equals("BIND:" + card.id)) pending = sms;
        if (pending == null || !checkSms(pending.kaptchaId, call.text("kaptchaCode"), "BIND:" + card.id)) {
            return fail("EJ0000422", "短信验证码错误");
        }
        card.bound = true;
        Map<String, Object> answer = ok();
        answer.put("bindStatus", "SUCCESS");
        answer.put("bindCardId", card.id);
        answer.put("bankName", card.bankName);
        answer.put("cardType", card.type);
        return answer;
    }

    private static Map<String, Object> unbind(Call call) {
        Card card = call.wallet.card(String.valueOf(call.text("bindCardId")));
        if (card == null || !card.bound) return fail("EJ0000404", "银行卡不存在");
        call.wallet.cards.remove(card);
        Map<String, Object> answer = ok();
        answer.put("bindStatus", "UNBIND");
        answer.put("bindCardId", card.id);
        return answer;
    }

    private static Map<String, Object> certAuthSms(Call call) {
        Sms sms = sendSms(call.wallet.mobile, "CERT");
        Map<String, Object> answer = ok();
        answer.put("kaptchaId", sms.kaptchaId);
        answer.put("nameDesc", mask(call.wallet.realName, 0, 1));
        answer.put("mobileDesc", mask(call.wallet.mobile, 3, 4));
        answer.put("idCardNoDesc", mask(call.wallet.idCardNo, 1, 1));
        return answer;
    }

    /** Issues a certificate to the calling device after the ID number and the SMS code check out. */
    private static Map<String, Object> generateCert(Call call) throws Exception {
        if (call.deviceNo == null || call.deviceNo.isEmpty()) return fail("EJ0000430", "缺少设备号");
        if (!call.wallet.idCardNo.equalsIgnoreCase(String.valueOf(call.text("idCardNo")))) {
            return fail("EJ0000431", "身份证号码与钱包实名信息不符");
        }
        if (!checkSms(call.text("kaptchaId"), call.text("captcha"), "CERT")) {
            return fail("EJ0000422", "短信验证码错误");
        }
        Object[] issued = WePayCrypto.issueDeviceCertificate(call.wallet.walletId + "-" + call.deviceNo, call.deviceNo);
        call.wallet.devices.put(call.deviceNo, new Device(call.deviceNo, String.valueOf(call.text("deviceDesc")),
                String.valueOf(call.text("osVersion")), (X509Certificate) issued[1]));
        Map<String, Object> answer = ok();
        answer.put("deviceNo", call.deviceNo);
        answer.put("cerToken", UUID.randomUUID().toString());
        answer.put("pfx", Base64.getEncoder().encodeToString((byte[]) issued[0]));
        answer.put("needIdCardImg", "false");
        return answer;
    }

    private static Map<String, Object> queryCertList(Call call) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Device device : call.wallet.devices.values()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("deviceNo", device.deviceNo);
            item.put("deviceDesc", device.desc);
            item.put("osVersion", device.osVersion);
            items.add(item);
        }
        Map<String, Object> answer = ok();
        answer.put("certItems", items);
        answer.put("totalCount", items.size());
        return answer;
    }

    private static Map<String, Object> deleteCert(Call call) {
        String deviceNo = call.text("delDeviceNo");
        if (deviceNo == null || call.wallet.devices.remove(deviceNo) == null) return fail("EJ0000404", "证书不存在");
        return ok();
    }

    private static Map<String, Object> queryPersonAuthStatus(Call call) {
        Map<String, Object> answer = ok();
        answer.put("personRzStatus", call.wallet.personAuthed ? "SUCCESS" : "NONE");
        answer.put("enableFaceAuth", call.wallet.personAuthed ? "NO" : "YES");
        return answer;
    }

    private static Map<String, Object> faceSwitch(Call call) {
        Map<String, Object> answer = ok();
        answer.put("faceScanSwitch", call.wallet.faceScanOpen ? "OPEN" : "CLOSE");
        answer.put("walletId", call.wallet.walletId);
        answer.put("merchantId", call.merchantId);
        answer.put("deviceNo", call.deviceNo);
        return answer;
    }

    private static Map<String, Object> agreementQuery(Call call) {
        List<Map<String, Object>> agreements = new ArrayList<>();
        Map<String, Object> service = new LinkedHashMap<>();
        service.put("id", "WALLET_SERVICE");
        service.put("title", "钱包服务协议");
        service.put("url", "agreement/service.html");
        service.put("tips", "");
        service.put("confirm", "true");
        service.put("readTheWhole", "false");
        agreements.add(service);
        Map<String, Object> answer = ok();
        answer.put("agreements", agreements);
        return answer;
    }

    private static Map<String, Object> walletQuery(Call call) {
        Map<String, Object> answer = walletEntity(call.wallet);
        answer.put("status", "SUCCESS");
        return answer;
    }

    private static Map<String, Object> mobileLogReport(Call call) {
        Map<String, Object> record = GSON.fromJson(call.body, Map.class);
        TRACK_LOG.add(record);
        return ok();
    }
}
