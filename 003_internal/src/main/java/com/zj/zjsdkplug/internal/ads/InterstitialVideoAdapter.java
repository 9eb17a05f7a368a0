// TODO
package com.zj.zjsdkplug.internal.ads;

public class InterstitialVideoAdapter {
}
