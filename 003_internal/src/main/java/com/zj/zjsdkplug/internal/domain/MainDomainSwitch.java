package com.zj.zjsdkplug.internal.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zj.zjsdkplug.internal.sdk.SdkConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server the plug-in talks to, and its backups. The address is a setting: the SDK's preference
 * "server" (file "HZ_ZJ_SERVER"), else the system property "zj.ad.server", else this machine's local
 * server (127.0.0.1 and the port in "local.http.port", 18080 by default). apply() moves to the next
 * address of the list, back to the first after the last.
 */
public class MainDomainSwitch {

    private static final MainDomainSwitch INSTANCE = new MainDomainSwitch();

    private final List<String> backups = new ArrayList<>();
    private int index;

    public static MainDomainSwitch getInstance() {
        return INSTANCE;
    }

    public static String defaultServer() {
        // Integer.getInteger reads a system property; when it is unset or not a number, 18080 is
        // used.
        return "http://127.0.0.1:" + Integer.getInteger("local.http.port", 18080);
    }

    /** The configured server address, without a trailing slash. */
    public static String configuredServer() {
        String server = null;
        Context context = SdkConfig.getInstance().getContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("HZ_ZJ_SERVER", Context.MODE_PRIVATE);
            server = prefs.getString("server", null);
        }
        // An empty preference counts as unset, so the system property is tried next.
        if (TextUtils.isEmpty(server)) {
            server = System.getProperty("zj.ad.server");
        }
        if (TextUtils.isEmpty(server)) {
            server = defaultServer();
        }
        // Only one trailing slash is removed.
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    public synchronized void setBackups(List<String> domains) {
        backups.clear();
        backups.addAll(domains);
        // A new backup list always restarts at the configured server.
        index = 0;
    }

    public synchronized void apply() {
        // The index cycles through backups.size() + 1 slots, where slot 0 is the configured
        // server. With 2 backups it goes 0, 1, 2, 0.
        index = (index + 1) % (backups.size() + 1);
    }

    /** The address in use: the configured server, or one of the backups after apply(). */
    public synchronized String current() {
        // configuredServer() is read on each call, so a changed preference takes effect without a
        // reset.
        return index == 0 || backups.isEmpty() ? configuredServer() : backups.get(index - 1);
    }
}
