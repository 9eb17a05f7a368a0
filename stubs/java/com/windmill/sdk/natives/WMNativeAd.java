// Stand-in for the Windmill (ToBid) ad SDK native loader (com.windmill.sdk.natives.WMNativeAd): a load keeps adCount ads for a non-empty
// placement id and reports the feed loaded, or an error for an empty one.
package com.windmill.sdk.natives;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.windmill.sdk.WindMillError;

import java.util.ArrayList;
import java.util.List;

public class WMNativeAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final WMNativeAdRequest request;
    private final List<WMNativeAdData> ads = new ArrayList<>();

    public interface NativeAdLoadListener {
        void onError(WindMillError error, String placementId);

        void onFeedAdLoad(String placementId);
    }

    public WMNativeAd(Context context, WMNativeAdRequest request) {
        this.context = context;
        this.request = request;
    }

    public void loadAd(final NativeAdLoadListener listener) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(request.placementId)) {
                    listener.onError(new WindMillError(600100, "no ad for an empty placement id"), request.placementId);
                    return;
                }
                ads.clear();
                for (int i = 0; i < Math.max(1, request.adCount); i++) {
                    ads.add(new WMNativeAdData(context, request.placementId, i));
                }
                listener.onFeedAdLoad(request.placementId);
            }
        });
    }

    public List<WMNativeAdData> getNativeADDataList() {
        return new ArrayList<>(ads);
    }
}
