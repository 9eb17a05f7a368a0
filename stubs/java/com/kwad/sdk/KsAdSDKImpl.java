// Stand-in for the Kuaishou ad SDK implementation entry (com.kwad.sdk.KsAdSDKImpl), used for its version.
package com.kwad.sdk;

public class KsAdSDKImpl {
    private static final KsAdSDKImpl INSTANCE = new KsAdSDKImpl();

    public static KsAdSDKImpl get() {
        return INSTANCE;
    }

    public String getSDKVersion() {
        return "3.3-standin";
    }
}
