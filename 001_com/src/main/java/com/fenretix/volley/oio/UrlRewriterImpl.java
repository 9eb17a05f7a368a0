/*
 * Rewrites request URLs so the host name is replaced by an address from a supplied Dns lookup,
 * which lets Volley's HurlStack connect to that IP. Results are cached per host in a static map
 * shared by all instances. The cache is refreshed when the single shared timer shows that
 * lookupTime has passed, or when the host has no cached addresses.
 */
package com.fenretix.volley.oio;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.android.volley.toolbox.HurlStack;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class UrlRewriterImpl implements HurlStack.UrlRewriter {
    private static final Map<String, List<InetAddress>> CACHE = new ConcurrentHashMap<>();
    /**
     * One timestamp covers all hosts: a lookup for any host restarts the period for every host.
     */
    private static volatile long sLastLookupTimer;

    private static final long MAX_LOOKUP_TIME = 60 * 1000;

    private final Dns dns;
    private final long lookupTime;

    public UrlRewriterImpl(Dns dns, long lookupTime) {
        this.dns = dns;
        // The period never drops below one minute, so passing 10000 gives 60000.
        this.lookupTime = Math.max(lookupTime, MAX_LOOKUP_TIME);
    }

    @Nullable
    @Override
    public String rewriteUrl(String originalUrl) {
        // Without a Dns, the URL is returned unchanged.
        if (dns == null) {
            return originalUrl;
        }
        try {
            Uri uri = Uri.parse(originalUrl);
            List<InetAddress> addressList = CACHE.get(uri.getHost());

            if (System.currentTimeMillis() - sLastLookupTimer > lookupTime || addressList == null || addressList.isEmpty()) {
                sLastLookupTimer = System.currentTimeMillis();
                addressList = dns.lookup(uri.getHost());

                CACHE.put(uri.getHost(), addressList);

                String.format("%s --UPDATE--> %s", uri.getHost(), addressList);
            }
            if (addressList == null || addressList.isEmpty()) {
                return originalUrl;
            }

            String hostAddress;
            for (InetAddress addr : addressList) {
                if (addr == null) {
                    continue;
                }

                hostAddress = addr.getHostAddress();
                if (TextUtils.isEmpty(hostAddress)) {
                    continue;
                }
                if (addr instanceof Inet4Address) {
                    return new URL(originalUrl.replace(uri.getHost(), hostAddress)).toString();
                }
                if (addr instanceof Inet6Address) {
                    return new URL(originalUrl.replace(uri.getHost(), String.format("[%s]", hostAddress))).toString();
                }
            }
        } catch (Exception e) {
            // Any failure in parsing, lookup or URL building goes to the Dns callback, and the
            // original URL is used.
            dns.onRewriteUrlException(e);
        }
        return originalUrl;
    }
}
