// TODO
package com.zj.zjsdkplug.internal.adcore;

public interface LoadableAd {
}
