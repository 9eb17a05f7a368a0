// Stand-in for the Kuaishou ad SDK exposure-failure report (com.kwad.sdk.api.model.AdExposureFailedReason).
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
    public int adnType;
    public String adnName;
}
