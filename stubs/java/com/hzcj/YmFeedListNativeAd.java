// Stand-in for the Ym ad SDK native ad (com.hzcj.YmFeedListNativeAd): the SDK's build under this package; it works as
// com.fenneLin.YmFeedListNativeAd (an image ad; binding views counts as a show and a tap on one as a click) and takes its listener type.
package com.hzcj;

public class YmFeedListNativeAd extends com.fenneLin.YmFeedListNativeAd {
    YmFeedListNativeAd(String posId, int index) {
        super(posId, index);
    }
}
