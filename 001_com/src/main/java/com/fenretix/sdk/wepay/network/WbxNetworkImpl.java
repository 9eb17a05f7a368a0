/*
 * Builds and caches one OIO HTTP client per environment base URL, and hands out the client for the
 * current environment. The environment is held in a Delegates object whose lambdas call createOIO.
 * That method sets up request and response rewriting, per-request identity headers, hostname
 * checks, retries and DNS, then stores the client in oioMap under the base URL. getOIO looks up
 * the current environment's base URL in that map, so it yields null when building failed. A single
 * shared instance is reached through the nested Helper holder.
 */
package com.fenretix.sdk.wepay.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.fenretix.dns.OIODnsResolver;
import com.fenretix.sdk.wepay.WbxSdkConstants;
import com.fenretix.sdk.wepay.kernel.biz.KeyStorage;
import com.fenretix.sdk.wepay.kernel.installer.WbxContext;
import com.fenretix.utils.property.Delegates;
import com.android.volley.DefaultRetryPolicy;
import com.fenretix.volley.oio.OIO;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;

public class WbxNetworkImpl implements WbxNetwork {
    private final Map<String, OIO> oioMap = new HashMap<>();
    /**
     * The first lambda builds a client for the globally configured environment and returns that
     * environment. The second always answers TRUE. The third rebuilds when the environment changes
     * or when its base URL has no cached client.
     */
    private final Delegates<WbxSdkConstants.Environment> mEnvironmentDelegates = new Delegates<WbxSdkConstants.Environment>(() -> {
        return createOIO(WbxSdkConstants.INSTANCE.getEnvironment());
    }, (currentValue, nextValue) -> Boolean.TRUE, (currentValue, nextValue) -> {
        if (currentValue != nextValue || !oioMap.containsKey(nextValue.getBaseUrl())) {
            createOIO(nextValue);
        }
    });

    private WbxSdkConstants.Environment createOIO(WbxSdkConstants.Environment currentEnvironment) {
        // Both debug flags are static and global, so each build overwrites them for every client:
        // true when debug is on or when the environment is not PRO.
        OIODnsResolver.debug = WbxSdkConstants.GlobalConfig.isDebug() || WbxSdkConstants.Environment.PRO != currentEnvironment;
        OIO.debug = WbxSdkConstants.GlobalConfig.isDebug() || WbxSdkConstants.Environment.PRO != currentEnvironment;
        try {
            // DefaultRetryPolicy takes the configured timeout, one retry and a backoff multiplier
            // of 1.0, so the second attempt keeps the same timeout.
            OIO mOIO = new OIO.Builder(getContext())
                    .baseUrl(currentEnvironment.getBaseUrl())
                    .rewriteRequestBody(new WbxRewriteRequestBody(getContext()))
                    .rewriteResponseBody(new WbxRewriteResponseBody(getContext()))
                    .rewriteHeader(() -> {
                        // The supplier runs each time it is invoked, so the identity values come
                        // from KeyStorage at that moment, not when the client is built.
                        return new TreeMap<String, String>() {{
                            put("merchantId", KeyStorage.getInstance().getWallet().getMerchantId());
                            put("walletId", KeyStorage.getInstance().getWallet().getWalletId());
                            put("deviceNo", KeyStorage.getInstance().getDeviceNumber());
                            put("requestId", KeyStorage.getInstance().getRequestId());
                            put("Host", Uri.parse(currentEnvironment.getBaseUrl()).getHost());
                            put("Accept-Language", "zh_CN");
                        }};
                    })
                    .oioHurlStack(con -> {
                        if (con instanceof HttpsURLConnection) {
                            // 按请求主机名校验证书；经 IP 直连时按 baseUrl 的主机名校验
                            ((HttpsURLConnection) con).setHostnameVerifier((hostname, session) ->
                                    HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
                                            || HttpsURLConnection.getDefaultHostnameVerifier().verify(
                                            Uri.parse(currentEnvironment.getBaseUrl()).getHost(), session));
                        }
                    })
                    .responseBodyChecker(new WbxResponseBodyChecker())
                    .retryPolicy(new DefaultRetryPolicy(WbxSdkConstants.Http.getDefaultTimeoutToMillis().intValue(), 1, 1.0f))
                    .dns(WbxSdkConstants.Http.getDns()).build();
            // A later build for the same base URL replaces the earlier client in the map.
            oioMap.put(currentEnvironment.getBaseUrl(), mOIO);
            // Only PRO initializes the HTTPS DNS resolver, passing the hosts of the base URL and
            // of five agreement and policy pages.
            if (currentEnvironment == WbxSdkConstants.Environment.PRO) {
                OIODnsResolver.DEFAULT.initByHttps(
                        getContext(),
                        "YOUR_ACCOUNT_ID",
                        "YOUR_ACCESS_KEY_ID",
                        "YOUR_ACCESS_KEY_SECRET",
                        new String[]{
                                Uri.parse(currentEnvironment.getBaseUrl()).getHost(),
                                Uri.parse(currentEnvironment.getPrivacyPolicyUrl()).getHost(),
                                Uri.parse(currentEnvironment.getDirectionsForUseUrl()).getHost(),
                                Uri.parse(currentEnvironment.getFreePasswordAgreementUrl()).getHost(),
                                Uri.parse(currentEnvironment.getServiceAgreementUrl()).getHost(),
                                Uri.parse(currentEnvironment.getPaymentCodeAgreementUrl()).getHost(),
                        }
                );
            }
        } catch (Exception e) {
            // On any build failure nothing is stored, so getOIO returns null for this environment
            // until a rebuild succeeds.
            e.printStackTrace();
        }
        // The environment is returned even when the build failed, and this is the value the
        // delegate's first lambda yields.
        return currentEnvironment;
    }

    private WbxNetworkImpl() {
    }

    /**
     * Helper's static field is created when Helper is first loaded, so JVM class initialization
     * creates the instance lazily and exactly once.
     */
    public static WbxNetwork getInstance() {
        return Helper.INSTANCE;
    }

    @Override
    public ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public Context getContext() {
        return WbxContext.getInstance().getApplicationContext();
    }

    @Override
    public OIO getOIO() {
        // The lookup is by base URL, so two environments with the same base URL share one client.
        // The result is null when nothing was stored.
        return oioMap.get(mEnvironmentDelegates.getValue().getBaseUrl());
    }

    @Override
    public boolean isPro() {
        WbxSdkConstants.Environment env = mEnvironmentDelegates.getValue();
        if (env.isPro()) {
            return true;
        }
        return false;
    }

    /**
     * Not part of WbxNetwork, so callers need this concrete type. The value goes into the
     * delegate, and getOIO and isPro read it back from there.
     */
    public void setEnvironment(WbxSdkConstants.Environment environment) {
        mEnvironmentDelegates.setValue(environment);
    }

    public static final class Helper {
        private static final WbxNetwork INSTANCE = new WbxNetworkImpl();

        private Helper() {
        }
    }
}
