/* Stand-in for part of the closed SenseTime SenseID silent-liveness SDK (AAR + native library, not served by any registry). */
package com.sensetime.senseid.sdk.liveness.silent;

/** What the liveness cloud answered. */
public final class CloudInfo {
    private final String requestId;
    private final int statusCode;
    private final int cloudCode;
    private final double livenessScore;

    public CloudInfo(String requestId, int statusCode, int cloudCode) {
        this(requestId, statusCode, cloudCode, 0.0);
    }

    public CloudInfo(String requestId, int statusCode, int cloudCode, double livenessScore) {
        this.requestId = requestId;
        this.statusCode = statusCode;
        this.cloudCode = cloudCode;
        this.livenessScore = livenessScore;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getCloudCode() {
        return cloudCode;
    }

    public double getLivenessScore() {
        return livenessScore;
    }
}
