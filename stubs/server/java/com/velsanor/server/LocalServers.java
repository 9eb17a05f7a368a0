package com.velsanor.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Stand-in for the servers the app talks to, which cannot be had: one HTTP server on this machine that
 * carries each part's endpoints (each part registers its own handlers below), plus the IM server.
 * State is kept in memory. Started by the tests and by README's start command.
 *
 * <p>Tests call {@code LocalServers.start()} before they drive the app (a second call does nothing);
 * README's start command runs {@link #main}. The app reaches the HTTP server because every base URL
 * it builds (ApiUrls.BASE_URL and those made from it) comes from the server-address setting
 * (AppPreferences.setServerAddress/isDebugServer), whose default, AppConfig.DEFAULT_SERVER_ADDRESS,
 * is 127.0.0.1 and this port. The app's backend calls are served by {@link Backend}.
 */
public final class LocalServers {

    /** Port of the HTTP server; the app's server-address setting points at 127.0.0.1 and this port by default. */
    public static final int HTTP_PORT = Integer.getInteger("local.http.port", 18080);

    private static HttpServer http;

    private LocalServers() {
    }

    /** Starts the servers once; a second call (or a server already listening on the port) leaves them as they are. */
    public static synchronized void start() throws IOException {
        if (http != null) {
            return;
        }
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        http.setExecutor(Executors.newCachedThreadPool());
        // each part's endpoints, one line a part
        AccountEndpoints.register(http);
        SocialEndpoints.register(http);
        WePayServer.register(http);
        AdEndpoints.register(http);
        WalletEndpoints.register(http);
        CallsAndPages.register(http);
        ContactsEndpoints.register(http);
        PersonalEndpoints.register(http);
        ShareVerifyEndpoints.register(http);
        com.velsanor.server.im.ImServer.start(http);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("local servers listening on 127.0.0.1:" + HTTP_PORT);
    }
}
