// Stand-in for the Tencent X5 browser SDK cookie store (com.tencent.smtt.sdk.CookieManager): the system cookie manager, as X5 uses without its core.
package com.tencent.smtt.sdk;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("deprecation")
    public void removeAllCookie() {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }
}
