/*
 * An exception that carries a server error code and a map of message fields, with its message text
 * built from one entry of that map.
 */
package com.fenretix.sdk.wepay.network;

import android.text.TextUtils;

import com.fenretix.sdk.wepay.WbxSdkConstants;

import java.util.Map;

public class WbxResultException extends Exception {
    private final String errorCode;
    private final Map<String, String> errorMessageMap;

    public WbxResultException(String errorCode, Map<String, String> errorMessageMap) {
        super(sampleCause(errorCode, errorMessageMap));
        this.errorCode = errorCode;
        this.errorMessageMap = errorMessageMap;
    }

    /**
     * Uses the first entry the map iterates, or "" when the map is empty, and prefixes the code
     * outside PRO. Example: code "E1" with {error=x} gives "errorCode = E1, cause = x", or just
     * "x" in PRO; an empty code gives "x" everywhere. It reads the global environment, not the
     * network delegate.
     */
    private static String sampleCause(String errorCode, Map<String, String> errorMessageMap) {
        Map.Entry<String, String> entry = errorMessageMap.isEmpty()
                ? null
                : errorMessageMap.entrySet().iterator().next();
        String value = "";
        if (entry != null) {
            value = entry.getValue();
        }
        WbxSdkConstants.Environment environment = WbxSdkConstants.INSTANCE.getEnvironment();
        if (environment == WbxSdkConstants.Environment.PRO) {
            return value;
        } else {
            return !TextUtils.isEmpty(errorCode) ? "errorCode = " + errorCode + ", cause = " + value : value;
        }
    }

    public String getErrorCode() {
        return errorCode;
    }

    public Map<String, String> getErrorMessageMap() {
        return errorMessageMap;
    }

    @Override
    public String toString() {
        return TextUtils.isEmpty(errorCode) ? errorMessageMap + "" : errorCode + ", " + errorMessageMap;
    }
}
