package com.zj.zjdsp;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The ZjDsp SDK's entry: the app (or the ad plug-in) starts it once with its config and the
 * addresses of the ad servers; the ads then load from the first address.
 * <p>
 * Without addresses the SDK uses the setting "zjdsp.server" (a system property), else the local
 * server on this machine (127.0.0.1, port "local.http.port", default 18080).
 */
public class ZjDspSdk {
    public static final String VERSION = "3.1.0";

    private static ZjDspConfig config;
    private static final List<String> domains = new ArrayList<>();

    /**
     * Replaces any earlier config and the whole address list. Null or empty addresses are dropped,
     * so a list of only blanks leaves getDomain on its fallbacks.
     */
    public static synchronized void init(ZjDspConfig zjDspConfig, List<String> serverDomains) {
        config = zjDspConfig;
        domains.clear();
        if (serverDomains != null) {
            for (String d : serverDomains) {
                if (!TextUtils.isEmpty(d)) {
                    domains.add(d);
                }
            }
        }
    }

    public static synchronized void init(ZjDspConfig zjDspConfig) {
        init(zjDspConfig, null);
    }

    /**
     * False again after init is called with a null config.
     */
    public static synchronized boolean isInitialized() {
        return config != null;
    }

    public static synchronized ZjDspConfig getConfig() {
        return config;
    }

    public static synchronized Context getContext() {
        return config == null ? null : config.getApplicationContext();
    }

    public static synchronized boolean isDebug() {
        return config != null && config.isDebug();
    }

    public static String getVer() {
        return VERSION;
    }

    /**
     * The address ads are fetched from, without a trailing slash.
     */
    public static synchronized String getDomain() {
        // Only the first kept address is used. With no addresses, the "zjdsp.server" property is
        // read instead.
        String domain = !domains.isEmpty() ? domains.get(0) : System.getProperty("zjdsp.server");
        if (TextUtils.isEmpty(domain)) {
            domain = "http://127.0.0.1:" + System.getProperty("local.http.port", "18080");
        }
        return domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain;
    }
}
