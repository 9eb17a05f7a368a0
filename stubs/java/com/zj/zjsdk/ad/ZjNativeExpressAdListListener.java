// Stand-in for a ZJ ad SDK host listener (com.zj.zjsdk.ad.ZjNativeExpressAdListListener).
package com.zj.zjsdk.ad;

import java.util.List;

/**
 * The list form of the express listener: the ads come back as a list; the single-ad events do not
 * apply to it.
 */
public interface ZjNativeExpressAdListListener extends ZjNativeExpressAdListener {
    void onZjAdLoaded(List<ZjNativeAd> ads);

    @Override
    default void onZjAdLoaded() {
    }

    @Override
    default void onZjAdShow() {
    }

    @Override
    default void onZjAdClicked() {
    }

    @Override
    default void onZjAdClosed() {
    }
}
