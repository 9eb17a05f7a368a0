// Stand-in for the ZJ ad SDK host's search ad (com.zj.zjsdk.ad.ZjSearchAd): the type the plug-in hands
// back through the load listener; show opens the search page.
package com.zj.zjsdk.ad;

import android.app.Activity;

public interface ZjSearchAd {
    interface LoadListener {
        void onLoad(ZjSearchAd ad);

        void onError(ZjAdError error);
    }

    /** Opens the search page; false when the slot has no page to open. */
    boolean show(Activity activity);
}
