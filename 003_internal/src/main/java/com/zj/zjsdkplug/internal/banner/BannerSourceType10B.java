// TODO
package com.zj.zjsdkplug.internal.banner;

public class BannerSourceType10B {
}
