// TODO
package com.zj.zjsdkplug.internal.ad;

public class TtTemplateSplashAd {
}
