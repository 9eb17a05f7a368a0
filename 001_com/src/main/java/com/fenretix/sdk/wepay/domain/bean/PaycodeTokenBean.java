/*
 * Carries a pay code token response: the token, request and order identifiers, a polling interval,
 * a switch flag and a list of password-free orders, on top of the HTTP status fields kept by
 * PaycodeBaseResultBean. Besides plain getters, it turns the three merchant identifiers, or the
 * order list, into JSON text with one shared Gson instance.
 */
package com.fenretix.sdk.wepay.domain.bean;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.List;

public class PaycodeTokenBean extends PaycodeBaseResultBean {

    /**
     * One Gson is shared by all instances; Gson instances are thread-safe, so concurrent calls
     * need no locking.
     */
    private static final Gson GSON = new Gson();

    private final String diversionMerchantId;
    private final List<PasswordfreeOrderBean> passwordfreeOrderList;//需json
    private final String merchantOrderId;
    private final long nextInterval;
    private final boolean payCodeSwitch;
    private final String orderMerchantId;
    private final String requestId;
    private final String token;

    /**
     * Arguments are positional and most are Strings, so a swapped pair still compiles; the last
     * four go to the base class unchanged.
     */
    public PaycodeTokenBean(String token, String requestId, String merchantOrderId, boolean payCodeSwitch, long nextInterval, String orderMerchantId, String diversionMerchantId, List<PasswordfreeOrderBean> passwordfreeOrderList, String httpStatus, String httpCode, String errorMessage, String code) {
        super(httpStatus, httpCode, errorMessage, code);
        this.token = token;
        this.requestId = requestId;
        this.merchantOrderId = merchantOrderId;
        this.payCodeSwitch = payCodeSwitch;
        this.orderMerchantId = orderMerchantId;
        this.diversionMerchantId = diversionMerchantId;
        this.nextInterval = nextInterval;
        this.passwordfreeOrderList = passwordfreeOrderList;
    }

    public String getDiversionMerchantId() {
        return diversionMerchantId;
    }

    public String getJsonStringForMerchantOrderId() {
        // A LinkedHashMap keeps insertion order, so keys come out as merchantOrderId,
        // orderMerchantId, diversionMerchantId; values M1, O2, D3 give
        // {"merchantOrderId":"M1","orderMerchantId":"O2","diversionMerchantId":"D3"}.
        final LinkedHashMap<String, Object> parameters = new LinkedHashMap<>();
        parameters.put("merchantOrderId", this.merchantOrderId);
        parameters.put("orderMerchantId", this.orderMerchantId);
        parameters.put("diversionMerchantId", this.diversionMerchantId);
        return GSON.toJson(parameters);
    }

    //需json
    public String getJsonStringForPasswordFreeOrderList() {
        // Serializes the list as a JSON array; a null list yields the text null.
        return GSON.toJson(this.passwordfreeOrderList);
    }

    public String getMerchantOrderId() {
        return merchantOrderId;
    }

    public long getNextInterval() {
        return nextInterval;
    }

    public String getOrderMerchantId() {
        return orderMerchantId;
    }

    public List<PasswordfreeOrderBean> getPasswordFreeOrderList() {
        return passwordfreeOrderList;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getToken() {
        return token;
    }

    public boolean isPayCodeSwitch() {
        return payCodeSwitch;
    }

}
