// TODO
package com.zj.zjsdkplug.internal.feedfullvideo;

public interface FallbackAdHandler {
}
