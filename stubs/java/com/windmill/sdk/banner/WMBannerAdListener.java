// Stand-in for the Windmill (ToBid) ad SDK banner listener (com.windmill.sdk.banner.WMBannerAdListener).
package com.windmill.sdk.banner;

import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

public interface WMBannerAdListener {
    void onAdLoadSuccess(String placementId);

    void onAdLoadError(WindMillError error, String placementId);

    void onAdShown(AdInfo adInfo);

    void onAdClicked(AdInfo adInfo);

    void onAdClosed(AdInfo adInfo);

    void onAdAutoRefreshed(AdInfo adInfo);

    void onAdAutoRefreshFail(WindMillError error, String placementId);
}
