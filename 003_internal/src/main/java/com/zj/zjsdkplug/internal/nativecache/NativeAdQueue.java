/*
 * Keeps a small buffer of native ads for one ad id and refills it in batches of adCount through
 * list loads. The loading flag is set while a request is in flight and cleared by either callback,
 * so only one load runs at a time. Each poll tops up the buffer when it is low, then takes the
 * oldest ad.
 */
package com.zj.zjsdkplug.internal.nativecache;

import android.app.Activity;

import com.zj.zjsdk.ad.ZjAdError;
import com.zj.zjsdk.ad.ZjNativeAd;
import com.zj.zjsdk.ad.ZjNativeExpressAd;
import com.zj.zjsdk.ad.ZjNativeExpressAdListListener;
import com.zj.zjsdk.ad.ZjSize;
import com.zj.zjsdkplug.internal.util.ZjLogger;

import java.util.LinkedList;
import java.util.List;

public class NativeAdQueue {
    public final ZjNativeExpressAd nativeExpressAd;

    public final int adCount;
    public final LinkedList<ZjNativeAd> ads = new LinkedList<>();
    public boolean loading;

    public NativeAdQueue(final Activity activity, String adId, ZjSize size, final int adCount) {
        nativeExpressAd = new ZjNativeExpressAd(activity, adId, new ZjNativeExpressAdListListener() {
            @Override
            public void onZjAdError(ZjAdError adError) {
                // An error only clears the flag and logs; the next poll retries the load.
                loading = false;
                ZjLogger.logError("", "" + adError);
            }

            @Override
            public void onZjAdLoaded(List<ZjNativeAd> ads) {
                loading = false;
                update(ads);
            }

        });
        nativeExpressAd.setSize(size);
        this.adCount = adCount;
        // Loading starts as soon as the queue is built, before the first poll.
        requestAds();
    }

    private void update(List<ZjNativeAd> ads) {
        this.ads.addAll(ads);
    }

    public ZjNativeAd pollAd() {
        // The refill is requested before popping and arrives later: with one ad left, this call
        // returns it and starts a load, and the next call may return null.
        if (isLowStock()) {
            requestAds();
        }
        return ads.size() > 0 ? ads.pop() : null;
    }

    public void requestAds() {
        if (isLowStock()) {
            // Skips the request while one is already in flight, so concurrent polls do not start
            // duplicate loads.
            if (!loading) {
                loading = true;
                nativeExpressAd.loadListAd(adCount);
            }
        }
    }

    public final boolean isLowStock() {
        // Stock of one or zero counts as low.
        return ads.size() <= 1;
    }

}
