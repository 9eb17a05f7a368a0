package com.velsanor.server;

/**
 * The login side's part of the stand-in backend. The login, register and password calls of the
 * login screens are served by {@link AccountEndpoints}; this adds the seeding that tests and the
 * start command use: a user who has registered before, from a device already known to the server.
 */
public final class LoginEndpoints {

    private LoginEndpoints() {
    }

    /**
     * The user of this phone number (created when new), with the given login password (MD5, as the
     * app sends it) and this device known, as after an earlier login from it.
     */
    public static Accounts.User seedUser(String phone, String md5Pwd, String device) {
        Accounts.User user = Accounts.byPhone(phone);
        if (user == null) {
            user = Accounts.create(phone);
        }
        user.pwd = md5Pwd;
        user.devices.add(device);
        return user;
    }
}
