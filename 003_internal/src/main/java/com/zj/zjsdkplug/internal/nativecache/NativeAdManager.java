/*
 * Holds a single, process-wide map from integer ids to NativeAdQueue buffers; each id is
 * registered once, then getAd hands out ads from that id's queue.
 */
package com.zj.zjsdkplug.internal.nativecache;

import android.app.Activity;
import android.text.TextUtils;

import com.zj.zjsdk.ad.ZjNativeAd;
import com.zj.zjsdk.ad.ZjSize;

import java.util.HashMap;

public class NativeAdManager {
    public final HashMap<Integer, NativeAdQueue> adQueues = new HashMap<>();

    public static final class InstanceHolder {
        /**
         * The holder class makes the instance on the first getInstance call.
         */
        public static final NativeAdManager INSTANCE = new NativeAdManager();
    }

    public static NativeAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public ZjNativeAd getAd(int id) {
        NativeAdQueue nativeAdQueue = adQueues.get(id);
        if (nativeAdQueue != null) {
            return nativeAdQueue.pollAd();
        } else {
            // An id that was never registered is a caller error and throws.
            throw new IllegalArgumentException("Illegal id [" + id + "]");
        }
    }

    public void register(int id, Activity activity, String adId, ZjSize size, int adCount) {
        // The first registration for an id wins; an empty adId registers nothing, so a later getAd
        // throws.
        if (!adQueues.containsKey(id) && !TextUtils.isEmpty(adId)) {
            adQueues.put(id, new NativeAdQueue(activity, adId, size, adCount));
        }
    }
}
