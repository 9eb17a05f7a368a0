// Stand-in for the ZJ ad SDK host's splash ad class (com.zj.zjsdk.ad.ZjSplashAd); the plug-in only uses
// its name in log tags.
package com.zj.zjsdk.ad;

public class ZjSplashAd {
}
