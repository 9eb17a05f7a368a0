/* Stand-in for part of the closed SenseTime SenseID silent-liveness SDK (AAR + native library, not served by any registry). */
package com.sensetime.senseid.sdk.liveness.silent.common.network;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A finished HTTP exchange: status, headers and body. */
public final class HttpResult {
    private final int httpStatusCode;
    private final Map<String, List<String>> header;
    private final String resultData;

    public HttpResult(int httpStatusCode, Map<String, List<String>> header, String resultData) {
        this.httpStatusCode = httpStatusCode;
        this.header = header == null ? Collections.emptyMap() : header;
        this.resultData = resultData;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public Map<String, List<String>> getHeader() {
        return header;
    }

    public String getHeaderField(String name) {
        for (Map.Entry<String, List<String>> e : header.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    public String getResultData() {
        return resultData;
    }
}
