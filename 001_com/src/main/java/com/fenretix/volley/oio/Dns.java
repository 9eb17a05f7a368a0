/*
 * Resolves a host name to addresses for a request, and receives exceptions raised while the URL is
 * rewritten.
 */
package com.fenretix.volley.oio;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public interface Dns {

    /**
     * Dns返回 null 或空集合 表示使用 默认的Dns方式查询IP
     */
    List<InetAddress> lookup(String hostname) throws UnknownHostException;

    void onRewriteUrlException(Exception e);
}
