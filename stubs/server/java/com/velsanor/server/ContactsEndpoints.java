package com.velsanor.server;

import com.sun.net.httpserver.HttpServer;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app backend's calls of the contacts part: finding a user to add by phone number (or account),
 * and the state of another user (deleted, virtual operator account, public number); the upload
 * credentials for group avatars are PersonalEndpoints' "user/ossToken". Friends, friend requests and
 * groups live in the IM server (its REST API); these calls only need the backend's users.
 */
public final class ContactsEndpoints {

    private ContactsEndpoints() {
    }

    public static void register(HttpServer http) {
        // AccountApi.verifyIdentity (search friend): "phone" is what was typed, the caller is accid.
        Backend.route(http, "cx/checkAccount", call -> {
            Accounts.User me = call.user();
            String typed = call.require("phone").trim();
            Accounts.User found = Accounts.byAccount(typed);
            if (found == null || "0".equals(found.isSearchFlag) && !found.accid.equals(me.accid)) {
                throw Backend.fail("404", "该用户不存在");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("accid", found.accid);
            return result;
        });
        Backend.Endpoint state = call -> {
            call.user();
            Accounts.User other = Accounts.byAccid(call.require("faccid"));
            if (other == null) {
                throw Backend.fail("404", "该用户不存在");
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("accid", other.accid);
            result.put("status", "1".equals(other.extra.get("deleted")) ? 4 : 0);
            result.put("is_virtual", "1".equals(other.extra.get("is_virtual")) ? 1 : 0);
            result.put("cx_no", other.extra.containsKey("cx_no") ? other.extra.get("cx_no") : "");
            return result;
        };
        Backend.route(http, "user/userOtherStateQuery", state);
        Backend.route(http, "user/userOtherStateLoad", state);
    }
}
