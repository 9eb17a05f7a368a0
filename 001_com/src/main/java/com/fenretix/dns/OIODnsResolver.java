package com.fenretix.dns;

import android.content.Context;

import com.fenretix.volley.oio.Dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * Host lookup for the OIO client, answered by the system resolver. The HTTPS lookup service that
 * {@link #initByHttps} names is not used: its hosts are resolved like any other.
 */
public class OIODnsResolver implements Dns {

    public static final OIODnsResolver DEFAULT = new OIODnsResolver();

    public static boolean debug = false;

    public void initByHttps(Context context, String accountId, String accessKeyId, String accessKeySecret, String[] hosts) {
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // Returns every address the system resolver finds, in its order; an unknown host throws
        // UnknownHostException rather than giving an empty list.
        return Arrays.asList(InetAddress.getAllByName(hostname));
    }

    @Override
    public void onRewriteUrlException(Exception e) {
        // Rewrite failures are only printed, and only while debug is set.
        if (debug) e.printStackTrace();
    }
}
